/*
 * Holds one comment with its author, its own good value and the list of replies beneath it.
 */
package com.daldelio.carsrepack.bean;

import java.util.List;

public class CarCaseDiscussBean {
    public String id;
    public int good;
    public String content;
    public String time;
    public UserInfoBean user;
    public Action action;
    public List<CarCaseDiscussReplyBean> replies;

    public static class Action {
        public int good;
    }

}
