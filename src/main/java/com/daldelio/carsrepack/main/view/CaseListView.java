/*
 * Calls that CaseListPresenter makes on a list screen: deliver a page of items, or stop the
 * refresh spinner.
 */
package com.daldelio.carsrepack.main.view;

import com.daldelio.carsrepack.bean.CarCaseListBean;

import java.util.List;

/**
 * A main list screen as CaseListPresenter drives it.
 */
public interface CaseListView {

    /**
     * append is false for the first page, which replaces the list.
     */
    void showCaseList(boolean append, List<CarCaseListBean> list);

    void hideRefresh();
}
