/*
 * Covers the first run and the start screens against the test SOAP server: the launcher's splash
 * handing over to new configuration, submitting a configuration through the EULA, the server's
 * refusals, the main menu with its flags and queue count, and the information buttons. The submit
 * helper taps Submit, accepts the EULA and returns the next dialog's message, and only checks that
 * the server recorded exactly one call. Tests that need a configured device call configure first;
 * the splash test does not.
 */
package com.galtebex.arincfosmobilean.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galtebex.arincfosmobilean.Eula;
import com.galtebex.arincfosmobilean.R;
import com.galtebex.arincfosmobilean.activity.brief.BriefL1;
import com.galtebex.arincfosmobilean.activity.duty.DutyList;
import com.galtebex.arincfosmobilean.activity.flog.FlogTrips;
import com.galtebex.arincfosmobilean.activity.sched.SchedL1;
import com.galtebex.arincfosmobilean.activity.system.SystemMenu;
import com.galtebex.arincfosmobilean.activity.system.SystemNewConfig;
import com.galtebex.arincfosmobilean.activity.system.SystemSubmitQueue;
import com.galtebex.arincfosmobilean.dao.CodeDao;
import com.galtebex.arincfosmobilean.dao.ConfigDao;
import com.galtebex.arincfosmobilean.dao.Duty;
import com.galtebex.arincfosmobilean.dao.DutyDao;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import server.SoapServer;

/** Start, new configuration, main menu, information; and the rules they rest on. */
public class StartTest extends Steps {

	@Test
	public void startShowsSplashThenHandsOverToNewConfiguration() throws Exception {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage("com.galtebex.arincfosmobilean2");
		assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
		// The splash holds the start for about two seconds, so starting it must take at least 1900
		// ms.
		long t = System.currentTimeMillis();
		SplashActivity splash = start(SplashActivity.class, launch);
		assertTrue(System.currentTimeMillis() - t >= 1900);
		assertTrue(splash.isFinishing());
		// A device skips onResume of an activity that finishes in onCreate: only create it.
		MainMenu menu = Robolectric.buildActivity(MainMenu.class, shadowOf(splash).getNextStartedActivity()).create()
				.get();
		// Without configure, the main menu finishes at once and hands over to new configuration.
		assertTrue(menu.isFinishing());
		SystemNewConfig nc = follow(menu, SystemNewConfig.class);
		assertEquals("FOSMobile New Configuration", text(nc, R.id.tvHeader));
	}

	@Test
	public void newConfigurationStoresTheServersConfiguration() throws Exception {
		SystemNewConfig nc = start(SystemNewConfig.class);
		EditText id = nc.findViewById(R.id.etDeviceID);
		// The device ID comes prefilled and locked.
		assertEquals("5A3F0C9E21B7D480", id.getText().toString());
		assertFalse(id.isEnabled());
		tap(nc, R.id.btnDemo);
		// The demo button fills the device, user, password and host fields with the demo account.
		assertEquals("DEMOIDAN1|ADM|DEMO_PASSWORD|https://fosmobile.vendor.example/Mobile/adfs/fosmobilewsan.asmx",
				text(nc, R.id.etDeviceID) + "|" + text(nc, R.id.etUserID) + "|" + text(nc, R.id.etPassword) + "|"
						+ text(nc, R.id.etHostURL));
		tap(nc, R.id.btnEmailDeviceID);
		Intent chooser = shadowOf(nc).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("DEMOIDAN1", mail.getStringExtra(Intent.EXTRA_TEXT));
		// Emailing the device ID goes through a chooser, and the wrapped message has the ID as its
		// text.
		assertEquals("message/rfc822", mail.getType());

		type(nc, R.id.etHostURL, server.url());
		tap(nc, R.id.btnSubmit);
		// Submit first shows the EULA; the length check makes sure its text is not empty or a
		// short stub.
		assertEquals(Eula.getEulaText(app), dialogMessage());
		assertTrue(dialogMessage().length() > 100);
		press(OK);
		assertEquals("New configuration complete. Please restart FOS Mobile.", dialogMessage());
		ConfigDao cfg = ConfigDao.getInstance(app);
		assertEquals("DEMOIDAN1", cfg.getDevicedID());
		// The host is stored lower-cased, with ws.asmx turned into wsan.asmx.
		assertEquals(server.url().toLowerCase().replace("ws.asmx", "wsan.asmx"), cfg.getHostUrl());
		// Only LogVersion reaches the recorded calls, carrying the device ID, the device key and
		// the app version.
		SoapServer.Call v = only("LogVersion");
		assertEquals("DEMOIDAN1 demo-device-key Version: 1.0.1",
				v.params.get("deviceID") + " " + v.params.get("pass") + " " + v.params.get("version"));
		// The code tables come down too, so pay method 1 of exp_pay_meth is CASH.
		assertEquals("CASH", CodeDao.getInstance(app).getCode("exp_pay_meth", 1));
	}

