/*
 * Wraps a FileStorage so each bin it opens becomes an AndroidBin, which seeks an open file back to
 * offset 0 before closing it.
 */
package com.db4o.io;

import java.io.IOException;

public class AndroidFileStorage extends StorageDecorator {

	public AndroidFileStorage(FileStorage storage) {
		super(storage);
	}

	@Override
	protected Bin decorate(BinConfiguration config, Bin bin) {
		return new AndroidBin((FileStorage.FileBin) bin);
	}

	private static class AndroidBin extends BinDecorator {
		public AndroidBin(FileStorage.FileBin bin) {
			super(bin);
		}

		@Override
		public void close() {
			try {
				// Rewind the file before closing if it is still open
				FileStorage.FileBin file = (FileStorage.FileBin) _bin;
				if (!file.isClosed()) {
					// A failed seek is ignored so that super.close still runs.
					file.seek(0);
				}
			} catch (IOException exc) {
			}
			super.close();
		}

	}
}
