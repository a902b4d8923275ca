/*
 * Holds one code entry with its description and rules. These include whether a comment, vendor or
 * receipt is required, units and unit type, pay method and airport departure/arrival settings with
 * fixed flags, cost and whether zero cost is allowed, qualification and reimbursable flags, plus a
 * name, value and display text. Every accessor but setName stores or returns its field unchanged.
 */
package com.galtebex.arincfosmobilean.dao;

public class Code {
	private String code;
	private String description;
	private boolean commentReq;
	private boolean vendorReq;
	private boolean receiptReq;
	private int units;
	private int unitType;
	private int payMethod;
	private boolean payMethodFix;
	private int apDepArr;
	private boolean apDepArrFix;
	private double cost;
	private boolean allow0Cost;
	private int regQual;
	private boolean reimbursable;
	private String name;

	public void setName(String name) {
		// Leading and trailing whitespace is removed, so "  Hotel " is stored as "Hotel". A null
		// name throws NullPointerException from trim.
		this.name = name.trim();
	}
	
	public String getName() {
		return name;
	}
	
	public void setValue(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	/**
	 * value and text are declared after the accessors that use them; Java fields are visible to
	 * every method regardless of where they are declared.
	 */
	private int value;
	private String text;

	public void setCode(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}

	public void setCommentReq(boolean commentReq) {
		this.commentReq = commentReq;
	}

	public boolean getCommentReq() {
		return commentReq;
	}

	public void setVendorReq(boolean vendorReq) {
		this.vendorReq = vendorReq;
	}

	public boolean getVendorReq() {
		return vendorReq;
	}

	public void setReceiptReq(boolean receiptReq) {
		this.receiptReq = receiptReq;
	}

	public boolean getReceiptReq() {
		return receiptReq;
	}

	public void setUnits(int units) {
		this.units = units;
	}

	public int getUnits() {
		return units;
	}

	public void setUnitType(int unitType) {
		this.unitType = unitType;
	}

	public int getUnitType() {
		return unitType;
	}

	public void setPayMethod(int payMethod) {
		this.payMethod = payMethod;
	}

	public int getPayMethod() {
		return payMethod;
	}

	public void setPayMethodFix(boolean payMethodFix) {
		this.payMethodFix = payMethodFix;
	}

	public boolean getPayMethodFix() {
		return payMethodFix;
	}

	public void setApDepArr(int apDepArr) {
		this.apDepArr = apDepArr;
	}

	public int getApDepArr() {
		return apDepArr;
	}

	public void setApDepArrFix(boolean apDepArrFix) {
		this.apDepArrFix = apDepArrFix;
	}

	public boolean getApDepArrFix() {
		return apDepArrFix;
	}

	public void setCost(double cost) {
		this.cost = cost;
	}

	public double getCost() {
		return cost;
	}

	public void setAllow0Cost(boolean allow0Cost) {
		this.allow0Cost = allow0Cost;
	}

	public boolean getAllow0Cost() {
		return allow0Cost;
	}

	public void setRegQual(int regQual) {
		this.regQual = regQual;
	}

	public int getRegQual() {
		return regQual;
	}

	public void setReimbursable(boolean reimbursable) {
		this.reimbursable = reimbursable;
	}

	public boolean getReimbursable() {
		return reimbursable;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	/**
	 * Renders the code by its text, not by code or description, and returns null when text is
	 * unset.
	 */
	public String toString() {
		return getText();
	}
}
