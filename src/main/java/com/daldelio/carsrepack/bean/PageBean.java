/*
 * Carries paging values from a response: current page, page size and total, all as ints.
 */
package com.daldelio.carsrepack.bean;

public class PageBean {
    public int current_page;
    public int page_size;
    public int total;
}
