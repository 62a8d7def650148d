/*
 * Appends fixed size suffixes to image URLs, so the image server returns a given size or crop. For
 * example "a.jpg" becomes "a.jpg!face". A null URL makes the StringBuffer constructor throw a
 * NullPointerException.
 */
package com.daldelio.carsrepack.util;

/**
 * 公用的图片链接后缀
 */
public class ImageUrls {

    public static String withFaceSuffix(String url) {
        return new StringBuffer(url).append("!face").toString();
    }

    public static String withCoverSuffix(String url) {
        return new StringBuffer(url).append("!cover").toString();
    }

    public static String withCover32Suffix(String url) {
        return new StringBuffer(url).append("!cover32").toString();
    }

    public static String withCover53Suffix(String url) {
        return new StringBuffer(url).append("!cover53").toString();
    }

    public static String withThumbSuffix(String url) {
        return new StringBuffer(url).append("!tn").toString();
    }

    /**
     * Gives the same result as withCover53Suffix.
     */
    public static String withCover53SuffixAgain(String url) {
        return new StringBuffer(url).append("!cover53").toString();
    }

    public static String withSCoverSuffix(String url) {
        return new StringBuffer(url).append("!scover").toString();
    }

    public static String withAdOsSuffix(String url) {
        return new StringBuffer(url).append("!ad_os").toString();
    }
}
