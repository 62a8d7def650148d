/*
 * Holds five int values for one item, which adds browse to the four fields of ControlAction.
 */
package com.daldelio.carsrepack.bean;

public class ControlCount {
    public int collect;
    public int good;
    public int browse;
    public int comment;
    public int share;
}
