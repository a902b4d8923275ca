// Stands in for db4o's com.db4o.ext.ExtObjectContainer.
package com.db4o.ext;

import com.db4o.ObjectContainer;

public interface ExtObjectContainer extends ObjectContainer {

	boolean isClosed();
}
