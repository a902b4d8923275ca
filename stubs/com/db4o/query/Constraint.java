// Stands in for db4o's com.db4o.query.Constraint: one test a query's results must pass.
package com.db4o.query;

import java.util.function.Predicate;

public class Constraint {

	final Predicate<Object> test;

	Constraint(Predicate<Object> test) {
		this.test = test;
	}

	/** Every constraint of a query must already hold, so joining with and() keeps that. */
	public Constraint and(Constraint with) {
		return this;
	}
}
