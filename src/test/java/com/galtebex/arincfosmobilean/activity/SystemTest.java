/*
 * Exercises each screen of the system menu against the test server and the device's own files:
 * configuration and code reloads, the connection test's messages, clearing of stored data and
 * pictures, the picture gallery, the log viewer and the About screen. Most tests configure the
 * device as PILOT and then reach a screen either through the menu, using the private open helper,
 * or by starting it directly. The last test saves a duty loaded from the schedules, resets the app
 * host and reads the stored records back from the reopened database.
 */
package com.galtebex.arincfosmobilean.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.Gallery;

import com.galtebex.arincfosmobilean.AppHost;
import com.galtebex.arincfosmobilean.Log;
import com.galtebex.arincfosmobilean.R;
import com.galtebex.arincfosmobilean.activity.duty.DutyEdit;
import com.galtebex.arincfosmobilean.activity.sched.SchedL1;
import com.galtebex.arincfosmobilean.activity.sched.SchedL2;
import com.galtebex.arincfosmobilean.activity.system.*;
import com.galtebex.arincfosmobilean.dao.*;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/** The system screens, and stored data across a reopen of the database. */
public class SystemTest extends Steps {

	@Test
	public void systemMenuOpensItsSevenScreens() throws Exception {
		configure(PILOT);
		SystemMenu s = start(SystemMenu.class);
		assertEquals(list("About", "New Configuration", "Update Configuration", "Update Codes", "Connection Test",
				"Clear Data", "System Log"), titles(s.items));
		Class<?>[] screens = { SystemAbout.class, SystemNewConfig.class, SystemUpdateConfig.class,
				SystemUpdateCodes.class, SystemConnectionTest.class, SystemClearData.class, SystemLog.class };
		// Row i is tapped by the text held in s.items and must start screens[i], so the order of
		// the titles and the order of the screens array have to match.
		for (int i = 0; i < screens.length; i++) {
			tapRow(s, R.id.mmListView, s.items.get(i).text);
			assertEquals(screens[i].getName(), started(s));
		}
	}

	@Test
	public void updateConfigurationReloadsItAndLogsTheVersion() throws Exception {
		configure(PILOT);
		String host = ConfigDao.getInstance(app).getHostUrl();
		// A stale PromptOnSubmit value is planted so that the later check proves the value was
		// fetched again, while the host URL, read beforehand, must come through unchanged.
		ConfigDao.getInstance(app).set("PromptOnSubmit", "stale");
		SystemUpdateConfig u = open("Update Configuration", SystemUpdateConfig.class);
		tap(u, R.id.btnUpdate);
		assertEquals("Device configuration update is complete. Please restart FOS Mobile.", dialogMessage());
		assertEquals("false", ConfigDao.getInstance(app).getConfigValue("PromptOnSubmit"));
		assertEquals(host, ConfigDao.getInstance(app).getHostUrl());
		// The update also sends a LogVersion call, the first record the server received in this
		// test, carrying the same version string the About screen shows.
		assertEquals("LogVersion Version: 1.0.1", server.records().get(0).op + " "
				+ server.records().get(0).params.get("version"));
	}

	@Test
	public void updateCodesReloadsTheCodeTables() throws Exception {
		configure(PILOT);
		// Codes are wiped first, so finding the act_type 2 description afterwards can only come
		// from the reload.
		CodeDao.getInstance(app).deleteAll();
		SystemUpdateCodes u = open("Update Codes", SystemUpdateCodes.class);
		tap(u, R.id.btnUpdate);
		assertEquals("FOS codes update is complete.", dialogMessage());
		assertEquals("Standby", CodeDao.getInstance(app).getDescription("act_type", 2));
	}

	@Test
	public void connectionTestSucceeds() throws Exception {
		configure(PILOT);
		SystemConnectionTest c = open("Connection Test", SystemConnectionTest.class);
		tap(c, R.id.btnRun);
		assertEquals("Connection test successful.", dialogMessage());
	}

