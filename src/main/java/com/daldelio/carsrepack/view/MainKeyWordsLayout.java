/*
 * Shows up to three keywords in a row of three text views inflated from view_main_key_layout,
 * hiding the row or its unused views to fit the list passed to setKeyList.
 */
package com.daldelio.carsrepack.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldelio.carsrepack.R;

import java.util.List;

/**
 * @功能：关键词横向布局
 */
public class MainKeyWordsLayout extends LinearLayout {
    private TextView keyView1;
    private TextView keyView2;
    private TextView keyView3;

    public MainKeyWordsLayout(Context context) {
        super(context);
        initView(context);
    }

    public MainKeyWordsLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MainKeyWordsLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with this layout as the root attaches the inflated views as its children,
        // which is why findViewById right after finds them.
        LayoutInflater.from(context)
                .inflate(R.layout.view_main_key_layout, this);
        keyView1 = findViewById(R.id.tvKey1);
        keyView2 = findViewById(R.id.tvKey2);
        keyView3 = findViewById(R.id.tvKey3);
    }

    public void setKeyList(List<String> keyList) {
        // A null or empty list hides the whole layout. Any other list shows it with all three
        // views, then hides the ones it leaves empty, so a reused row shows its own keywords.
        if (keyList == null || keyList.isEmpty()) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            // The first view is never hidden, so only the second and third need resetting here.
            keyView2.setVisibility(VISIBLE);
            keyView3.setVisibility(VISIBLE);
            switch (keyList.size()) {
                case 1:
                    keyView1.setText(keyList.get(0));
                    keyView2.setVisibility(GONE);
                    keyView3.setVisibility(GONE);
                    break;
                // Two keywords fill the first two views; the third is hidden and keeps its old
                // text.
                case 2:
                    keyView1.setText(keyList.get(0));
                    keyView2.setText(keyList.get(1));
                    keyView3.setVisibility(GONE);
                    break;
                // Three or more keywords show only the first three, so a list of five drops the
                // last two.
                default:
                    keyView1.setText(keyList.get(0));
                    keyView2.setText(keyList.get(1));
                    keyView3.setText(keyList.get(2));
                    break;
            }
        }
    }
}
