/*
 * Reports a loaded list of car cases together with a refresh flag.
 */
package com.daldelio.carsrepack.home.callback;

import com.daldelio.carsrepack.bean.CarCaseListBean;

import java.util.List;

public interface CarCaseListCallback {

    void onCarCasesLoaded(boolean refresh, List<CarCaseListBean> list);

}
