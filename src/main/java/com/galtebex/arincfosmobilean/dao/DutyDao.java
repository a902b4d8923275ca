/*
 * Stores Duty records, builds new ones from a schedule leg and lists them by begin time.
 */
package com.galtebex.arincfosmobilean.dao;

import android.content.Context;

import com.db4o.query.Query;

import java.util.List;

public class DutyDao extends DbProvider<Duty> {
    private static DutyDao instance;

    public DutyDao(Context context)
    {
        super(Duty.class, context);
    }

    public static DutyDao getInstance(Context context)
    {
        if(instance == null) {
            instance = new DutyDao(context);
        }
        return instance;
    }

    /**
     * Copies a leg's times and airports into a new Duty that is not stored yet; DutyType is -1
     * when the leg's activity code is not in the ACTIVITY table.
     */
    public Duty getNewDuty(Sched trip, SchedLeg leg, Context ctx) {
        Duty duty = new Duty();
        duty.CrewID = trip.getID();
        duty.DutyType = CodeDao.getInstance(ctx).getCodeValue(CodeDao.ACTIVITY, leg.getActivityType());
        duty.BeginDT = leg.getLogBeginDT();
        duty.EndDT = leg.getLogEndDT();
        duty.BeginApID = leg.getDepID();
        duty.EndApID = leg.getArrID();
        return duty;
    }

    /**
     * Ascending by BeginDT, so the earliest duty comes first.
     */
    public List<Duty> findAllSorted(){
        Query q = this.db().query();
        q.constrain(Duty.class);
        Query orderQ = q.descend("BeginDT");
        orderQ.orderAscending();
        return q.execute();
    }
    public void commitChanges() {
        //re-store every duty so pending changes are written, then commit
        List<Duty> duties = findAll();
        for (Duty d: duties) {
            store(d);
        }
        this.db().commit();
    }
}
