/*
 * Holds one crew member's flight time, night time, IMC and takeoff, landing and approach counts
 * for a post-flight, along with a submit status. FLogDao.NewAugmentedCrew fills it, and
 * FlPostFlight folds its status into its own.
 */
package com.galtebex.arincfosmobilean.dao;

import android.content.Context;

public class FlCrewTime {

    // Transient Fields
    public String Text = "";
    public String SubmitUserID = "";
    public String SubmitUserPass = "";
    public String SubmitErrors = "";
    public String CrewID;

    // Data Fields
    public int Status = SubmitStatus.New; // integer number indicating status
    public FlPostFlight Parent;
    /**
     * Stored as the DateTime zero-time base plus the block duration, not as a bare duration.
     */
    public long FlightTime;
    public long NightFlightTime;
    public boolean PilotFlying;
    public int NumTO;
    public int NumLnd;
    public int NumHold;
    public int NumTracked;
    public int NumNonPrecApproach;
    public int NumPrecApproach;
    public long IMC;
    public boolean NightTO;
    public boolean NightLnd;

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        this.Status = status;
    }

    public int getStatusColor(Context context) {
        return FLogDao.getStatusColor(getStatus(), context);
    }

    public String toString() {
        // E.g. CrewID "X1" with PilotFlying set gives "Crew Time - X1(PF)"; there is no space
        // before the marker.
        String label = "Crew Time - " + CrewID;
        if (PilotFlying)
            label += "(PF)";
        return label;
    }

}
