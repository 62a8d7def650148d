/*
 * Holds one entry of a user's case list with its author, metadata and ControlCount totals.
 */
package com.daldelio.carsrepack.bean;

public class UserCaseListBean {
    public UserInfoBean author;
    public String keywords;
    public String title;
    public String id;
    public String author_id;
    public String release_time;
    public int is_original;
    public String summary;
    public int is_push;
    public String cases_category_id;
    public String cover;
    /**
     * Uses its own two-field Action with good and collect, not the four-field ControlAction.
     */
    public Action action;
    public ControlCount count;

    public static class Action {
        public int good;
        public int collect;
    }

}
