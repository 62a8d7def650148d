/*
 * Screen contract an article presenter calls: one method for the article body, and separate ones
 * for its discussions and recommendations. The two state methods take no argument, so the new
 * state is not passed in.
 */
package com.daldelio.carsrepack.carcase.view;

import com.daldelio.carsrepack.bean.CarArticleDetailBean;
import com.daldelio.carsrepack.bean.CarCaseDiscussBean;
import com.daldelio.carsrepack.bean.CarRecommendBean;

import java.util.List;

/**
 * The article detail screen. It shows the like and collect state again after each toggle.
 */
public interface CarArticleDetailView {

    void showArticleDetail(CarArticleDetailBean bean);

    void showDiscussList(List<CarCaseDiscussBean> list);

    void showRecommendList(List<CarRecommendBean> list);

    void showLikeState();

    void showCollectState();
}
