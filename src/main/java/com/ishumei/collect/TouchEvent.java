/*
 * Holds the fields of one recorded touch. The class has setters only, with no constructor and no
 * getters, so a new instance keeps zero and null values until each setter is called.
 */
package com.ishumei.collect;

/**
 * One recorded touch; its fields are what an upload carries for it.
 */
public class TouchEvent {

    private int seq;
    private String method;
    private String action;
    private String target;
    private float pressure;
    private float size;
    private long time;

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public void setPressure(float pressure) {
        this.pressure = pressure;
    }

    public void setSize(float size) {
        this.size = size;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
