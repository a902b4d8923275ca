// Stands in for db4o's com.db4o.ObjectContainer.
package com.db4o;

import com.db4o.ext.ExtObjectContainer;
import com.db4o.query.Query;

import java.util.List;

/**
 * Declares fewer methods than db4o's ObjectContainer, which also has rollback, activate and
 * queryByExample.
 */
public interface ObjectContainer {

	void store(Object obj);

	void delete(Object obj);

	void commit();

	boolean close();

	Query query();

	<T> List<T> query(Class<T> clazz);

	ExtObjectContainer ext();
}
