/*
 * Groups an article detail response into its author, the article itself, its category and its
 * ControlCount totals.
 */
package com.daldelio.carsrepack.bean;

public class CarArticleDetailBean {

    public UserInfoBean author;
    public Article article;
    public Category article_category;
    public ControlCount count;

    public static class Article {
        public String cover;
        public String keywords;
        public String title;
        public String summary;
        public String release_time;
        public String id;
        /**
         * The article carries its own ControlAction, separate from the top-level count.
         */
        public ControlAction action;
    }

    public static class Category {
        public String title;
        public String id;
    }

}