	@Test
	public void connectionTestShowsNoNetworkAndABadHostUrl() throws Exception {
		configure(PILOT);
		// The screen is started directly rather than through the menu, so the host URL can be
		// changed after it exists.
		SystemConnectionTest c = start(SystemConnectionTest.class);
		// Swapping the .asmx endpoint for .aspx keeps the host reachable but asks for a resource
		// the server lacks, which gives the not-found message rather than the no-network one.
		ConfigDao.getInstance(app).set(ConfigDao.HOST_URL, server.url().replace(".asmx", ".aspx"));
		tap(c, R.id.btnRun);
		assertEquals("Resource not found. Check host url. (connectionTest)", dialogMessage());
		noNetwork();
		tap(c, R.id.btnRun);
		assertEquals("No internet connection (connectionTest)", dialogMessage());
		// The no-network error is also written to the log, after a prefix and a colon.
		assertTrue(Log.getLogText(app).contains(": No internet connection (connectionTest)"));
	}

	@Test
	public void clearDataShowsSizesAndClearsAll() throws Exception {
		configure(PILOT);
		SystemClearData c = open("Clear Data", SystemClearData.class);
		File db = new File(new Db4oHelper(app).db4oDBFullPath(app));
		// The size line uses the default locale's integer grouping, so the expected text is built
		// with the same NumberFormat from the file's actual length.
		assertTrue(db.length() > 0);
		assertEquals("Data file size: " + java.text.NumberFormat.getIntegerInstance().format(db.length()) + " bytes",
				text(c, R.id.tvDataSize));
		assertEquals("FOS picture count: 0", text(c, R.id.tvNumPics));
		tap(c, R.id.btnClearAll);
		assertEquals("Device data has been cleared.", dialogMessage());
		assertTrue(ConfigDao.getInstance(app).isConfigEmpty());
		assertTrue(new SchedDao(app).findAll().isEmpty());
		assertTrue(CodeDao.getInstance(app).findAll().isEmpty());
		// Manage Pictures starts the gallery for a result with request code 9999; no result is
		// delivered in this test.
		tap(c, R.id.btnManagePics);
		ShadowActivity.IntentForResult g = shadowOf(c).getNextStartedActivityForResult();
		assertEquals(GalleryView.class.getName(), g.intent.getComponent().getClassName());
		assertEquals(9999, g.requestCode);
		// Deleting the file removes it from disk, and the size shown drops to 0 bytes while the
		// screen is still open.
		tap(c, R.id.btnDeleteFile);
		assertEquals("Data File Deleted.", dialogMessage());
		assertFalse(db.exists());
		assertEquals("Data file size: 0 bytes", text(c, R.id.tvDataSize));
	}

	@Test
	public void clearConfigOnlyKeepsSchedulesAndCodes() throws Exception {
		configure(PILOT);
		SystemClearData c = start(SystemClearData.class);
		// Config only empties the configuration; the three schedules and the code tables loaded by
		// configure remain.
		tap(c, R.id.btnClearConfigOnly);
		assertEquals("Device configuration has been cleared.", dialogMessage());
		assertTrue(ConfigDao.getInstance(app).isConfigEmpty());
		assertEquals(3, new SchedDao(app).findAll().size());
		assertEquals("Fuel", CodeDao.getInstance(app).getDescription("exp_type", 1));
	}

