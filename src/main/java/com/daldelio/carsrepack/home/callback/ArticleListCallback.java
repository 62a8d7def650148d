/*
 * Reports a loaded page of user articles, with refresh marking a replacing load.
 */
package com.daldelio.carsrepack.home.callback;

import com.daldelio.carsrepack.bean.UserArticleListBean;

import java.util.List;

public interface ArticleListCallback {

    void onArticlesLoaded(boolean refresh, List<UserArticleListBean> articles);

}
