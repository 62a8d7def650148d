/*
 * Holds one reply with two UserInfoBean references, user and to_user, beside its id, text and
 * time.
 */
package com.daldelio.carsrepack.bean;

public class CarCaseDiscussReplyBean {
    public String id;
    public int good;
    public String content;
    public String time;
    public UserInfoBean user;
    public UserInfoBean to_user;
}
