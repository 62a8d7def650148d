/*
 * Contract a case presenter calls on its screen: the case body, the discussion list and the
 * recommendation list each arrive through their own method. showLikeState and showCollectState
 * carry no value.
 */
package com.daldelio.carsrepack.carcase.view;

import com.daldelio.carsrepack.bean.CarCaseDetailBean;
import com.daldelio.carsrepack.bean.CarCaseDiscussBean;
import com.daldelio.carsrepack.bean.CarRecommendBean;

import java.util.List;

/**
 * The case detail screen. It shows the like and collect state again after each toggle.
 */
public interface CarCaseDetailView {

    void showCaseDetail(CarCaseDetailBean bean);

    void showDiscussList(List<CarCaseDiscussBean> list);

    void showRecommendList(List<CarRecommendBean> list);

    void showLikeState();

    void showCollectState();
}
