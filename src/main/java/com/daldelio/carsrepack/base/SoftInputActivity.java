/*
 * Base activity that detects when the on-screen keyboard opens or closes. On each global layout
 * pass it compares the root view height with the visible window frame. onSoftInputShown and
 * onSoftInputHidden fire only when the state changes, which softInputVisible tracks. Detection
 * starts only after registerLayoutListener is called, and the listener is removed in onDestroy.
 */
package com.daldelio.carsrepack.base;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.daldelio.framework.log.Logger;

public abstract class SoftInputActivity<T extends BasePresenter> extends BaseActivity<T> {
    private boolean layoutListenerAdded = false;
    private ViewGroup rootLayout;
    protected boolean softInputVisible = false;

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect r = new Rect();
            rootLayout.getWindowVisibleDisplayFrame(r);
            int screenHeight = rootLayout.getRootView().getHeight();
            // More than 100 px hidden counts as keyboard shown: a 1920 px root with a visible
            // frame from 72 to 1100 hides 892 px, while a frame from 72 to 1920 hides only 72, as
            // a status bar would, and counts as hidden.
            if (screenHeight - (r.bottom - r.top) > 100) {
                if (!softInputVisible){
                    onSoftInputShown();
                    softInputVisible = true;

                    Logger.info("soft_input_status", "soft input change to show");
                }
            } else {
                if (softInputVisible) {
                    onSoftInputHidden();
                    softInputVisible = false;

                    Logger.info("soft_input_status", "soft input change to hide");
                }
            }
        }
    };

    protected void onSoftInputShown() {

    }

    protected void onSoftInputHidden() {

    }

    protected void registerLayoutListener(ViewGroup rootLayout) {
        // Only the first call registers; any later root passed in is ignored.
        if (layoutListenerAdded) {
            return;
        }
        this.rootLayout = rootLayout;

        this.rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        layoutListenerAdded = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (layoutListenerAdded) {
            rootLayout.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        }
    }

    public void showSoftInput(View view) {
        // The keyboard is requested only when the view actually took focus.
        if (view.requestFocus()) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void hideSoftInput(EditText view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
