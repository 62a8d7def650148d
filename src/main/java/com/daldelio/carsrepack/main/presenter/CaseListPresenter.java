/*
 * Pages through one list type for a case-list screen: handleState picks the type from the state
 * bundle, reload asks for page 1, and loadNextPage asks for the page after the last one received.
 * Results come back through a nested callback that records the delivered page and tells the view
 * whether to replace or append.
 */
package com.daldelio.carsrepack.main.presenter;

import android.os.Bundle;

import com.daldelio.carsrepack.base.BasePresenter;
import com.daldelio.carsrepack.base.MessageView;
import com.daldelio.carsrepack.bean.CarCaseListBean;
import com.daldelio.carsrepack.main.view.CaseListView;
import com.daldelio.carsrepack.network.WeakViewCallback;
import com.daldelio.carsrepack.request.IndexListRequest;

import java.util.List;

public class CaseListPresenter extends BasePresenter
{
    private String caseType;

    private CaseListView caseListView;

    /**
     * Last page delivered; it is 0 until the first result, so the first loadNextPage asks for page
     * 1.
     */
    private int page = 0;

    private CaseListCallback callback;

    private IndexListRequest model;

    public CaseListPresenter(CaseListView caseListView, MessageView viewRef)
    {
        super(viewRef);

        this.caseListView = caseListView;
        callback = new CaseListCallback(this);
        model = new IndexListRequest(callback);
    }

    public void loadNextPage()
    {
        // page moves only when a page arrives, so a failed page is asked for again.
        model.loadFresh(caseType, page + 1);
    }

    public void reload()
    {
        // Always page 1 through loadRefresh; once it arrives, page goes back to 1 and paging
        // starts over.
        model.loadRefresh(caseType, 1);
    }

    @Override
    public void handleState(Bundle state)
    {
        super.handleState(state);

        // Defaults to recommend when the bundle has no case_type; it must be set before any load,
        // since both loads pass caseType.
        caseType = state.getString("case_type", "recommend");
    }

    /**
     * Static nested class, so its only link to the presenter is the reference handed to
     * WeakViewCallback.
     */
    private static class CaseListCallback extends WeakViewCallback<CaseListPresenter>
    {
        public CaseListCallback(CaseListPresenter ref)
        {
            super(ref);
        }

        @Override
        public void onCaseListLoaded(List<CarCaseListBean> caseCars, int page)
        {
            getView().page = page;
            // Page 1 replaces the shown list and any later page appends, e.g. page 3 gives
            // showCaseList(true, items).
            getView().caseListView.showCaseList(page != 1, caseCars);
        }

        @Override
        public void onCaseListError(int msgId, String msg)
        {
            // An error only shows a toast and stops the refresh indicator; page stays as it was.
            getView().view.showToast(msg);
            getView().caseListView.hideRefresh();
        }
    }
}