	@Test
	public void galleryShowsThePicturesAndSavesOrDeletesThem() throws Exception {
		// There is no configure call here: two small JPEGs are written straight into the image
		// directory, so the count and the gallery start with exactly two pictures.
		String dir = ImageDao.getInstance(app).ImageDirPath(app);
		for (String n : new String[] { "a.jpg", "b.jpg" })
			try (FileOutputStream o = new FileOutputStream(dir + n)) {
				Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 50, o);
			}
		SystemClearData c = start(SystemClearData.class);
		assertEquals("FOS picture count: 2", text(c, R.id.tvNumPics));
		tap(c, R.id.btnManagePics);
		// The gallery is built from the intent the clear data screen launched for its result.
		GalleryView gv = start(GalleryView.class, shadowOf(c).getNextStartedActivityForResult().intent);
		assertEquals(list("Save", "Delete Selected", "Delete All", "Cancel"), menu(gv, null));
		// Selecting position 0 and then Delete Selected removes one file from disk and one item
		// from the gallery adapter, leaving one picture.
		select(gv, 0);
		menu(gv, "Delete Selected");
		assertEquals(1, new File(dir).list().length);
		assertEquals(1, ((Gallery) gv.findViewById(R.id.galleryMain)).getAdapter().getCount());
		select(gv, 0);
		// Save returns RESULT_OK with the remaining file's absolute path under FILEPATH and
		// finishes the gallery.
		menu(gv, "Save");
		assertEquals(Activity.RESULT_OK, shadowOf(gv).getResultCode());
		assertEquals(new File(dir).listFiles()[0].getAbsolutePath(),
				shadowOf(gv).getResultIntent().getStringExtra("FILEPATH"));
		assertTrue(gv.isFinishing());
		// Feeding that result back to the clear data screen makes it count the pictures again.
		shadowOf(c).receiveResult(new Intent(c, GalleryView.class), Activity.RESULT_OK, shadowOf(gv).getResultIntent());
		assertEquals("FOS picture count: 1", text(c, R.id.tvNumPics));
		// A second gallery is started without an intent; Delete All empties the directory, and
		// Cancel returns RESULT_CANCELED with FILEPATH set to an empty string.
		gv = start(GalleryView.class);
		menu(gv, "Delete All");
		assertEquals(0, new File(dir).list().length);
		menu(gv, "Cancel");
		assertEquals(Activity.RESULT_CANCELED, shadowOf(gv).getResultCode());
		assertEquals("", shadowOf(gv).getResultIntent().getStringExtra("FILEPATH"));
	}

	@Test
	public void systemLogShowsNewestFirstTheConfigAndClears() throws Exception {
		configure(PILOT);
		Log.logMessage("first", app);
		Log.logMessage("second", app);
		SystemLog l = open("System Log", SystemLog.class);
		String log = text(l, R.id.tvLog);
		// Each entry is a prefix, a colon, the message and a blank line, with the newest first, so
		// second comes before first.
		assertTrue(log, log.matches("(?s)[^\n]*: second\n\n[^\n]*: first\n\n"));
		// menu returns the option titles and also picks Show Config, which replaces the log text
		// with configuration lines.
		assertEquals(list("Show Log", "Show Config", "Clear Log"), menu(l, "Show Config"));
		String cfg = text(l, R.id.tvLog);
		assertTrue(cfg.contains("DeviceID: " + PILOT + "\n") && cfg.contains("UserID: PILOT1\n"));
		// DeviceID and UserID are shown, but neither the device password entry nor its configured
		// value may appear.
		assertFalse(cfg.contains("DevicePassword") || cfg.contains("pilot-device-key"));
		assertTrue(cfg.matches("(?s).*LastSchedLoad: \\d.*"));
		menu(l, "Clear Log");
		// After Clear Log the view is empty, and a later message shows up only once Show Log is
		// chosen again.
		assertEquals("", text(l, R.id.tvLog));
		Log.logMessage("third", app);
		menu(l, "Show Log");
		assertTrue(text(l, R.id.tvLog).endsWith(": third\n\n"));
	}

	@Test
	public void theLogKeepsItsNewestFiveHundredLines() throws Exception {
		// A 600-line log is written directly, without configure, so that adding one message
		// triggers the trimming.
		try (FileWriter w = new FileWriter(Log.getLogFileName(app))) {
			for (int i = 1; i <= 600; i++)
				w.write("old " + i + "\n");
		}
		Log.logMessage("new", app);
		String[] lines = text(start(SystemLog.class), R.id.tvLog).split("\n");
		// The new entry fills index 0 and the empty string at index 1, and old 1 sits at index 2.
		// Keeping 500 or 501 lines therefore puts old 498 or old 499 last, which matches old 49
		// followed by one digit, and old 503 is gone from the file.
		assertTrue(lines.length >= 500 && lines.length <= 501);
		assertTrue(lines[0].endsWith(": new"));
		assertEquals("old 1", lines[2]);
		assertTrue(lines[lines.length - 1].matches("old 49\\d"));
		assertFalse(new String(java.nio.file.Files.readAllBytes(new File(Log.getLogFileName(app)).toPath()))
				.contains("old 503\n"));
	}

	@Test
	public void aboutShowsTheInstalledVersion() throws Exception {
		configure(PILOT);
		assertEquals("Version: 1.0.1", text(open("About", SystemAbout.class), R.id.tvVersion));
	}

	@Test
	public void underConstructionShowsTheHeaderAlone() throws Exception {
		UnderConstruction u = start(UnderConstruction.class);
		// texts joins the visible texts with a bar after each one, so the header alone gives a
		// single bar-terminated string.
		assertEquals("FOSMobile Under Construction|", texts(u.findViewById(android.R.id.content)));
	}

	@Test
	public void storedDataSurvivesAReopenOfTheDatabase() throws Exception {
		configure(PILOT);
		// Loads one aircraft leg and one crew standby through the schedule screens; the second
		// load opens straight into Duty edit, and that duty is saved before the reopen.
		SchedL1 s = start(SchedL1.class);
		tapRow(s, R.id.sl1istView, "N512GX G450");
		SchedL2 ac = follow(s, SchedL2.class);
		tapRow(ac, R.id.sl1istView, "1001/1");
		pick("Load");
		tapRow(s, R.id.sl1istView, "CP1 Captain");
		SchedL2 crew = follow(s, SchedL2.class);
		tapRow(crew, R.id.sl1istView, "Standby");
		pick("Load");
		DutyEdit e = follow(crew, DutyEdit.class);
		tap(e, R.id.saveDutyButton);
		assertTrue(e.isFinishing());
		// AppHost.reset reopens the database, so the reads below come through the reopened file.
		AppHost.reset(app);
		assertTrue(new File(new Db4oHelper(app).db4oDBFullPath(app)).length() > 0);
		assertEquals(PILOT, ConfigDao.getInstance(app).getDevicedID());
		Sched a = new SchedDao(app).getSched("N512GX", "N512GX G450", "AC");
		assertEquals("Signature TEB", a.getSchedLegs().get(0).getSchedContacts().get(0).getName());
		assertEquals(3, new BriefDao(app).getBriefsSorted().get(0).getBriefLegs().size());
		assertEquals("Catering", CodeDao.getInstance(app).getDescription("exp_type", 2));
		FlLeg leg = FLogDao.getInstance(app).findLeg(1001, 1);
		assertEquals("135 FO1 2142.0", leg.PreFlight.FARCode + " " + leg.Crews.get(1).CrewID + " "
				+ leg.Expenses.get(0).Total);
		Duty d = DutyDao.getInstance(app).findAllSorted().get(0);
		// Status 3 matches a duty that was saved but not submitted, as in the duty tests.
		assertEquals("CP1 1773230400000 3", d.CrewID + " " + d.BeginDT + " " + d.Status);
	}

	/** Opens the system menu's row with that text, as System > row. */
	private <T extends Activity> T open(String row, Class<T> cls) throws Exception {
		SystemMenu s = start(SystemMenu.class);
		tapRow(s, R.id.mmListView, row);
		// follow returns the screen that tapping the row started, typed as cls.
		return follow(s, cls);
	}

	/**
	 * Sets the gallery's selection and then settles pending work, so the menu actions that follow
	 * see the selected picture.
	 */
	private static void select(GalleryView gv, int position) {
		Gallery g = gv.findViewById(R.id.galleryMain);
		g.setSelection(position);
		AppHost.settle();
	}
}
