/*
 * Links a header and a scroll view so a vertical drag first moves the header off the top and then
 * hands the rest of the drag to the scroll view. dispatchTouchEvent tracks showHeight, the pixels
 * the header has been pushed up, kept between 0 and the header's height: upward moves are taken
 * until it reaches that height, downward moves only while the scroll view is at its top. Moves are
 * applied either by offsetting both views or, with together false, by changing the header's top
 * margin. Nothing special happens until both setHeader and setScrollView have been given non-null
 * views.
 */
package com.daldelio.carsrepack.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.daldelio.framework.log.Logger;

/**
 * @功能：两个上下排列的scrollview滑动连动布局
 */

public class MultiScrollLayout extends RelativeLayout {

    private ViewGroup header;
    private View      scrollView;
    /**
     * True only while both header and scrollView are set; otherwise every event goes straight to
     * RelativeLayout.
     */
    private boolean   ready;

    private float lastY;
    private float downY;
    /**
     * Returned by onInterceptTouchEvent; set true when a move was taken, false when one was passed
     * on.
     */
    private boolean intercepting;

    /**
     * Read from the header at the first touch down while still 0, then kept; a later change in the
     * header's size is not seen.
     */
    private int headerHeight = 0;
    private int showHeight   = 0;

    private boolean together = true;

    public MultiScrollLayout(Context context) {
        super(context);
        this.blockTouch();
        this.onInitialized();
    }

    public MultiScrollLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.blockTouch();
        this.onInitialized();
    }

    public MultiScrollLayout(
            Context context, @Nullable AttributeSet attrs, int defStyleAttr
    ) {
        super(context, attrs, defStyleAttr);
        this.blockTouch();
        this.onInitialized();
    }

    /**
     * 让其不要滑动
     */
    public void blockTouch() {
        // A listener that returns true consumes every event before this layout's own onTouchEvent
        // runs, so touches the children leave unhandled do nothing here.
        this.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    public void setHeader(ViewGroup header) {
        this.header = header;
        updateReady();
    }

    public void setScrollView(View scrollView) {
        this.scrollView = scrollView;
        updateReady();
    }

    public void setTogether(boolean together) {
        this.together = together;
    }

    private void updateReady() {
        ready = this.header != null && this.scrollView != null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ready) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    intercepting = false;
                    if (headerHeight == 0) {
                        headerHeight = this.header.getHeight();
                    }
                    lastY = ev.getY();
                    downY = ev.getY();
                    Logger.infoFormat("touch_multi_scroll", "down:%f", this.lastY);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // lastY above the new y means the finger moved up.
                    if (lastY > ev.getY()) {
                        // 向上滑时，只有当header没有滑动到最高点时，才自己拦截处理事件
                        Logger.infoFormat(
                                "touch_multi_scroll",
                                "header height:%d-show height:%d",
                                this.header.getHeight(), this.showHeight
                        );
                        if (headerHeight > this.showHeight) {
                            int move = (int) (this.lastY - ev.getY());
                            Logger.infoFormat("touch_multi_scroll", "move:%d", move);
                            showHeight += move;
                            // The push stops at the header's height: with height 200, showHeight
                            // 180 and a 30px move, showHeight becomes 200 and the move shrinks to
                            // 20.
                            if (this.showHeight > headerHeight) {
                                int over = this.showHeight - headerHeight;
                                this.showHeight = headerHeight;
                                move -= over;
                            }
                            // 更新布局
                            Logger.infoFormat(
                                    "touch_multi_scroll", "header move:%d",
                                    this.showHeight
                            );
                            if (together) {
                                // offsetTopAndBottom shifts the views without a layout pass, so
                                // both move up by the same amount at once.
                                this.header.offsetTopAndBottom(-move);
                                this.scrollView.offsetTopAndBottom(-move);
                            } else {
                                RelativeLayout.LayoutParams headerParams = (RelativeLayout.LayoutParams) this.header
                                        .getLayoutParams();
                                // Here only the header moves, through its top margin and a new
                                // layout.
                                headerParams.topMargin -= move;
                                this.header.requestLayout();
                            }
                            lastY = ev.getY();
                            intercepting = true;
                            // Returning before the super call keeps this move from the children.
                            return true;
                        } else {
                            // The header is already fully pushed, so the move goes through to the
                            // children.
                            intercepting = false;
                        }

                    } else if (lastY < ev.getY()) {
                        // 只有当ScrollView处于滑动到最头部的时候，再自己处理滑动事件
                        Logger.infoFormat(
                                "touch_multi_scroll",
                                "header height:%d-show height:%d",
                                this.header.getHeight(), this.showHeight
                        );
                        // Finger moving down. The header returns only while part of it is pushed
                        // up and the scroll view is back at its top.
                        if (this.showHeight > 0 && !this.scrollView.canScrollVertically(-1)) {
                            int move = (int) (this.lastY - ev.getY());
                            Logger.infoFormat("touch_multi_scroll", "move:%d", move);
                            showHeight += move;
                            // The move is negative here; with showHeight 15 and a 25px pull,
                            // showHeight would be -10, so it is set to 0 and the move becomes -15,
                            // moving the views down 15px.
                            if (this.showHeight < 0) {
                                int over = this.showHeight - 0;
                                this.showHeight = 0;
                                move -= over;
                            }
                            // 只有另外一个scrollview在滑动到顶部的时候，手指继续向下滑才处理事件
                            Logger.infoFormat(
                                    "touch_multi_scroll", "header move:%d",
                                    this.showHeight
                            );
                            if (together) {
                                this.header.offsetTopAndBottom(-move);
                                this.scrollView.offsetTopAndBottom(-move);
                            } else {
                                RelativeLayout.LayoutParams headerParams = (RelativeLayout.LayoutParams) this.header
                                        .getLayoutParams();
                                headerParams.topMargin -= move;
                                this.header.requestLayout();
                            }
                            lastY = ev.getY();
                            intercepting = true;
                            return true;
                        } else {
                            intercepting = false;
                        }
                    }
                    // Moves passed on still update lastY, so the next delta starts from this
                    // point.
                    lastY = ev.getY();
                    break;
            }
            return super.dispatchTouchEvent(ev);
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only asked on events that reach RelativeLayout's dispatch; a true answer there takes the
        // gesture from the children.
        return intercepting;
    }

    /**
     * 当控件加载完成时调用此回调方法
     */
    public void onInitialized() {

    }
}
