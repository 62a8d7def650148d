package com.daldelio.carsrepack.carcase.view;

import com.daldelio.carsrepack.bean.CarCaseDiscussBean;
import com.daldelio.carsrepack.bean.CarGalleryDetailBean;
import com.daldelio.carsrepack.bean.CarRecommendBean;

import java.util.List;

/**
 * The gallery detail screen. showLoading shows the like state, hideLoading the collect state.
 */
public interface CarGalleryDetailView {

    void showGalleryDetail(CarGalleryDetailBean gallery);

    void showDiscussList(List<CarCaseDiscussBean> list);

    void showRecommendList(List<CarRecommendBean> list);

    void showLoading();

    void hideLoading();
}
