// Stands in for db4o's com.db4o.io.FileStorage: bins over local files.
package com.db4o.io;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UncheckedIOException;

/**
 * Unlike db4o's FileStorage, this stub has no exists method and opens every file read-write, since
 * its BinConfiguration carries only the uri.
 */
public class FileStorage implements Storage {

	public Bin open(BinConfiguration config) {
		return io(() -> new FileBin(config));
	}

	private interface Io<T> {
		T run() throws IOException;
	}

	private static <T> T io(Io<T> op) {
		try {
			return op.run();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static class FileBin implements Bin {
		private final RandomAccessFile file;
		private boolean closed;

		FileBin(BinConfiguration config) throws IOException {
			file = new RandomAccessFile(config.uri(), "rw");
		}

		public boolean isClosed() {
			return closed;
		}

		public void seek(long position) throws IOException {
			file.seek(position);
		}

		public long length() {
			return io(file::length);
		}

		public int read(long position, byte[] bytes, int bytesToRead) {
			return io(() -> {
				file.seek(position);
				int done = 0, n;
				while (done < bytesToRead && (n = file.read(bytes, done, bytesToRead - done)) > 0)
					done += n;
				return done;
			});
		}

		public void write(long position, byte[] bytes, int bytesToWrite) {
			io(() -> {
				file.seek(position);
				file.write(bytes, 0, bytesToWrite);
				return null;
			});
		}

		public void sync() {
			io(() -> {
				file.getFD().sync();
				return null;
			});
		}

		public void close() {
			io(() -> {
				file.close();
				return closed = true;
			});
		}
	}
}
