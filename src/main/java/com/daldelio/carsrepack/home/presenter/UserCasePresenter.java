package com.daldelio.carsrepack.home.presenter;

import com.daldelio.carsrepack.base.BasePresenter;
import com.daldelio.carsrepack.base.MessageView;
import com.daldelio.carsrepack.bean.PageBean;
import com.daldelio.carsrepack.bean.UserCaseListBean;
import com.daldelio.carsrepack.home.callback.UserCaseListCallback;
import com.daldelio.carsrepack.network.WeakViewCallback;
import com.daldelio.carsrepack.request.UserCaseListRequest;

import java.util.List;

/**
 * 用户作品
 */
public class UserCasePresenter extends BasePresenter {

    private CaseCallback callback;

    private UserCaseListRequest model;

    /**
     * Passed through unchanged. It is null until setUserId is called, and setting it does not
     * trigger a request by itself.
     */
    private String userId;

    /**
     * Zero means nothing loaded. loadNextPage asks for the page after it, so its first request is
     * page 1. Only the response's current_page overwrites this value, so a failed page is asked for
     * again.
     */
    private int currentPage = 0;

    private UserCaseListCallback listCallback;

    public UserCasePresenter(MessageView view, UserCaseListCallback listCallback) {
        super(view);
        this.listCallback = listCallback;
        callback = new CaseCallback(this);
        model = new UserCaseListRequest(callback);
    }

    public void loadFirstPage() {
        model.requestUserCases(cacheKey(), userId, 1, 10);
    }

    public void loadNextPage() {
        model.requestUserCases(cacheKey(), userId, currentPage + 1, 10);
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Static, so the presenter is reached only through getView() and not through an implicit outer
     * reference.
     */
    private static class CaseCallback extends WeakViewCallback<UserCasePresenter> {

        public CaseCallback(UserCasePresenter presenter) {
            super(presenter);
        }

        @Override
        public void onUserCasesLoaded(List<UserCaseListBean> list, PageBean page) {
            getView().currentPage = page.current_page;
            // Page 1 replaces the list; later pages append.
            getView().listCallback.onUserCasesLoaded(getView().currentPage == 1, list);
        }

        @Override
        public void onUserCasesError(int id, String message) {
            getView().view.showToast(message);
        }
    }

}
