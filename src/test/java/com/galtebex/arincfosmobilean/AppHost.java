package com.galtebex.arincfosmobilean;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;

import androidx.core.content.FileProvider;

import com.galtebex.arincfosmobilean.dao.Db4oHelper;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import server.SoapServer;

/**
 * The host's part for the tests and the console: the server stand-in, the device's ANDROID_ID,
 * the gallery, letting time pass as a phone does, and a fresh app between runs.
 */
public final class AppHost {
	public static final String ANDROID_ID = System.getProperty("android.id", "5a3f0c9e21b7d480");
	private static SoapServer server;

	private AppHost() {
	}

	/** The server stand-in, started once on a free loopback port. */
	public static synchronized SoapServer server() throws Exception {
		if (server == null)
			server = SoapServer.start(0, "stubs/server/data.xml", "target/records.txt");
		return server;
	}

	public static void setAndroidId(Context context) {
		Settings.System.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
	}

	/** The gallery's answer to Choose: one image, its file path in the DATA column. */
	public static class Gallery extends ContentProvider {
		static String path;

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			if (path != null) // null: an image the gallery no longer has
				c.addRow(new Object[] { path });
			return c;
		}

		public String getType(Uri u) {
			return "image/jpeg";
		}

		public Uri insert(Uri u, ContentValues v) {
			return null;
		}

		public int delete(Uri u, String s, String[] a) {
			return 0;
		}

		public int update(Uri u, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	/** Puts the image at path in the gallery and returns its media uri, as the gallery hands it back. */
	public static Uri gallery(String path) {
		Gallery.path = path;
		Robolectric.setupContentProvider(Gallery.class, "media");
		return Uri.parse("content://media/external/images/media/1");
	}

	/**
	 * Runs the main looper until it is idle and none of the app's own background threads (the
	 * unnamed "Thread-N" ones) is alive: the splash's sleep, server calls and what they post back.
	 */
	public static void settle() {
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		long end = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < end) {
			main.idle();
			// A thread may post its result and end between idle() and this check.
			if (!appThreadAlive() && main.isIdle())
				return;
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	private static boolean appThreadAlive() {
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.isAlive() && t.getName().matches("Thread-\\d+"))
				return true;
		return false;
	}

	/**
	 * Closes the shared database and drops the DAOs' singletons, which keep the first context, and
	 * FileProvider's cached folders, which are a test's own.
	 */
	public static void reset(Context context) throws Exception {
		new Db4oHelper(context).close();
		java.lang.reflect.Field roots = FileProvider.class.getDeclaredField("sCache");
		roots.setAccessible(true);
		((java.util.Map<?, ?>) roots.get(null)).clear();
		for (String name : new String[] { "dao.ConfigDao", "dao.CodeDao", "dao.DutyDao", "dao.FLogDao",
				"dao.ImageDao", "dao.Submit" }) {
			java.lang.reflect.Field f = Class.forName("com.galtebex.arincfosmobilean." + name)
					.getDeclaredField("instance");
			f.setAccessible(true);
			f.set(null, null);
		}
	}
}
