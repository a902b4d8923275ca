// Stands in for db4o's com.db4o.io.Bin: random-access bytes behind one storage uri.
package com.db4o.io;

public interface Bin {

	long length();

	int read(long position, byte[] bytes, int bytesToRead);

	void write(long position, byte[] bytes, int bytesToWrite);

	void sync();

	void close();
}
