/*
 * Holds a leg's pre-flight data: passenger count, weights, center-of-gravity limits, no-fly list
 * text and a risk value, with a submit status. Whether it counts toward the leg's status depends
 * on getEnabled. getEnabled reads the parent leg and, for Part 91 legs, ConfigDao.
 */
package com.galtebex.arincfosmobilean.dao;

import android.content.Context;

public class FlPreFlight {
    public FlLeg Parent;
    // Transient Fields
    public String Text = "";
    public String SubmitUserID = "";
    public String SubmitUserPass = "";
    public String SubmitErrors = "";
    // Data Fields
    public int PaxCount = 0;
    public int Status = SubmitStatus.New; // integer number indicating
    // status
    public boolean IsIdChecked = false;

    public int FuelOut = 0;
    public double HobsBegin = 0;
    public int MaxAllowTOW = 0;
    public int ActualTOW = 0;
    public int GrossLndW = 0;

    public double ForwardCGLimit = 0.0;
    public double AftCGLimit = 0.0;
    public double ActualCG = 0.00;
    public int FARCode = 0;

    public long LastNoFlyRefresh=0;
    public String TripNoFly = "" ;
    public String MasterNoFly = "" ;
    public String SelecteeNoFly = "" ;
    public String MasterSelecteeNoFly = "" ;
    public int Risk = 0 ;


    /**
     * Parent must be set, because getEnabled reads Parent.IsPart91. The stored Status is kept
     * while disabled and is reported again once the pre-flight is enabled.
     */
    public int getStatus(Context context) {
        // a disabled pre-flight reports status 5
        if (this.getEnabled(context))
            return Status;
        else
            return SubmitStatus.Sent;
    }

    public void setStatus(int status) {
        this.Status = status;

    }

    public int getStatusColor(Context context) {
        return FLogDao.getStatusColor(getStatus(context), context);
    }

    // enabled for non-Part 91 legs, or for Part 91 legs when configured
    public boolean getEnabled(Context context) {
        // ConfigDao is consulted only for Part 91 legs, because && stops evaluating when IsPart91
        // is false.
        return (Parent.IsPart91 && ConfigDao.getInstance(context).getPreFlightEnable()) || (!Parent.IsPart91);

    }

    public String toString() {
        Text = "Pre-Flight";
        return Text;
    }
}
