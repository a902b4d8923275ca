package com.galtebex.arincfosmobilean.dao;

public class FlCrew {
    public FlLeg Parent;

    public int Position; // code position id

    // Transient Fields
    public String Text = ""; // used for UI Display
    public String CrewID;
    public String CrewName;

    /**
     * Text defaults to "", so this shows blank until it is set.
     */
    public String toString() {
        return Text;
    }
}
