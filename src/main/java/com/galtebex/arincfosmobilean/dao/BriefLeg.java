/*
 * Holds one leg of a trip brief: its own trip number, leg number, text and detail. toString
 * returns the text.
 */
package com.galtebex.arincfosmobilean.dao;

public class BriefLeg {
	private String tripNum;
	private String legNum;
	private String text;
	private String detail;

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

	public String toString() {
		return getText();
	}
}
