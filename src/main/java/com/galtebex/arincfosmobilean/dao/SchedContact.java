/*
 * Holds one contact of a trip leg as plain strings, filled through its setters. Each field starts
 * null and keeps whatever string is given, with no checks or reformatting. Most fields can be read
 * back through getters.
 */
package com.galtebex.arincfosmobilean.dao;

/**
 * Plain holder for one contact of a schedule leg. "emain" is the email address, spelled as the
 * service sends it.
 */
public class SchedContact
{
	private String tripNum;
	private String legNum;
	private String desc;
	private String name;
	private String phone;
	private String cell;
	private String emain;
	private String URL;
	private String textMsg;

	public void setTripNum(String tripNum) {
		this.tripNum = tripNum;
	}

	public void setLegNum(String legNum) {
		this.legNum = legNum;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
	public String getDesc() {
		return desc;
	}

	public void setName(String name) {
		this.name = name;
	}
	public String getName() {
		return name;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getPhone() {
		return phone;
	}

	public void setCell(String cell) {
		this.cell = cell;
	}
	public String getCell() {
		return cell;
	}

	public void setEmain(String emain) {
		this.emain = emain;
	}
	public String getEmain() {
		return emain;
	}

	public void setURL(String URL) {
		this.URL = URL;
	}
	public String getURL() {
		return URL;
	}

	public void setTextMsg(String textMsg) {
		this.textMsg = textMsg;
	}
}
