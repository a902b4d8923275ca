package com.galtebex.arincfosmobilean.activity.flog;

/**
 * A row for ColorBallAdapter: its text, the ball colour, and the object the row stands for.
 */
public class ColorBallAdapterItem {
	public String text;
	public int color;
	public Object data;

	public ColorBallAdapterItem(String text, int color, Object data) {
		this.text = text;
		this.color = color;
		this.data = data;
	}
}
