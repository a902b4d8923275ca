/*
 * Holds one leg of a schedule as a plain mutable bean: trip and leg numbers, display text and
 * detail, colour parts, the kid fields, activity type, a duty flag, log begin and end values,
 * departure and arrival airport codes in ICAO, IATA and ID forms, and a list of contacts. Each
 * field is filled by its setter and read back by its getter with no cross-field checks, so any
 * field not yet set reads as null, false or 0. The leg points back to its owning Sched, and
 * toString shows the leg's text.
 */
package com.galtebex.arincfosmobilean.dao;

import java.util.Vector;

public class SchedLeg
{
	/**
	 * Back-reference to the owning schedule, set separately; nothing here checks that the parent
	 * actually lists this leg.
	 */
	private Sched parent;
    private String tripNum;
    private String legNum;
    private String text;
    private String detail;
    /**
     * The red, green and blue parts are stored as strings exactly as given and are never parsed or
     * range-checked here.
     */
    private String red;
    private String green;
    private String blue;
    private String kidDate;
    private String kidTime;
    private String kidUser;
    private String kidMult;
    private String activityType;
    private boolean loadDuty;
    /**
     * Log begin and end are raw longs; this class neither checks nor assumes that begin comes
     * before end.
     */
    private long logBeginDT;
    private long logEndDT;
    private String depICAO;
    private String arrICAO;
    private String depIATA;
    private String arrIATA;
    private String depID;
    private String arrID;
	/**
	 * Held by reference: the getter returns the same Vector the setter received, so changes a
	 * caller makes to it show up on this leg.
	 */
	private Vector<SchedContact> schedContacts;
    
	public void setParent(Sched parent) {
		this.parent = parent;
	}
	public Sched getParent() {
		return parent;
	}

	public void setTripNum(String tripNum) {
		this.tripNum = tripNum;
	}
	public String getTripNum() {
		return tripNum;
	}
	
    public void setLegNum(String legNum) {
		this.legNum = legNum;
	}
	public String getLegNum() {
		return legNum;
	}
	
    public void setText(String text) {
		this.text = text;
	}
	public String getText() {
		return text;
	}
    public void setDetail(String detail) {
		this.detail = detail;
	}
	public String getDetail() {
		return detail;
	}
	
    public void setRed(String red) {
		this.red = red;
	}
	public String getRed() {
		return red;
	}
	
    public void setGreen(String green) {
		this.green = green;
	}
	public String getGreen() {
		return green;
	}
	
    public void setBlue(String blue) {
		this.blue = blue;
	}
	public String getBlue() {
		return blue;
	}
	
    public void setKidDate(String kidDate) {
		this.kidDate = kidDate;
	}
	public String getKidDate() {
		return kidDate;
	}
	
    public void setKidTime(String kidTime) {
		this.kidTime = kidTime;
	}
	public String getKidTime() {
		return kidTime;
	}
	
    public void setKidUser(String kidUser) {
		this.kidUser = kidUser;
	}
	public String getKidUser() {
		return kidUser;
	}
	
    public void setKidMult(String kidMult) {
		this.kidMult = kidMult;
	}
	public String getKidMult() {
		return kidMult;
	}
	
    public void setActivityType(String activityType) {
		this.activityType = activityType;
	}
	public String getActivityType() {
		return activityType;
	}
	
    /**
     * Takes text rather than a boolean, and only the word true in any letter case sets the flag;
     * for example "TRUE" gives true, while null, "yes", "1" or " true" with a space all give
     * false.
     */
    public void setLoadDuty(String value) {
    	if(value!=null && value.equalsIgnoreCase("true")){
    		this.loadDuty = true;
    	}else{
    		this.loadDuty = false;
    	}
    }
	public boolean getLoadDuty() {
		return loadDuty;
	}
	
    public void setLogBeginDT(long logBeginDT) {
		this.logBeginDT = logBeginDT;
	}
	public long getLogBeginDT() {
		return logBeginDT;
	}
	
    public void setLogEndDT(long logEndDT) {
		this.logEndDT = logEndDT;
	}
	public long getLogEndDT() {
		return logEndDT;
	}
	
    public void setDepICAO(String depICAO) {
		this.depICAO = depICAO;
	}
	public String getDepICAO() {
		return depICAO;
	}
	
    public void setArrICAO(String arrICAO) {
		this.arrICAO = arrICAO;
	}
	public String getArrICAO() {
		return arrICAO;
	}
	
    public void setDepIATA(String depIATA) {
		this.depIATA = depIATA;
	}
	public String getDepIATA() {
		return depIATA;
	}
	
	public void setArrIATA(String arrIATA) {
		this.arrIATA = arrIATA;
	}
	public String getArrIATA() {
		return arrIATA;
	}
	
	public void setDepID(String depID) {
		this.depID = depID;
	}
	public String getDepID() {
		return depID;
	}
	
	public void setArrID(String arrID) {
		this.arrID = arrID;
	}
	public String getArrID() {
		return arrID;
	}
	
	public void setSchedContacts(Vector<SchedContact> schedContacts) {
		this.schedContacts = schedContacts;
	}
	public Vector<SchedContact> getSchedContacts() {
		return schedContacts;
	}
	
    @Override
    public String toString()
    {
        // Returns the leg's text, so anything that renders the leg through toString shows that
        // text, or null if it was never set.
        return getText();
    }
}
