/*
 * Gives access to stored Brief objects through DbProvider, with one lazily created shared
 * instance. getBriefsSorted runs a db4o query for every Brief ordered by text.
 */
package com.galtebex.arincfosmobilean.dao;

import android.content.Context;

import com.db4o.query.Query;

import java.util.List;

public class BriefDao extends DbProvider<Brief> {

	private static BriefDao instance;

	public BriefDao(Context context) {
		super(Brief.class, context);
	}

	/**
	 * The first call creates the instance with its context; later calls return that same instance
	 * and ignore the context passed in.
	 */
	public static BriefDao getInstance(Context context) {
		if (instance == null) {
			instance = new BriefDao(context);
		}

		return instance;
	}

	public List<Brief> getBriefsSorted() {
		Query q = db().query();
		q.constrain(Brief.class);
		// "text" must match Brief's field name, since db4o descends by field name.
		q.descend("text").orderAscending();

		return q.execute();
	}

}
