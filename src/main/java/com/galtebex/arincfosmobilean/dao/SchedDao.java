/*
 * Reads Sched objects from the db4o store through DbProvider. One query lists them sorted and
 * another finds a single entry by ID, text and type. Unlike FLogDao, each call to the constructor
 * creates a new instance.
 */
package com.galtebex.arincfosmobilean.dao;

import android.content.Context;

import com.db4o.query.Constraint;
import com.db4o.query.Query;

import java.util.List;

public class SchedDao extends DbProvider<Sched> {

    public SchedDao(Context context) {
        super(Sched.class, context);
    }

    public List<Sched> getSchedsSorted() {
        // order sched's by type, desc; then text, asc
        Query query = db().query();
        query.constrain(Sched.class);
        // descend takes Sched's private field names, so these strings must follow any rename.
        query.descend("type").orderDescending();
        query.descend("text").orderAscending();
        return query.execute();
    }

    public Sched getSched(String iD, String text, String type) {
        Query query = db().query();
        query.constrain(Sched.class);
        Constraint txt = query.descend("text").constrain(text);
        Constraint typ = query.descend("type").constrain(type);
        // The three constraints are joined with and, so an entry matches only if its ID, text and
        // type are all equal. The first match is returned, or null if there is none.
        query.descend("iD").constrain(iD).and(txt).and(typ);
        List<Sched> scheds = query.execute();
        if (scheds != null && scheds.size() > 0)
            return scheds.get(0);
        else
            return null;
    }
}
