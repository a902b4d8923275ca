/*
 * Holds the data for one menu row: title, description, icon resource id, and either a target
 * activity class or an arbitrary data object.
 */
package com.galtebex.arincfosmobilean;

public class MenuAdapterItem {
	
	public String text;
	public int imageID;
	public String description;
	public Class<?> actClass;
	public Object data;
	
	/**
	 * Constructors without an image id store -1, which MenuAdapter treats as no icon; each
	 * constructor sets to null whichever of actClass and data it does not take.
	 */
	public MenuAdapterItem(String text, String description, int imageID, Class<?> actClass) {
		this.text = text;
		this.description = description;
		this.imageID = imageID;
		this.actClass = actClass;
		this.data = null;
	}

	public MenuAdapterItem(String text, String description, Class<?> actClass) {
		this.text = text;
		this.description = description;
		this.imageID = -1;
		this.actClass = actClass;
		this.data = null;
	}
	
	public MenuAdapterItem(String text, String description,  int imageID, Object data) {
		this.text = text;
		this.description = description;
		this.imageID = imageID;
		this.actClass = null;
		this.data = data;
	}

	public MenuAdapterItem(String text, String description, Object data) {
		this.text = text;
		this.description = description;
		this.imageID = -1;
		this.actClass = null;
		this.data = data;
	}

}
