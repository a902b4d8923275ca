/*
 * Holds one duty record for a crew member, with begin and end times as long values and a submit
 * status that starts as New.
 */
package com.galtebex.arincfosmobilean.dao;

import android.content.Context;

import com.galtebex.arincfosmobilean.DateTime;

public class Duty {
    public String CrewID;
    public int DutyType;
    public long BeginDT;
    public long EndDT;
    public String Text = "";
    public String BeginApID="";
    public String EndApID="";
    public int Risk;
    public String Comment="";

    public String SubmitUserID="";
    public String SubmitUserPass="";
    public String SubmitErrors="";
    public int Status=SubmitStatus.New;

    public int getStatus() {
        return Status;
    }

    public void setStatus(int val) {
        Status = val;
    }

    public int getStatusColor(Context ctx) {
        return FLogDao.getStatusColor(Status, ctx);
    }

    /**
     * Rebuilds Text from the begin time, crew ID and the activity code for DutyType, overwriting
     * the field on each call; an unknown DutyType adds an empty code.
     */
    public String toString(Context ctx) {
        CodeDao cdao = CodeDao.getInstance(ctx);
        Text = new DateTime(BeginDT).ToDateTimeString() + " " + CrewID + " " + cdao.getCode(CodeDao.ACTIVITY, DutyType);
        return Text;
    }
}
