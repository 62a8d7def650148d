/*
 * Shows a user's cases in a RecyclerView, one row per UserCaseListBean with cover, title and a row
 * of keyword tags. setCases replaces the list and redraws all rows; appendCases adds a page onto
 * the current list and notifies only the inserted range. Each row's bound position is kept as its
 * view tag, which the shared onClick passes to the registered OnRecyclerViewItemClickListener.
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
import com.daldelio.carsrepack.bean.UserCaseListBean;
import com.daldelio.carsrepack.listener.OnRecyclerViewItemClickListener;
import com.daldelio.carsrepack.util.ImageUrls;
import com.daldelio.carsrepack.view.MainKeyWordsLayout;
import com.daldelio.framework.image.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UserCasesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
            implements View.OnClickListener {

    private Context context;
    /**
     * Held by reference from setCases; appendCases adds to this list, so setCases must have run
     * before any append.
     */
    private List<UserCaseListBean> cases;
    private OnRecyclerViewItemClickListener listener;

    public UserCasesAdapter(Context context) {
        this.context = context;
    }

    /**
     * Null when no list is set or position is at or beyond the size; with 3 cases, position 3
     * gives null.
     */
    public UserCaseListBean getItem(int position) {
        return cases != null && position < cases.size() ? cases.get(position) : null;
    }

    public void setCases(List<UserCaseListBean> cases) {
        this.cases = cases;
        notifyDataSetChanged();
    }

    public void appendCases(List<UserCaseListBean> list){
        // A null or empty page is ignored, with no notification sent.
        if(list != null && !list.isEmpty()) {
            // The old size marks where new rows begin: 8 cases plus 4 new notifies 4 items
            // inserted from index 8.
            int size = cases.size();
            cases.addAll(list);
            notifyItemRangeInserted(size, list.size());
        }
    }

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener listener){
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(context).inflate(R.layout.item_home_user_case, parent, false);
        CaseViewHolder holder = new CaseViewHolder(item);
        if(item != null){
            // All rows share this adapter as click listener; the view tag tells which was tapped.
            item.setOnClickListener(this);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The bound position is stored on the row so onClick can report it.
        holder.itemView.setTag(position);
        UserCaseListBean bean = cases.get(position);

        CaseViewHolder viewHolder = (CaseViewHolder) holder;
        ImageLoader.load(context, ImageUrls.withCover32Suffix(bean.cover), viewHolder.cover);
        viewHolder.title.setText(bean.title);

        // Splits on commas without trimming, so "a, b" gives "a" and " b"; String.split drops
        // trailing empty strings, so "a,b," gives two entries, while an empty string gives one
        // empty entry.
        String[] keywordsString = bean.keywords.split(",");
        // The array is copied into a list sized to it, since setKeyList takes a List.
        List<String> keywords = new ArrayList<>(keywordsString.length);
        Collections.addAll(keywords, keywordsString);
        viewHolder.keywordLayout.setKeyList(keywords);
    }

    @Override
    public int getItemCount() {
        return cases == null || cases.isEmpty() ? 0 : cases.size();
    }

    @Override
    public void onClick(View view) {
        if(listener != null){
            listener.onItemClick((int)view.getTag());
        }
    }

    /**
     * Resolves the cover, title and keyword layout once, when the holder is created.
     */
    class CaseViewHolder extends RecyclerView.ViewHolder{

        ImageView cover;
        TextView title;
        MainKeyWordsLayout keywordLayout;

        public CaseViewHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.ivCaseImage);
            title = itemView.findViewById(R.id.tvTitle);
            keywordLayout = itemView.findViewById(R.id.llKey);
        }
    }

}
