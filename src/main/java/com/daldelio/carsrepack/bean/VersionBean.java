/*
 * Holds version info: an int ver_code beside a string ver, plus url and summary.
 */
package com.daldelio.carsrepack.bean;

public class VersionBean {
    public int ver_code;
    public String ver;
    public String url;
    public String summary;
}
