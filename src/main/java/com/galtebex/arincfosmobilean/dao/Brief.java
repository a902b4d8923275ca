/*
 * Holds one trip brief: trip number, text, timezone and a vector of its legs. toString returns the
 * text, so the brief reads as its text wherever it is turned into a string.
 */
package com.galtebex.arincfosmobilean.dao;

import java.util.Vector;

public class Brief {

	private String tripNum;
	private String text;
	private String timezone;
	private Vector<BriefLeg> briefLegs;

	public void setTripNum(String tripNum) {
		this.tripNum = tripNum;
	}

	public String getTripNum() {
		return tripNum;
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

	public void setBriefLegs(Vector<BriefLeg> briefLegs) {
		this.briefLegs = briefLegs;
	}

	public Vector<BriefLeg> getBriefLegs() {
		return briefLegs;
	}

	/**
	 * Returns null when no text has been set.
	 */
	public String toString() {
		return getText();
	}
}
