/*
 * Describes one schedule entry: an ID, type, display text, time zone and its legs, exposed through
 * getters and setters. toString shows the text. SchedDao stores and queries these objects.
 */
package com.galtebex.arincfosmobilean.dao;

import java.util.Vector;

public class Sched {

    public void setID(String iD) {
        this.iD = iD;
    }

    public String getID() {
        return iD;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setSchedLegs(Vector<SchedLeg> schedLegs) {
        this.schedLegs = schedLegs;
    }

    public Vector<SchedLeg> getSchedLegs() {
        return schedLegs;
    }

    /**
     * SchedDao queries these private fields by name, so renaming iD, type or text breaks its
     * queries.
     */
    private String iD;
    private String type;
    private String text;
    private String timezone;
    private Vector<SchedLeg> schedLegs;

    public String toString() {
        return getText();
    }
}
