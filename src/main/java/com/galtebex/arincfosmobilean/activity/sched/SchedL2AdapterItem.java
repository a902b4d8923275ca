/*
 * Holds one row for SchedL2Adapter: its display text plus either a leg or a contact.
 */
package com.galtebex.arincfosmobilean.activity.sched;

import com.galtebex.arincfosmobilean.dao.SchedContact;
import com.galtebex.arincfosmobilean.dao.SchedLeg;

public class SchedL2AdapterItem {
	public String text;
	
	public SchedLeg schedLeg;
	public SchedContact schedContact;
	
	/**
	 * Each constructor sets exactly one of schedLeg and schedContact and leaves the other null,
	 * which is how SchedL2Adapter picks the row's style.
	 */
	public SchedL2AdapterItem(String text,SchedLeg schedLeg){
		this.text = text;
		this.schedLeg = schedLeg;
		this.schedContact = null;
	}
	public SchedL2AdapterItem(String text, SchedContact schedContact){
		this.text = text;
		this.schedLeg = null;
		this.schedContact = schedContact;
	}
}
