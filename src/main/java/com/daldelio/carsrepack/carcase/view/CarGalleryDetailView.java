/*
 * Contract a gallery presenter calls on its screen, with one method each for the gallery, its
 * discussions and its recommendations. The like and collect methods carry no state.
 */
package com.daldelio.carsrepack.carcase.view;

import com.daldelio.carsrepack.bean.CarCaseDiscussBean;
import com.daldelio.carsrepack.bean.CarGalleryDetailBean;
import com.daldelio.carsrepack.bean.CarRecommendBean;

import java.util.List;

/**
 * The gallery detail screen. It shows the like and collect state again after each toggle.
 */
public interface CarGalleryDetailView {

    void showGalleryDetail(CarGalleryDetailBean gallery);

    void showDiscussList(List<CarCaseDiscussBean> list);

    void showRecommendList(List<CarRecommendBean> list);

    void showLikeState();

    void showCollectState();
}
