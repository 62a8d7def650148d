/*
 * Holds four int values for one item: collect, good, comment and share.
 */
package com.daldelio.carsrepack.bean;

public class ControlAction {
    public int collect;
    public int good;
    public int comment;
    public int share;
}
