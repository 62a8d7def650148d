package com.daldelio.carsrepack.carcase.view;

import com.daldelio.carsrepack.bean.CarArticleDetailBean;
import com.daldelio.carsrepack.bean.CarCaseDiscussBean;
import com.daldelio.carsrepack.bean.CarRecommendBean;

import java.util.List;

/**
 * The article detail screen. showLoading shows the like state, hideLoading the collect state.
 */
public interface CarArticleDetailView {

    void showArticleDetail(CarArticleDetailBean bean);

    void showDiscussList(List<CarCaseDiscussBean> list);

    void showRecommendList(List<CarRecommendBean> list);

    void showLoading();

    void hideLoading();
}
