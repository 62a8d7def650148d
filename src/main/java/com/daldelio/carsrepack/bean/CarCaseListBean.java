/*
 * Holds one list row as public fields with no checks, so any field the server leaves out stays
 * null; SPic holds one picture's address and pixel size.
 */
package com.daldelio.carsrepack.bean;

import java.util.List;

/**
 * One row of the main lists and the favourites. type is "cases", "article" or "atlas"; a
 * gallery's pictures come in scover as rows of SPic.
 */
public class CarCaseListBean {
    public String id;
    public String type;
    public String title;
    public String summary;
    public String cover;
    public String keywords;
    public UserInfoBean user;
    public ControlCount count;
    /**
     * Nested lists: each inner list is one row of pictures, so scover.get(r).get(c) is the picture
     * in row r, column c.
     */
    public List<List<SPic>> scover;

    public static class SPic {
        private String url;
        private int width;
        private int height;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }
    }
}
