// Stands in for db4o's com.db4o.query.Query: constraints and orderings over a container's objects.
package com.db4o.query;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.function.Supplier;

public class Query {

	private static final Object MISSING = new Object();

	private final Query root, parent;
	private final String field;
	private final Supplier<List<Object>> stored;
	private final List<Constraint> constraints = new ArrayList<>();
	private Comparator<Object> order;

	/** A query over the objects the supplier gives, kept in that order unless ordered. */
	public Query(Supplier<List<Object>> stored) {
		this(null, null, stored);
	}

	private Query(Query parent, String field, Supplier<List<Object>> stored) {
		this.root = parent == null ? this : parent.root;
		this.parent = parent;
		this.field = field;
		this.stored = stored;
	}

	/** A node for the named field (private or public) of the objects under this node. */
	public Query descend(String fieldName) {
		return new Query(this, fieldName, stored);
	}

	/** A class keeps objects of that class; any other value keeps objects whose field equals it. */
	public Constraint constrain(Object example) {
		Constraint c = new Constraint(example instanceof Class && parent == null
				? ((Class<?>) example)::isInstance : o -> same(value(o), example));
		root.constraints.add(c);
		return c;
	}

	public Query orderAscending() {
		return order(false);
	}

	public Query orderDescending() {
		return order(true);
	}

	/** Orders given earlier take precedence; nulls and missing fields sort first. */
	private Query order(boolean descending) {
		Comparator<Object> c = Comparator.comparing(this::value, Query::compare);
		c = descending ? c.reversed() : c;
		root.order = root.order == null ? c : root.order.thenComparing(c);
		return this;
	}

	@SuppressWarnings("unchecked")
	public <T> List<T> execute() {
		List<Object> result = new ArrayList<>();
		for (Object o : stored.get())
			if (root.constraints.stream().allMatch(c -> c.test.test(o)))
				result.add(o);
		if (root.order != null)
			result.sort(root.order);
		return (List<T>) result;
	}

	private static boolean same(Object a, Object b) {
		if (a instanceof Number && b instanceof Number && a.getClass() != b.getClass())
			return ((Number) a).doubleValue() == ((Number) b).doubleValue();
		return a != MISSING && Objects.equals(a, b);
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	private static int compare(Object a, Object b) {
		boolean hasA = a != null && a != MISSING, hasB = b != null && b != MISSING;
		if (!hasA || !hasB)
			return Boolean.compare(hasA, hasB);
		return a.getClass() == b.getClass() && a instanceof Comparable ? ((Comparable) a).compareTo(b) : 0;
	}

	/** The value this node reaches from candidate o, or MISSING when there is no such field. */
	private Object value(Object o) {
		if (parent == null)
			return o;
		o = parent.value(o);
		if (o == null || o == MISSING)
			return MISSING;
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass())
			try {
				Field f = c.getDeclaredField(field);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		return MISSING;
	}
}
