// Stands in for db4o's com.db4o.io.StorageDecorator: wraps each bin its storage opens.
package com.db4o.io;

public class StorageDecorator implements Storage {

	protected final Storage _storage;

	public StorageDecorator(Storage storage) {
		_storage = storage;
	}

	public Bin open(BinConfiguration config) {
		return decorate(config, _storage.open(config));
	}

	protected Bin decorate(BinConfiguration config, Bin bin) {
		return bin;
	}
}
