/*
 * Groups a case detail response into the case, its author, its category and its ControlCount
 * totals.
 */
package com.daldelio.carsrepack.bean;

public class CarCaseDetailBean {
    public Case cases;
    public UserInfoBean author;
    /**
     * Reuses the article bean's Category type for the case's category.
     */
    public CarArticleDetailBean.Category article_category;
    public ControlCount count;

    public static class Case {
        public String cover;
        public String title;
        public String summary;
        public String release_time;
        public String id;
        public String keywords;
        public int pics_num;
        /**
         * The case carries its own ControlAction beside the top-level count.
         */
        public ControlAction action;
    }

    public static class Category {
        public String title;
        public String id;
    }
}
