/*
 * Lays out image groups as rows: in vertical orientation each inner list of SPic becomes one row,
 * and each row and image is sized so that they share the view's width and its 1.5:1 height with
 * 1dp gaps. setScover stores the groups and asks for measure and draw; onMeasure evens out heights
 * within each row and computes columnHeights and columnWidths; onDraw then rebuilds the row
 * layouts and image views from those sizes, once for each time needsRedraw is set. Images are
 * loaded into each view by the url from ImageUrls.withThumbSuffix. Only vertical orientation
 * produces rows.
 */
package com.daldelio.carsrepack.view;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.daldelio.carsrepack.R;
import com.daldelio.carsrepack.bean.CarCaseListBean;
import com.daldelio.carsrepack.util.ImageUrls;
import com.daldelio.framework.image.ImageLoader;
import com.daldelio.framework.util.DensityUtils;
import com.daldelio.framework.util.ListMathUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @功能：水平和竖直方向布局的图集容器
 */

public class MultiGalleryLayout extends LinearLayout {
    private Context mContext;

    /**
     * Rows in order; group i and picture j here match columnHeights[i] and columnWidths[i][j] in
     * onDraw.
     */
    private List<List<CarCaseListBean.SPic>> picGroups;

    /**
     * 上次测量得到的宽高
     */
    private int lastWidth;
    private int lastHeight;
    /**
     * 计算每列之间的宽度比例，以免每次onDraw时都重复计算
     */
    private List<Integer>       columnHeights;
    private List<List<Integer>> columnWidths;

    /**
     * Set by setScover and by a change in measured size, cleared after onDraw rebuilds the
     * children, so other draws reuse the existing views.
     */
    private boolean needsRedraw = true;

    public MultiGalleryLayout(Context context) {
        super(context);
        mContext = context;
        initView(context);
    }

