// Stands in for db4o's com.db4o.io.BinDecorator: passes every call on to the wrapped bin.
package com.db4o.io;

public class BinDecorator implements Bin {

	protected final Bin _bin;

	public BinDecorator(Bin bin) {
		_bin = bin;
	}

	public long length() {
		return _bin.length();
	}

	public int read(long position, byte[] bytes, int bytesToRead) {
		return _bin.read(position, bytes, bytesToRead);
	}

	public void write(long position, byte[] bytes, int bytesToWrite) {
		_bin.write(position, bytes, bytesToWrite);
	}

	public void sync() {
		_bin.sync();
	}

	public void close() {
		_bin.close();
	}
}
