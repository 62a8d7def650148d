/*
 * Describes a jump as an action string, a version and a data string. ACTION_TOPIC gives the value
 * topic.
 */
package com.daldelio.carsrepack.bean;

public class JumpAction {
    public static final String ACTION_TOPIC = "topic";

    public String action;
    public int version;
    public String data;

    public static class CaseAction {
        public String id;
        public String type;
    }
}
