/*
 * Groups a gallery detail response into the gallery in atlas, its author and its ControlCount
 * totals.
 */
package com.daldelio.carsrepack.bean;

public class CarGalleryDetailBean {
    public Gallery atlas;
    public UserInfoBean author;
    public ControlCount count;

    public static class Gallery {
        public String cover;
        public String keywords;
        public String summary;
        public String release_time;
        public String id;
        public String title;
        public int pics_num;
        /**
         * The gallery carries its own ControlAction beside the top-level count.
         */
        public ControlAction action;
    }
}
