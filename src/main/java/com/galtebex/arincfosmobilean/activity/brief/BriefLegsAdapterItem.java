/*
 * Pairs the text shown for a leg row with the leg it stands for, so a tap can recover the leg.
 */
package com.galtebex.arincfosmobilean.activity.brief;

import com.galtebex.arincfosmobilean.dao.BriefLeg;

public class BriefLegsAdapterItem {
	public String text;
	public BriefLeg briefLeg;

	public BriefLegsAdapterItem(String text, BriefLeg briefLeg) {
		this.text = text;
		this.briefLeg = briefLeg;
	}
}