	@Test
	public void newConfigurationShowsTheServersRefusalAndCancelKeepsAll() throws Exception {
		configure(PILOT);
		String host = ConfigDao.getInstance(app).getHostUrl();
		SystemNewConfig nc = start(SystemNewConfig.class);
		assertEquals(host, text(nc, R.id.etHostURL));
		type(nc, R.id.etUserID, "PILOT1");
		type(nc, R.id.etPassword, "wrong");
		// Each refusal is shown with the server's reason and the operation name.
		assertEquals("User authentication failed (loadConfig)", submit(nc));
		// An .aspx host makes the server answer that the resource was not found.
		type(nc, R.id.etHostURL, server.url().replace(".asmx", ".aspx"));
		type(nc, R.id.etPassword, "pilot1pass");
		assertEquals("Resource not found. Check host url. (loadConfig)", submit(nc));
		// the hidden preset "123" unlocks the device ID; that device is unknown to the server
		type(nc, R.id.etPassword, "123");
		tap(nc, R.id.btnHidden);
		assertTrue(nc.findViewById(R.id.etDeviceID).isEnabled());
		// The hidden button unlocks the field, puts a fixed device ID in it and clears the
		// password.
		assertEquals("2039D240", text(nc, R.id.etDeviceID));
		assertEquals("", ((android.widget.EditText) nc.findViewById(R.id.etPassword)).getText().toString());
		type(nc, R.id.etHostURL, server.url());
		assertEquals("Device athentication failed (loadConfig)", submit(nc));
		// Answering No to the EULA closes it and stores nothing: the device ID and host stay as
		// configured, and no call was recorded, including the refused ones.
		tap(nc, R.id.btnSubmit);
		press(NO);
		assertFalse(dialog().isShowing());
		assertEquals(PILOT, ConfigDao.getInstance(app).getDevicedID());
		assertEquals(host, ConfigDao.getInstance(app).getHostUrl());
		assertTrue(server.records().isEmpty());
	}

	@Test
	public void mainMenuListsTheEnabledScreensAndOpensEach() throws Exception {
		configure(PILOT);
		MainMenu m = start(MainMenu.class);
		assertEquals(list("Schedule", "Brief", "Log & Expenses", "Duty", "Information", "System",
				"Submit Queue"), titles(m.items));
		assertEquals("0 item(s) in queue", m.items.get(6).description);
		// The main menu asks for permissions, camera among them, with request code 200.
		assertEquals(200, shadowOf(m).getLastRequestedPermission().requestCode);
		assertTrue(list(shadowOf(m).getLastRequestedPermission().requestedPermissions)
				.contains("android.permission.CAMERA"));
		Class<?>[] screens = { SchedL1.class, BriefL1.class, FlogTrips.class, DutyList.class, InfoMain.class,
				SystemMenu.class, SystemSubmitQueue.class };
		// Each row, tapped in order, must start its screen, checked against the class list above.
		for (int i = 0; i < screens.length; i++) {
			tapRow(m, R.id.mmListView, m.items.get(i).text);
			assertEquals(screens[i].getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void mainMenuRowsFollowTheFlagsAndTheQueueCountTurnsRed() throws Exception {
		configure(PILOT);
		ConfigDao cfg = ConfigDao.getInstance(app);
		cfg.set("BriefTabEnable", "false");
		// A value of false in any case, or an empty value, hides a screen, so Brief, Log and Duty
		// disappear.
		cfg.set("LogTabEnable", "False");
		cfg.set("DutyTabEnable", "");
		Duty d = new Duty();
		d.CrewID = "PILOT1";
		// A stored duty with status 4 counts as one queued item.
		d.Status = 4;
		DutyDao.getInstance(app).store(d);
		DutyDao.getInstance(app).commitChanges();
		MainMenu m = start(MainMenu.class);
		assertEquals(list("Schedule", "Information", "System", "Submit Queue"), titles(m.items));
		ListView list = m.findViewById(R.id.mmListView);
		shadowOf(list).populateItems();
		TextView queue = list.getChildAt(3).findViewById(R.id.mmdescription);
		assertEquals("1 item(s) in queue", queue.getText().toString());
		// A non-zero queue count is drawn red, while other descriptions keep the light grey rgb
		// 234, 234, 234.
		assertEquals(Color.rgb(255, 0, 0), queue.getCurrentTextColor());
		TextView info = list.getChildAt(1).findViewById(R.id.mmdescription);
		assertEquals(Color.rgb(234, 234, 234), info.getCurrentTextColor());
	}

	@Test
	public void informationOpensWeatherNotamsAndHelp() throws Exception {
		configure(PILOT);
		MainMenu m = start(MainMenu.class);
		tapRow(m, R.id.mmListView, "Information");
		InfoMain info = follow(m, InfoMain.class);
		shadowOf(m).getNextStartedActivity(); // the main menu's permission request
		type(info, R.id.etICAO, "KTEB");
		tap(info, R.id.btnWeather);
		// Weather opens a page for the typed ICAO code with METARs and TAFs.
		assertEquals("http://adds.aviationweather.gov/metars/index.php?submit=1&station_ids=KTEB"
				+ "&chk_metars=on&chk_tafs=on&hoursStr=3", browsed(info));
		tap(info, R.id.btnNOTAMS);
		String notams = browsed(info);
		assertTrue(notams, notams.startsWith("https://pilotweb.nas.faa.gov/") && notams.endsWith("&retrieveLocId=KTEB"));
		tap(info, R.id.btnHelp);
		assertEquals("https://help.example.com/mobile", browsed(info));
		// A help URL of anyType{} counts as missing, so nothing opens and a message says so.
		ConfigDao.getInstance(app).set(ConfigDao.HELP_URL, "anyType{}");
		tap(info, R.id.btnHelp);
		assertNull(shadowOf(info).getNextStartedActivity());
		assertEquals("Help URL is not added in FOS server. Please add a Help URL in FOS", dialogMessage());
	}

	/**
	 * Submits the form, accepts the EULA and returns the resulting message.
	 */
	private String submit(SystemNewConfig nc) {
		tap(nc, R.id.btnSubmit);
		press(OK);
		return dialogMessage();
	}

	/**
	 * Asserts that the server recorded exactly one call, of this operation, and returns it.
	 */
	private SoapServer.Call only(String op) {
		List<SoapServer.Call> calls = server.records();
		assertEquals(1, calls.size());
		assertEquals(op, calls.get(0).op);
		return calls.get(0);
	}
}
