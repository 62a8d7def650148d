/*
 * Binds a mixed feed of CarCaseListBean items into a RecyclerView, with one of three row layouts
 * picked from each item's type: case rows with a keyword strip, gallery rows with a multi-cover
 * strip, and article rows for every other type. setData replaces the list and appendData adds a
 * page to its end, each notifying the RecyclerView. Whole-row taps reach the adapter's own
 * onClick, which reads the position stored as the row's tag and passes it to the item listener,
 * while author-portrait taps open HomeActivity for that item's user.
 */
package com.daldelio.carsrepack.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldelio.carsrepack.R;
import com.daldelio.carsrepack.bean.CarCaseListBean;
import com.daldelio.carsrepack.home.activity.HomeActivity;
import com.daldelio.carsrepack.listener.OnRecyclerViewItemClickListener;
import com.daldelio.carsrepack.util.ImageUrls;
import com.daldelio.carsrepack.view.MainKeyWordsLayout;
import com.daldelio.carsrepack.view.MultiGalleryLayout;
import com.daldelio.framework.image.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener
{
    /**
     * Held by reference, not copied: appendData adds into the very list passed to setData, so the
     * caller's list grows as well.
     */
    private List<CarCaseListBean> cases;

    private Context context;

    /**
     * Receives row positions from onClick; while it is null, row taps do nothing.
     */
    private OnRecyclerViewItemClickListener listener;

    public CaseAdapter(Context context)
    {
        this.context = context;
    }

    /**
     * Returns null for a position past the end, or before setData has given a list, instead of
     * throwing.
     */
    public CarCaseListBean getItem(int position)
    {
        if (cases != null && position < cases.size())
        {
            return cases.get(position);
        }
        return null;
    }

    public void setData(List<CarCaseListBean> cases)
    {
        this.cases = cases;
        notifyDataSetChanged();
    }

    /**
     * Null or empty pages are skipped; otherwise the insert is reported from the old size, e.g. 20
     * rows plus 10 new gives notifyItemRangeInserted(20, 10), so existing rows are not rebound.
     */
    public void appendData(List<CarCaseListBean> extra)
    {
        if (extra != null && !extra.isEmpty())
        {
            int start = cases.size();
            cases.addAll(extra);
            notifyItemRangeInserted(start, extra.size());
        }
    }

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener onRecyclerViewItemClickListener)
    {
        this.listener = onRecyclerViewItemClickListener;
    }

    /**
     * Type cases maps to 1, atlas to 3, and any other type, null included, to 2, which
     * onCreateViewHolder's default branch inflates as an article row.
     */
    @Override
    public int getItemViewType(int position)
    {
        CarCaseListBean caseListBean = cases.get(position);
        if ("cases".equals(caseListBean.type))
        {
            return 1;
        }
        else if ("atlas".equals(caseListBean.type))
        {
            return 3;
        }
        return 2;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View itemView = null;
        RecyclerView.ViewHolder holder;
        // Unknown view types fall to the default branch, so every value getItemViewType returns
        // yields a holder.
        switch (viewType)
        {
            case 1:
                itemView = LayoutInflater.from(context).inflate(R.layout.item_main_car_case, parent, false);
                holder = new CaseViewHolder(itemView);
                break;

            case 3:
                itemView = LayoutInflater.from(context).inflate(R.layout.item_main_car_gallery, parent, false);
                holder = new GalleryViewHolder(itemView);
                break;

            default:
                itemView = LayoutInflater.from(context).inflate(R.layout.item_main_car_article, parent, false);
                holder = new ArticleViewHolder(itemView);
                break;
        }

        if (itemView != null)
        {
            // Whole-row clicks go to this adapter's onClick; the position it needs is stored as
            // the view tag in onBindViewHolder.
            itemView.setOnClickListener(this);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position)
    {
        // The tag is set again on every bind because a recycled view may now show another
        // position; onClick casts it back to Integer.
        holder.itemView.setTag(position);
        final CarCaseListBean caseListBean = cases.get(position);

        if (holder instanceof ArticleViewHolder)
        {
            ArticleViewHolder articleViewHolder = (ArticleViewHolder) holder;

            // 加载文章图片
            ImageLoader.load(context, ImageUrls.withCoverSuffix(caseListBean.cover), articleViewHolder.articleImage);

            // 加载作者头像
            ImageLoader.loadWithPlaceholder(context, ImageUrls.withFaceSuffix(caseListBean.user.getFace()),
                    R.drawable.protrait_defult, articleViewHolder.builderImage);

            // 设置作者头像点击监听
            articleViewHolder.builderImage.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The holder's adapter position is read at tap time rather than the bind-time
                    // position, so the right author opens even after inserts have shifted rows.
                    CarCaseListBean caseListBean = cases.get(holder.getAdapterPosition());
                    openHome(caseListBean);
                }
            });

            // 加载文章标题 内容 作者 喜欢 阅读 数据
            articleViewHolder.title.setText(caseListBean.title);
            articleViewHolder.summary.setText(caseListBean.summary);
            articleViewHolder.builderName.setText(caseListBean.user.getName());
            // Counts go through String.valueOf so setText gets text; an int would be taken as a
            // resource id.
            articleViewHolder.likeSize.setText(String.valueOf(caseListBean.count.good));
            articleViewHolder.readSize.setText(String.valueOf(caseListBean.count.browse));
        }
        else if (holder instanceof CaseViewHolder)
        {
            CaseViewHolder caseViewHolder = (CaseViewHolder) holder;

            // 加载作品图片
            ImageLoader.load(context, ImageUrls.withCover32Suffix(caseListBean.cover), caseViewHolder.caseImage);

            // 加载作者头像
            ImageLoader.loadWithPlaceholder(context, ImageUrls.withFaceSuffix(caseListBean.user.getFace()),
                    R.drawable.protrait_defult, caseViewHolder.builderImage);

            // 设置作者头像点击监听
            caseViewHolder.builderImage.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    CarCaseListBean caseListBean = cases.get(holder.getAdapterPosition());
                    openHome(caseListBean);
                }
            });

            // 加载作品标题 作者 喜欢 阅读 数据
            caseViewHolder.title.setText(caseListBean.title);
            caseViewHolder.builderName.setText(caseListBean.user.getName());
            caseViewHolder.likeSize.setText(String.valueOf(caseListBean.count.good));
            caseViewHolder.readSize.setText(String.valueOf(caseListBean.count.browse));

            // 构建关键词
            String[] keywords = caseListBean.keywords.split(",");
            // Each comma-separated piece becomes one keyword, e.g. "a,b," gives [a, b] because
            // split drops trailing empty strings.
            List<String> keywordList = new ArrayList<>(keywords.length);
            Collections.addAll(keywordList, keywords);
            caseViewHolder.keywords.setKeyList(keywordList);
        }
        else if (holder instanceof GalleryViewHolder)
        {
            // Gallery rows have no single cover image; the item's scover is handed to the
            // MultiGalleryLayout instead.
            GalleryViewHolder cartoonViewHolder = (GalleryViewHolder) holder;

            // 加载作者头像
            ImageLoader.loadWithPlaceholder(context, ImageUrls.withFaceSuffix(caseListBean.user.getFace()),
                    R.drawable.protrait_defult, cartoonViewHolder.builderImage);

            // 设置作者头像点击监听
            cartoonViewHolder.builderImage.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    CarCaseListBean caseListBean = cases.get(holder.getAdapterPosition());
                    openHome(caseListBean);
                }
            });

            // 加载作品封面列表 标题 作者 喜欢 阅读 数据
            cartoonViewHolder.gallery.setScover(caseListBean.scover);
            cartoonViewHolder.title.setText(caseListBean.title);
            cartoonViewHolder.builderName.setText(caseListBean.user.getName());
            cartoonViewHolder.likeSize.setText(String.valueOf(caseListBean.count.good));
            cartoonViewHolder.readSize.setText(String.valueOf(caseListBean.count.browse));
        }
    }

    /**
     * Opens the author's home page with the item's user as the user_info extra, started from the
     * Context given to the constructor.
     */
    private void openHome(CarCaseListBean caseListBean)
    {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra("user_info", caseListBean.user);
        context.startActivity(intent);
    }

    @Override
    public int getItemCount()
    {
        // Reports 0 before setData or for an empty list, so the RecyclerView asks for no rows
        // while the list is missing.
        return cases == null || cases.isEmpty() ? 0 : cases.size();
    }

    @Override
    public void onClick(View v)
    {
        // Any view other than an author portrait counts as a row tap, whose tag is the Integer
        // position set during binding.
        if (v.getId() != R.id.ivBuilderImage)
        {
            if (listener != null)
            {
                listener.onItemClick((Integer) v.getTag());
            }
        }
        else
        {
            CarCaseListBean caseListBean = (CarCaseListBean) v.getTag(hashCode());

            Intent intent = new Intent(context, HomeActivity.class);
            intent.putExtra("user_info", caseListBean.user);
            context.startActivity(intent);
        }
    }

    /**
     * Article row views, looked up once when the row is inflated and reused across binds.
     */
    class ArticleViewHolder extends RecyclerView.ViewHolder
    {
        ImageView articleImage;

        ImageView builderImage;

        TextView title;

        TextView summary;

        TextView builderName;

        TextView likeSize;

        TextView readSize;

        public ArticleViewHolder(View view)
        {
            super(view);

            articleImage = view.findViewById(R.id.ivArticleImage);
            builderImage = view.findViewById(R.id.ivBuilderImage);
            title = view.findViewById(R.id.tvTitle);
            summary = view.findViewById(R.id.tvSummary);
            builderName = view.findViewById(R.id.tvBuilderName);
            likeSize = view.findViewById(R.id.tvLikeSize);
            readSize = view.findViewById(R.id.tvReadSize);

            // 仅文章条目在此把头像点击交给适配器
            builderImage.setOnClickListener(CaseAdapter.this);
        }
    }

    /**
     * Case row views, including the keyword layout that is filled from the comma-separated
     * keywords.
     */
    class CaseViewHolder extends RecyclerView.ViewHolder
    {
        ImageView caseImage;

        TextView title;

        ImageView builderImage;

        TextView builderName;

        TextView likeSize;

        TextView readSize;

        MainKeyWordsLayout keywords;

        public CaseViewHolder(View view)
        {
            super(view);

            caseImage = view.findViewById(R.id.ivCaseImage);
            title = view.findViewById(R.id.tvTitle);
            builderImage = view.findViewById(R.id.ivBuilderImage);
            builderName = view.findViewById(R.id.tvBuilderName);
            likeSize = view.findViewById(R.id.tvLikeSize);
            readSize = view.findViewById(R.id.tvReadSize);
            keywords = view.findViewById(R.id.llKey);
        }
    }

    /**
     * Gallery row views; the cover area is a MultiGalleryLayout rather than one ImageView.
     */
    class GalleryViewHolder extends RecyclerView.ViewHolder
    {
        MultiGalleryLayout gallery;

        ImageView builderImage;

        TextView title;

        TextView builderName;

        TextView likeSize;

        TextView readSize;

        public GalleryViewHolder(View view)
        {
            super(view);

            gallery = view.findViewById(R.id.llGallery);
            builderImage = view.findViewById(R.id.ivBuilderImage);
            title = view.findViewById(R.id.tvTitle);
            builderName = view.findViewById(R.id.tvBuilderName);
            likeSize = view.findViewById(R.id.tvLikeSize);
            readSize = view.findViewById(R.id.tvReadSize);
        }
    }
}
