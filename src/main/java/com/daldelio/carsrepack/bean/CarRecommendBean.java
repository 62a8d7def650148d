/*
 * Holds one recommended item of any kind. The cat field holds one of the CAT_ constants, which
 * tells the kind.
 */
package com.daldelio.carsrepack.bean;

public class CarRecommendBean {

    public static final int CAT_CASE = 1; // 案例
    public static final int CAT_ARTICLE = 2; // 文章
    public static final int CAT_GALLERY = 3; // 车图
    public static final int CAT_SELLER = 4; // 车商
    public static final int CAT_WRITER = 5; // 写手

    /**
     * Meant to be one of CAT_CASE through CAT_WRITER, values 1 to 5. Nothing here checks that
     * range.
     */
    public int cat;
    public String id;
    public String title;
    public String cover;
    public String summary;
    public String keywords;
    public String create_time;
    public String cat_name;
    public String info1;
    public String info2;
}
