/*
 * Exercises the schedule screens as a configured pilot device: the schedule list and its refresh,
 * the UTC load time in the header, and a schedule's legs with their status swatch, action dialog
 * and what each action starts. Load is checked against the flight log store and the crew list,
 * including the overwrite prompt and the screen flags that block it. The legs helper reaches a
 * schedule's legs through the list, and texts reads the rows' text views.
 */
package com.galtebex.arincfosmobilean.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.galtebex.arincfosmobilean.R;
import com.galtebex.arincfosmobilean.activity.duty.DutyEdit;
import com.galtebex.arincfosmobilean.activity.duty.DutyList;
import com.galtebex.arincfosmobilean.activity.flog.FlogTrips;
import com.galtebex.arincfosmobilean.activity.sched.SchedContacts;
import com.galtebex.arincfosmobilean.activity.sched.SchedDetails;
import com.galtebex.arincfosmobilean.activity.sched.SchedL1;
import com.galtebex.arincfosmobilean.activity.sched.SchedL2;
import com.galtebex.arincfosmobilean.dao.BriefDao;
import com.galtebex.arincfosmobilean.dao.ConfigDao;
import com.galtebex.arincfosmobilean.dao.FLogDao;
import com.galtebex.arincfosmobilean.dao.FlLeg;
import com.galtebex.arincfosmobilean.dao.Sched;
import com.galtebex.arincfosmobilean.dao.SchedDao;
import com.galtebex.arincfosmobilean.dao.WebServices;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.junit.Test;

/** Schedules, their legs, details, contacts, loading a leg, weather and NOTAMs. */
public class SchedTest extends Steps {

	/**
	 * Row text of the first leg of the aircraft schedule: date, departure time, route, then trip
	 * and leg number; several tests tap it.
	 */
	private static final String LEG1 = "03/10 1400 KTEB-KPBI 1001/1";

	@Test
	public void scheduleListsTheSchedulesAndRefreshes() throws Exception {
		configure(PILOT);
		MainMenu m = start(MainMenu.class);
		tapRow(m, R.id.mmListView, "Schedule");
		SchedL1 s = follow(m, SchedL1.class);
		assertEquals(list("Trip 1001 Passengers", "CP1 Captain", "N512GX G450"), titles(s.items));
		assertTrue(text(s, R.id.tvSchedHeader).matches("Updated \\d\\d/\\d\\d \\d\\d:\\d\\dZ \\(All Times UTC\\)"));
		// Emptying schedules and briefs first shows that the refresh button reloads both, since
		// three schedules and two briefs come back.
		new SchedDao(app).deleteAll();
		new BriefDao(app).deleteAll();
		tap(s, R.id.refreshSchedButton);
		assertEquals("Schedule refresh is complete.", dialogMessage());
		assertEquals(3, s.items.size());
		assertEquals(2, new BriefDao(app).getBriefsSorted().size());
		// Only schedules are emptied before the menu refresh, which must bring the three back just
		// as the button did.
		new SchedDao(app).deleteAll();
		assertEquals(list("Refresh Schedule"), menu(s, "Refresh Schedule"));
		assertEquals("Schedule refresh is complete.", dialogMessage());
		assertEquals(3, s.items.size());
	}

	@Test
	public void scheduleHeaderShowsTheLoadTimeInUtcAndTheFirstSchedulesZone() throws Exception {
		TimeZone tz = TimeZone.getDefault();
		try {
			// A default zone with a half-hour offset makes any header formatted in local time
			// differ from the expected UTC one; the finally block restores the default so later
			// tests see the usual zone.
			TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
			SimpleDateFormat utc = new SimpleDateFormat("MM/dd HH:mm");
			utc.setTimeZone(TimeZone.getTimeZone("UTC"));
			// The time is taken before configuring and again after it, and the header may match
			// either, so a minute rolling over during setup does not fail the test.
			long before = System.currentTimeMillis();
			configure(PILOT);
			String h = text(start(SchedL1.class), R.id.tvSchedHeader);
			String a = utc.format(new Date(before)), b = utc.format(new Date());
			assertTrue(h, h.equals("Updated " + a + "Z (All Times UTC)") || h.equals("Updated " + b + "Z (All Times UTC)"));
			Sched first = new SchedDao(app).getSchedsSorted().get(0);
			// The first schedule's zone name decides the header suffix, shown upper-cased: home
			// becomes (All Times HOME).
			first.setTimezone("home");
			new SchedDao(app).store(first);
			assertTrue(text(start(SchedL1.class), R.id.tvSchedHeader).endsWith("Z (All Times HOME)"));
			// With no schedules left, the header keeps the load time but drops the zone suffix.
			new SchedDao(app).deleteAll();
			assertTrue(text(start(SchedL1.class), R.id.tvSchedHeader).matches("Updated \\d\\d/\\d\\d \\d\\d:\\d\\dZ"));
		} finally {
			TimeZone.setDefault(tz);
		}
	}