    public MultiGalleryLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView(context);
    }

    public MultiGalleryLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView(context);
    }

    private void initView(Context context) {
        this.columnHeights = new ArrayList<>();
        this.columnWidths = new ArrayList<>();
        LayoutInflater.from(context)
                .inflate(R.layout.view_main_key_layout, this);
        // A ViewGroup skips onDraw by default; this turns it on, which the rebuild in onDraw
        // depends on.
        this.setWillNotDraw(false);
    }

    /**
     * 设置图片群组
     *
     * @param spics SPic列表的列表
     */
    public void setScover(List<List<CarCaseListBean.SPic>> spics) {
        // The check is by reference. Passing the same list object again after changing its
        // contents does not trigger a rebuild. New groups need new sizes from onMeasure before
        // onDraw builds them, even when the view keeps its size.
        if (this.picGroups != spics) {
            this.needsRedraw = true;
            this.picGroups = spics;
            this.requestLayout();
            this.invalidate();
        }
    }

    /**
     * 在竖直布局中，将每一行图片的高度修为统一的相同高度，修改高度的同时适当调整图片宽度
     */
    private void adjustPicHeights() {
        // Only vertical orientation is adjusted. Heights of zero are left out of the common value
        // and their pictures are never changed.
        if (this.getOrientation() == LinearLayout.VERTICAL) {
            if (this.picGroups == null || this.picGroups.isEmpty()) {
                return;
            }

            for (List<CarCaseListBean.SPic> picList : this.picGroups) {
                if (picList == null || picList.isEmpty()) {
                    continue;
                }
                // 计算高度
                List<Integer> newHeights = new ArrayList<>();
                for (final CarCaseListBean.SPic pic : picList) {
                    if (pic.getHeight() != 0) {
                        newHeights.add(pic.getHeight());
                    }
                }
                int newHeight = ListMathUtils.commonValue(newHeights);
                for (final CarCaseListBean.SPic pic : picList) {
                    if (pic.getHeight() != 0 && newHeight != pic.getHeight()) {
                        // Width scales with height to keep the picture's aspect: height 200 and
                        // width 300 with a common height of 100 become 100 and 150. The SPic
                        // objects are changed in place, so later passes see the adjusted sizes.
                        int oldHeight = pic.getHeight();
                        pic.setHeight(newHeight);
                        pic.setWidth((int) ((float) newHeight / oldHeight * pic.getWidth()));
                    }
                }
            }
        }
    }

    /**
     * 计算水平方向和竖直方向的宽度
     *
     * @param values 图片原始长度
     * @param maxLen 可用的总长度
     * @return 每张图片实际要显示的长度
     */
    private List<Integer> computeWidths(List<Integer> values, float maxLen) {
        List<Integer> widths = new ArrayList<>();
        if (values == null || values.isEmpty()) {
            return widths;
        }

        // Each value is divided by the common divisor, the quotients are summed, and each is
        // scaled by maxLen over that sum. Example: values 300 and 150 with divisor 150 give 2 and
        // 1, sum 3; maxLen 300 gives ratio 100, so 200 and 100.
        int divisor = ListMathUtils.commonDivisor(values);

        List<Integer> lengths = new ArrayList<>();
        long totalLentgh = 0;
        for (Integer value : values) {
            lengths.add(value / divisor);
            totalLentgh += value / divisor;
        }

        // 缩放比例
        float ratio = maxLen / totalLentgh;

        for (Integer length : lengths) {
            // Each result is truncated to an int, so the sum can fall a few pixels short of
            // maxLen.
            widths.add((int) (length * ratio));
        }

        return widths;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // 容器的宽度就是控件的宽度，依据高宽比限制高度
        int mW = getMeasuredWidth();
        // Height follows width at 1.5:1, so a width of 300 gives a height of 200.
        int mH = (int) ((float) mW / 1.5f);
        setMeasuredDimension(mW, mH);
        // Only a real size change forces a rebuild; an unchanged size leaves needsRedraw as it
        // was.
        if (lastWidth != mW || lastHeight != mH) {
            lastWidth = mW;
            lastHeight = mH;
            this.needsRedraw = true;
        }

        if (this.picGroups == null || this.picGroups.isEmpty()) {
            return;
        }

        // 竖直布局时统一各个图片的高度
        adjustPicHeights();

        List<Integer> heights = new ArrayList<>();
        List<List<Integer>> widthGroups = new ArrayList<>();
        // 计算水平间距，或者竖直间距
        if (this.getOrientation() == LinearLayout.VERTICAL) {
            for (List<CarCaseListBean.SPic> picGroup : this.picGroups) {
                List<Integer> widths = new ArrayList<>();
                if (picGroup != null && !picGroup.isEmpty()) {
                    // The row takes its first picture's height, which adjustPicHeights set to the
                    // common value when it was non-zero.
                    heights.add(picGroup.get(0).getHeight());
                    for (CarCaseListBean.SPic pic : picGroup) {
                        widths.add(pic.getWidth());
                    }
                    widthGroups.add(widths);
                } else {
                    // An empty or null group still gets a slot, height 0 and no widths, so row
                    // indexes stay aligned with picGroups.
                    heights.add(0);
                    widthGroups.add(widths);
                }
            }
            if (mH != 0) {
                // Rows share the height left after a 1dp gap between each pair: three rows at
                // height 200, with 1dp as 3px, share 194.
                columnHeights = computeWidths(heights, mH - (heights.size() - 1) * DensityUtils.dpToPx(
                        mContext, 1.0F
                ));
                this.columnWidths.clear();
                for (List<Integer> widths : widthGroups) {
                    // Within a row the images share the width minus a 1dp gap between neighbours.
                    List<Integer> weightWidths = computeWidths(widths, mW - (widths
                            .size() - 1) * DensityUtils.dpToPx(mContext, 1.0F
                    ));
                    this.columnWidths.add(weightWidths);
                }
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (needsRedraw) {
            // 清楚原有的图片
            if (getChildCount() != 0) {
                removeAllViews();
            }

            // Nothing is added unless onMeasure filled columnHeights in vertical orientation.
            if (this.columnHeights != null && !this.columnHeights.isEmpty() && this.getOrientation() == VERTICAL) {
                // 水平布局
                for (int i = 0; i < this.columnHeights.size(); i++) {
                    LinearLayout childLayout = new LinearLayout(mContext);
                    childLayout.setOrientation(HORIZONTAL);
                    LinearLayout.LayoutParams childLayoutParams = new LayoutParams(
                            LayoutParams.MATCH_PARENT,
                            this.columnHeights.get(i)
                    );
                    if (i > 0) {
                        // 与上一个view的间距
                        childLayoutParams.setMargins(0, DensityUtils.dpToPx(mContext, 1.0F), 0, 0);
                    }
                    childLayout.setLayoutParams(childLayoutParams);

                    // A row of height 0 is still added, empty, so later rows keep their index
                    // positions.
                    if (this.columnHeights.get(i) != 0) {
                        for (int j = 0; j < this.columnWidths.get(i).size(); j++) {
                            // 绘制图片的背景
                            ImageView picImageView = new ImageView(mContext);
                            // Colour 0 is fully transparent.
                            picImageView.setBackgroundColor(0);
                            picImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            LinearLayout.LayoutParams picLayoutParams = new LayoutParams(
                                    this.columnWidths.get(i)
                                            .get(j), LayoutParams.MATCH_PARENT
                            );
                            if (j > 0) {
                                picLayoutParams.setMargins(DensityUtils.dpToPx(mContext, 1.0F), 0, 0, 0);
                            }
                            picImageView.setLayoutParams(picLayoutParams);
                            childLayout.addView(picImageView);

                            ImageLoader.load(
                                    mContext, ImageUrls.withThumbSuffix(this.picGroups
                                    .get(i)
                                    .get(j)
                                    .getUrl()), picImageView
                            );
                        }
                    }
                    addView(childLayout);
                }
            }
            this.needsRedraw = false;
        }
        super.onDraw(canvas);
    }
}
