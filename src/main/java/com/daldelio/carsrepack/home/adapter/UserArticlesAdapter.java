/*
 * Binds a user's article list to a RecyclerView, one row per UserArticleListBean showing cover,
 * title, summary, like count and read count. setArticles swaps in a new list and redraws all rows;
 * appendArticles adds a page to the end of the current list and notifies only the new range. Rows
 * carry their bound position as their view tag, which the shared onClick hands to the registered
 * OnRecyclerViewItemClickListener.
 */
package com.daldelio.carsrepack.home.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldelio.carsrepack.R;
import com.daldelio.carsrepack.bean.UserArticleListBean;
import com.daldelio.carsrepack.listener.OnRecyclerViewItemClickListener;
import com.daldelio.carsrepack.util.ImageUrls;
import com.daldelio.framework.image.ImageLoader;

import java.util.List;

public class UserArticlesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
            implements View.OnClickListener {

    private Context context;
    /**
     * Kept by reference from setArticles; appendArticles adds into this same list, so setArticles
     * must have supplied one before any append.
     */
    private List<UserArticleListBean> articles;
    private OnRecyclerViewItemClickListener listener;

    public UserArticlesAdapter(Context context) {
        this.context = context;
    }

    /**
     * Yields null when no list is set or position is at or past the size; with 4 articles,
     * position 4 gives null.
     */
    public UserArticleListBean getItem(int position) {
        return articles != null && position < articles.size() ? articles.get(position) : null;
    }

    public void setArticles(List<UserArticleListBean> articles) {
        this.articles = articles;
        notifyDataSetChanged();
    }

    public void appendArticles(List<UserArticleListBean> list) {
        // A null or empty page changes nothing and sends no notification.
        if (list != null && !list.isEmpty()) {
            // The old size is the first new index: 20 articles plus a page of 10 notifies 10 items
            // inserted from index 20.
            int size = articles.size();
            articles.addAll(list);
            notifyItemRangeInserted(size, list.size());
        }
    }

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener listener){
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(context).inflate(R.layout.item_home_user_article, parent, false);
        ArticleViewHolder holder = new ArticleViewHolder(item);
        if(item != null){
            // Every row shares this adapter as its click listener; the tapped row is identified by
            // its view tag.
            item.setOnClickListener(this);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The position is recorded on the row at bind time so onClick can recover it.
        holder.itemView.setTag(position);
        UserArticleListBean bean = articles.get(position);

        ArticleViewHolder viewHolder = (ArticleViewHolder) holder;
        // The cover URL is adjusted by ImageUrls.withCoverSuffix before loading, a different
        // helper from the one the favorites list uses.
        ImageLoader.load(context, ImageUrls.withCoverSuffix(bean.cover), viewHolder.cover);
        viewHolder.title.setText(bean.title);

        viewHolder.summary.setText(bean.summary);
        // Both counts are shown as bare numbers through String.valueOf, with no format resource.
        viewHolder.likeCount.setText(String.valueOf(bean.count.good));
        viewHolder.readCount.setText(String.valueOf(bean.count.browse));
    }

    @Override
    public int getItemCount() {
        return articles == null || articles.isEmpty() ? 0 : articles.size();
    }

    @Override
    public void onClick(View view) {
        if(listener != null){
            listener.onItemClick((int)view.getTag());
        }
    }

    /**
     * Looks up the row's child views once, when the holder is created, using the ids in
     * item_home_user_article.
     */
    class ArticleViewHolder extends RecyclerView.ViewHolder{

        ImageView cover;
        TextView title;
        TextView summary;
        TextView likeCount;
        TextView readCount;

        public ArticleViewHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.ivArticleImage);
            title = itemView.findViewById(R.id.tvTitle);
            summary = itemView.findViewById(R.id.tvSummary);
            likeCount = itemView.findViewById(R.id.tvLikeSize);
            readCount = itemView.findViewById(R.id.tvReadSize);
        }
    }

}