	@Test
	public void scheduleLegsShowSwatchesAndOfferTheLegActions() throws Exception {
		SchedL2 l2 = legs("N512GX G450");
		assertEquals(list(LEG1, "03/10 1900 KPBI-KTEB 1001/2", "03/12 1300 KTEB-CYUL 1002/1"), texts(l2));
		ListView lv = l2.findViewById(R.id.sl1istView);
		// The row's colour swatch is a ShapeDrawable, and the first leg's paint colour must be rgb
		// 0, 128, 0.
		ShapeDrawable swatch = (ShapeDrawable) lv.getChildAt(0).findViewById(R.id.vColor).getBackground();
		assertEquals(Color.rgb(0, 128, 0), swatch.getPaint().getColor());
		tapRow(l2, R.id.sl1istView, LEG1);
		assertEquals(list("Details", "Contacts", "Load", "Weather", "NOTAMS", "Cancel"), items());
		// Cancel only closes the dialog, so no activity is started.
		pick("Cancel");
		assertNull(shadowOf(l2).getNextStartedActivity());
	}

	@Test
	public void legDetailsShowTheTextAsAPageWithTheScheduleMenu() throws Exception {
		SchedL2 l2 = legs("N512GX G450");
		tapRow(l2, R.id.sl1istView, LEG1);
		pick("Details");
		SchedDetails d = follow(l2, SchedDetails.class);
		WebView wv = d.findViewById(R.id.wvDetails);
		// The details must reach the WebView as HTML, with br tags between their three lines.
		assertEquals("Trip 1001 leg 1 KTEB-KPBI<br>Pax 4, catering on board<br>FBO Signature TEB",
				shadowOf(wv).getLastLoadData().data);
		// The details page offers the leg actions except Details itself, and picking Contacts
		// starts the contacts screen.
		assertEquals(list("Contacts", "Load", "Weather", "NOTAMS", "Cancel"), menu(d, "Contacts"));
		assertEquals(SchedContacts.class.getName(), started(d));
	}

	@Test
	public void legContactsOfferTheDialerEmailAndBrowser() throws Exception {
		SchedL2 l2 = legs("N512GX G450");
		tapRow(l2, R.id.sl1istView, LEG1);
		pick("Contacts");
		SchedContacts c = follow(l2, SchedContacts.class);
		assertEquals(list("FBO: Signature TEB", "Pax lead: J. Smith"), texts(c));
		tapRow(c, R.id.sl1istView, "FBO");
		assertEquals(list("201-555-0100", "teb@fbo.example.com", "http://www.fbo.example.com", "Cancel"), items());
		pick("201-555-0100");
		Intent dial = shadowOf(c).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The dial intent gets the number with its dashes removed.
		assertEquals("tel:2015550100", dial.getDataString());
		tapRow(c, R.id.sl1istView, "FBO");
		pick("teb@fbo.example.com");
		Intent mail = shadowOf(c).getNextStartedActivity();
		// Email goes through a chooser whose wrapped intent carries the address in EXTRA_EMAIL.
		assertEquals(Intent.ACTION_CHOOSER, mail.getAction());
		assertArrayEquals(new String[] { "teb@fbo.example.com" },
				((Intent) mail.getParcelableExtra(Intent.EXTRA_INTENT)).getStringArrayExtra(Intent.EXTRA_EMAIL));
		tapRow(c, R.id.sl1istView, "FBO");
		pick("http://www.fbo.example.com");
		assertEquals("http://www.fbo.example.com", browsed(c));
		tapRow(c, R.id.sl1istView, "Pax lead");
		// The pax lead has only a phone number, so the dialog lists just that entry and Cancel.
		assertEquals(list("917-555-0123", "Cancel"), items());
	}

	@Test
	public void loadStoresTheServersLegAndOpensTheFlightLog() throws Exception {
		SchedL2 l2 = legs("N512GX G450");
		tapRow(l2, R.id.sl1istView, LEG1);
		pick("Load");
		assertEquals(FlogTrips.class.getName(), started(l2));
		FlLeg leg = FLogDao.getInstance(app).findLeg(1001, 1);
		// Load stores the server's leg, here with FAR code 135 and its two crews in order.
		assertEquals(135, leg.PreFlight.FARCode);
		assertEquals("CP1 FO1", leg.Crews.get(0).CrewID + " " + leg.Crews.get(1).CrewID);
		// The configured crew list becomes PILOT1 followed by the leg's two crews.
		assertEquals("PILOT1,CP1,FO1", ConfigDao.getInstance(app).getCrewList());
	}

	@Test
	public void aFailedLoadIsShownAndOpensNothing() throws Exception {
		SchedL2 l2 = legs("N512GX G450");
		// With the network off, Load reports the failure and starts nothing.
		noNetwork();
		tapRow(l2, R.id.sl1istView, LEG1);
		pick("Load");
		assertTrue(dialogMessage(), dialogMessage().startsWith("No internet connection"));
		assertNull(shadowOf(l2).getNextStartedActivity());
	}

