/*
 * Models one flight leg of a trip and owns its pre-flight, post-flight, crews, expenses and
 * maintenance items. getStatus reduces the statuses of these parts to one number, and setStatus
 * pushes one number down to them; crews take part in neither. Legs sort by LegNumber.
 */
package com.galtebex.arincfosmobilean.dao;

import android.content.Context;

import java.util.Vector;

public class FlLeg implements Comparable<FlLeg> {

    public FlTrip Parent;

    // Transient Fields
    public String Text = "";

    // Data Fields
    public int LegNumber;
    public String DepICAO;
    public long DepDT;
    public String ArrICAO;
    public long ArrDT;
    public String AircraftID;
    public String TailNumber;
    public int NumPilotSeats;
    public boolean IsPart91;
    public int NumEngs;
    public int TaxiTime;
    public FlPreFlight PreFlight;
    public FlPostFlight PostFlight;

    // Child objects
    public Vector<FlCrew> Crews = new Vector<FlCrew>();
    public Vector<FlExpense> Expenses = new Vector<FlExpense>();
    public Vector<FlMxItem> MxItems = new Vector<FlMxItem>();

    public int getStatus(Context context) {
        // Starts at Sent and keeps the smallest status number among the pre-flight, the
        // post-flight (which already folds in its crew times), the expenses and the maintenance
        // items. PreFlight and PostFlight must be non-null. A part whose number is above Sent
        // cannot raise the result past Sent.
        int status = SubmitStatus.Sent;
        int substatus;

        substatus = PreFlight.getStatus(context);
        if (substatus < status)
            status = substatus;

        substatus = PostFlight.getStatus();
        if (substatus < status)
            status = substatus;

        for (int i = 0; i < Expenses.size(); i++) {
            substatus = Expenses.elementAt(i).getStatus();
            if (substatus < status)
                status = substatus;
        }

        for (int i = 0; i < MxItems.size(); i++) {
            substatus = MxItems.elementAt(i).getStatus();
            if (substatus < status)
                status = substatus;
        }

        return status;
    }

    public void setStatus(int status) {
        // Each part gets the same value, and through PostFlight so does each crew time. A
        // pre-flight stores the value even while disabled.
        PreFlight.setStatus(status);
        PostFlight.setStatus(status);

        for (int i = 0; i < Expenses.size(); i++)
            Expenses.elementAt(i).setStatus(status);

        for (int i = 0; i < MxItems.size(); i++)
            MxItems.elementAt(i).setStatus(status);
    }

    public int getStatusColor(Context context) {
        return FLogDao.getStatusColor(getStatus(context), context);
    }

    public String toString() {
        Text = "Leg " + String.valueOf(LegNumber) + " (" + DepICAO + "-" + ArrICAO + ")";
        return Text;
    }

    public int compareTo(FlLeg other) {
        // Orders legs by ascending LegNumber; legs 2 and 5 compare as -3.
        return this.LegNumber - other.LegNumber;
    }
}
