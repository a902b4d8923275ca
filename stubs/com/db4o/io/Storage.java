// Stands in for db4o's com.db4o.io.Storage: opens the bins a container reads and writes.
package com.db4o.io;

public interface Storage {

	Bin open(BinConfiguration config);

}
