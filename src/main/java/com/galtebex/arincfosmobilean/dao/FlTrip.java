/*
 * Represents one trip, identified by TripNumber, with a start date and its legs, and rolls the
 * legs' statuses into one. FLogDao stores and queries objects of this type.
 */
package com.galtebex.arincfosmobilean.dao;

import android.content.Context;

import com.galtebex.arincfosmobilean.DateTime;

import java.util.Vector;

public class FlTrip {

    // Transient Fields
    public String Text = "";

    // Data Fields
    public int TripNumber;
    public long StartDate;

    // Child objects
    public Vector<FlLeg> Legs = new Vector<FlLeg>();

    public int getStatus(Context context) {
        int status;

        // A trip with no legs reports New and so shows red. Otherwise the smallest leg status
        // wins, capped at Sent.
        if (Legs.size() == 0)
            return SubmitStatus.New;
        else
            status = SubmitStatus.Sent;

        for (int i = 0; i < Legs.size(); i++) {
            int substatus = Legs.elementAt(i).getStatus(context);
            if (substatus < status)
                status = substatus;
        }
        return status;
    }

    public void setStatus(int status) {
        for (int i = 0; i < Legs.size(); i++) {
            Legs.elementAt(i).setStatus(status);
        }
    }

    public int getStatusColor(Context context) {
        return FLogDao.getStatusColor(getStatus(context), context);
    }

    public String toString() {
        // E.g. trip 42 gives "42 - " followed by the DateTime date string of StartDate.
        Text = String.valueOf(TripNumber) + " - "
                + DateTime.ToDateString(StartDate);
        return Text;
    }
}
