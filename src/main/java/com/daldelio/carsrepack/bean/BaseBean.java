/*
 * Response envelope whose payload stays a raw string in data.
 */
package com.daldelio.carsrepack.bean;

public class BaseBean {
    public int code;
    public String msg;
    public String data;

    /**
     * Only code 200 counts as success.
     */
    public boolean isSuccess() {
        return code == 200;
    }
}
