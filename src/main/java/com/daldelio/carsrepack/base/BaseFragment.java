/*
 * Fragment counterpart of BaseActivity. onCreateView inflates the layout into rootView and runs
 * initHandler, initViews, initListeners and loadData in order, stopping at the first false, and
 * returns rootView in either case. Lifecycle calls go to the presenter with no null check, so
 * setPresenter must have run before onStart. Toasts use the host activity returned by getActivity.
 */
package com.daldelio.carsrepack.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daldelio.framework.toast.ToastUtil;

public abstract class BaseFragment<T extends BasePresenter> extends Fragment implements View.OnClickListener, MessageView {

    protected View rootView;
    protected T presenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container.
        rootView = inflater.inflate(getLayoutId(), container, false);

        if (!initHandler()) {
            return rootView;
        }

        if (!initViews()) {
            return rootView;
        }

        if (!initListeners()) {
            return rootView;
        }

        loadData();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Throws NullPointerException if no presenter has been set by this point.
        this.presenter.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.presenter.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        this.presenter.pause();
    }

    @Override
    public void onStop() {
        super.onStop();
        this.presenter.stop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.presenter.release();
    }

    protected abstract int getLayoutId();

    protected abstract boolean initHandler();

    protected abstract boolean initViews();

    protected abstract boolean initListeners();

    protected abstract void loadData();

    @Override
    public void onClick(View v) {

    }

    protected void setPresenter(T presenter) {
        this.presenter = presenter;
        this.presenter.init();
    }

    @Override
    public void showToast(String message) {
        ToastUtil.show(getActivity(), message);
    }

    @Override
    public void showToast(int message) {
        ToastUtil.show(getActivity(), message);
    }
}