	@Test
	public void loadingAnAlreadyLoadedLegAsksOverwriteViewOrCancel() throws Exception {
		SchedL2 l2 = legs("N512GX G450");
		new WebServices().loadLeg(app, 1001, 1);
		FLogDao dao = FLogDao.getInstance(app);
		// The stored leg is changed to FAR 91 and committed, so each answer shows whether the
		// server copy replaced it.
		dao.findLeg(1001, 1).PreFlight.FARCode = 91;
		dao.commitChanges();
		// Worked through: neutral opens the flight log and keeps 91, No opens nothing and keeps
		// 91, and OK overwrites with the server's 135 and opens the flight log.
		int[] answers = { DialogInterface.BUTTON_NEUTRAL, NO, OK };
		for (int answer : answers) {
			tapRow(l2, R.id.sl1istView, LEG1);
			pick("Load");
			assertEquals("This leg has already been loaded.  Do you wish to overwrite this leg?", dialogMessage());
			press(answer);
			if (answer == NO)
				assertNull(shadowOf(l2).getNextStartedActivity());
			else
				assertEquals(FlogTrips.class.getName(), started(l2));
			assertEquals(answer == OK ? 135 : 91, dao.findLeg(1001, 1).PreFlight.FARCode);
		}
		// Three loads of the same leg still leave trip 1001 with one leg, so overwriting replaces
		// the leg rather than adding one.
		assertEquals(1, dao.findTrip(1001).Legs.size());
	}

	@Test
	public void loadFollowsTheLegsActivityTypeAndTheEnabledScreens() throws Exception {
		SchedL2 l2 = legs("CP1 Captain");
		// The flag is reset first, so the later assertion proves that loading this duty leg set
		// it.
		DutyEdit.isFromLoad = false;
		tapRow(l2, R.id.sl1istView, "Standby");
		pick("Load");
		assertTrue(DutyEdit.isFromLoad);
		// A duty leg fills DutyList.duty from the schedule: crew CP1, duty type 2, begin and end
		// times, and TEB at both ends.
		assertEquals("CP1 2 1773230400000 1773259200000 TEB TEB", DutyList.duty.CrewID + " " + DutyList.duty.DutyType
				+ " " + DutyList.duty.BeginDT + " " + DutyList.duty.EndDT + " " + DutyList.duty.BeginApID + " "
				+ DutyList.duty.EndApID);
		DutyEdit e = follow(l2, DutyEdit.class);
		assertEquals("CP1", text(e, R.id.acCrewID1));
		assertEquals("TEB", text(e, R.id.etBeginAP));
		// with the duty screen off a duty leg loads nothing; with the log off neither does a flight leg
		ConfigDao.getInstance(app).set("DutyTabEnable", "false");
		tapRow(l2, R.id.sl1istView, "Standby");
		pick("Load");
		// Both flags are off before the flight leg's Load, so neither load may start an activity
		// or store leg 1001/1.
		ConfigDao.getInstance(app).set("LogTabEnable", "false");
		tapRow(l2, R.id.sl1istView, LEG1);
		pick("Load");
		assertNull(shadowOf(l2).getNextStartedActivity());
		assertFalse(FLogDao.getInstance(app).legExist(1001, 1));
	}

	@Test
	public void legWeatherAndNotamsOpenTheBrowserForBothAirports() throws Exception {
		SchedL2 l2 = legs("N512GX G450");
		tapRow(l2, R.id.sl1istView, LEG1);
		pick("Weather");
		// Both airports of the leg are passed comma-joined to the weather and NOTAM pages.
		assertTrue(browsed(l2).contains("station_ids=KTEB,KPBI&"));
		tapRow(l2, R.id.sl1istView, LEG1);
		pick("NOTAMS");
		assertTrue(browsed(l2).endsWith("retrieveLocId=KTEB,KPBI"));
	}

	/** Configures PILOT, opens the schedule and taps the one with that text. */
	private SchedL2 legs(String sched) throws Exception {
		configure(PILOT);
		SchedL1 s = start(SchedL1.class);
		tapRow(s, R.id.sl1istView, sched);
		return follow(s, SchedL2.class);
	}

	/** The row texts of the activity's sl1istView. */
	private static List<String> texts(Activity a) {
		ListView lv = a.findViewById(R.id.sl1istView);
		// populateItems makes the shadow list build its row views; the loop then reads the smText
		// view of each row.
		shadowOf(lv).populateItems();
		List<String> l = new ArrayList<String>();
		for (int i = 0; i < lv.getChildCount(); i++)
			l.add(((TextView) lv.getChildAt(i).findViewById(R.id.smText)).getText().toString());
		return l;
	}
}
