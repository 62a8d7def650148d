/*
 * Feeds a RecyclerView with favorite entries, one row per CarCaseListBean, showing a cover image,
 * title, a type label and like and comment counts. setItems replaces the whole list and redraws
 * every row, while appendItems adds a page at the end and announces only the inserted range. Each
 * bound row stores its adapter position as its view tag, and the one click listener shared by all
 * rows reads that tag back to tell the registered OnRecyclerViewItemClickListener which position
 * was tapped.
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
import com.daldelio.carsrepack.bean.CarCaseListBean;
import com.daldelio.carsrepack.listener.OnRecyclerViewItemClickListener;
import com.daldelio.carsrepack.util.ImageUrls;
import com.daldelio.framework.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class FavoriteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements View.OnClickListener {

    private Context context;
    private OnRecyclerViewItemClickListener listener;

    /**
     * Held by reference from setItems, so appendItems adds into that same list object; it stays
     * null until one of them runs, and getItemCount then reports 0.
     */
    private List<CarCaseListBean> items;

    public FavoriteAdapter(Context context){
        this.context = context;
    }

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener listener){
        this.listener = listener;
    }

    public void setItems(List<CarCaseListBean> items){
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Returns null instead of throwing when no list is set, the list is empty or position is at or
     * past the end; with three items, positions 0 to 2 return an entry and 3 returns null.
     */
    public CarCaseListBean getItem(int position){
        if(items == null || items.isEmpty() || position >= items.size())
            return null;
        return items.get(position);
    }

    public void appendItems(List<CarCaseListBean> list){
        // The empty list is created before the empty-input check, so even appending null leaves a
        // non-null list that later appends can add to.
        if(items == null) {
            items = new ArrayList<>();
        }
        if(list == null || list.isEmpty())
            return;
        items.addAll(list);
        // The inserted range starts at the old size: with 10 items and a page of 5, size becomes
        // 15 and the range notified is 5 items from index 10.
        notifyItemRangeInserted(items.size() - list.size(), list.size());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, since RecyclerView attaches the row
        // itself.
        View item = LayoutInflater.from(context).inflate(R.layout.item_user_favorite,
                parent, false);
        FavoriteViewHolder holder = new FavoriteViewHolder(item);
        if(item != null){
            // The adapter is the click listener for every row; onClick learns which row was tapped
            // from the tag set in onBindViewHolder.
            item.setOnClickListener(this);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The position is stored at bind time so onClick can cast the tag back to an int and
        // report it.
        holder.itemView.setTag(position);
        CarCaseListBean bean = items.get(position);
        FavoriteViewHolder viewHolder = (FavoriteViewHolder) holder;
        // The cover URL is passed through ImageUrls before loading; the suffix it adds is decided
        // there.
        ImageLoader.load(context, ImageUrls.withCover53SuffixAgain(bean.cover),
                viewHolder.cover);
        viewHolder.title.setText(bean.title);
        // Only these three type values set the label. Any other type clears it, so a reused row
        // does not keep the type of the item it showed before.
        if("atlas".equals(bean.type)) {
            viewHolder.type. setText(context.getString(R.string.favorite_type_gallery));
        } else if("cases".equals(bean.type)) {
            viewHolder.type.setText(context.getString(R.string.favorite_type_case));
        } else if("article".equals(bean.type)) {
            viewHolder.type.setText(context.getString(R.string.favorite_type_article));
        } else {
            viewHolder.type.setText("");
        }
        // Each count fills the placeholder of a string resource used as a format pattern, rather
        // than being shown as a bare number.
        viewHolder.likeCount.setText(String.format(context.getString(R.string.favorite_like), bean.count.good));
        viewHolder.commentCount.setText(String.format(context.getString(R.string.favorite_discuss), bean.count.comment));
    }

    @Override
    public int getItemCount() {
        if(items == null)
            return 0;
        return items.size();
    }

    @Override
    public void onClick(View view) {
        if(listener != null){
            // Unboxes the tag written in onBindViewHolder and passes it on as the position.
            listener.onItemClick((int)view.getTag());
        }
    }

    /**
     * Looks up the row's child views once, when the holder is created, so binding does not search
     * for them again.
     */
    class FavoriteViewHolder extends RecyclerView.ViewHolder{

        ImageView cover;
        TextView title;
        TextView type;
        TextView likeCount;
        TextView commentCount;

        public FavoriteViewHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.ivImage);
            title = itemView.findViewById(R.id.tvTitle);
            type = itemView.findViewById(R.id.tvType);
            likeCount = itemView.findViewById(R.id.tvLikeSize);
            commentCount = itemView.findViewById(R.id.tvReadSize);
        }
    }
}
