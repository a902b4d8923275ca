/*
 * Tests the duty list and Duty edit under the PILOT configuration: list order and status colours,
 * a submit that turns a second crew ID into a second duty, the edit's checks with the risk
 * picker's bounds, and a failed submit. newDuty walks from the main menu through the duty list's
 * New button and returns the edit screen. duty builds records that a test stores through DutyDao
 * before opening the list. Status 3 shows red, 4 yellow and 5 green, and a successful submit sets
 * 5.
 */
package com.galtebex.arincfosmobilean.activity.duty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.galtebex.arincfosmobilean.R;
import com.galtebex.arincfosmobilean.activity.FormTest;
import com.galtebex.arincfosmobilean.activity.MainMenu;
import com.galtebex.arincfosmobilean.dao.ConfigDao;
import com.galtebex.arincfosmobilean.dao.Duty;
import com.galtebex.arincfosmobilean.dao.DutyDao;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.junit.Test;

/** The duty list and Duty edit; the duty's checks; the risk picker (NumberPicker). */
public class DutyTest extends FormTest {

	/**
	 * Configures the device as PILOT and opens a blank duty through the main menu, the duty list
	 * and its New button.
	 */
	private DutyEdit newDuty() throws Exception {
		configure(PILOT);
		MainMenu m = start(MainMenu.class);
		tapRow(m, R.id.mmListView, "Duty");
		DutyList l = follow(m, DutyList.class);
		tap(l, R.id.newDutyButton);
		return follow(l, DutyEdit.class);
	}

	/**
	 * Builds a duty whose end is exactly eight hours, 8 × 3,600,000 ms, after its begin.
	 */
	private static Duty duty(String crew, int type, long begin, int status) {
		Duty d = new Duty();
		d.CrewID = crew;
		d.DutyType = type;
		d.BeginDT = begin;
		d.EndDT = begin + 8 * 3600000;
		d.Status = status;
		return d;
	}

	@Test
	public void dutiesListedByBeginTime() throws Exception {
		configure(PILOT);
		DutyDao dao = DutyDao.getInstance(app);
		// The duties are stored out of begin order, so the list has to sort them by BeginDT
		// itself.
		dao.store(duty("CP1", 2, 1773302400000L, 5)); // 03/12/26 08:00Z
		dao.store(duty("PILOT1", 1, 1773129600000L, 4));
		dao.store(duty("PILOT1", 4, 1773216000000L, 3));
		dao.commitChanges();
		MainMenu m = start(MainMenu.class);
		tapRow(m, R.id.mmListView, "Duty");
		DutyList l = follow(m, DutyList.class);
		assertEquals("03/10/26 08:00 PILOT1 DUTY|03/11/26 08:00 PILOT1 TRNG|03/12/26 08:00 CP1 STBY|",
				text(l, R.id.sl1istView));
		// The colours follow the sorted rows: status 4 yellow, 3 red, 5 green.
		assertEquals(Arrays.asList(color(R.color.statusYellow), color(R.color.statusRed), color(R.color.statusGreen)),
				colors(l));
		menu(l, "New");
		DutyEdit e = follow(l, DutyEdit.class);
		assertEquals("PILOT1", e.acCrewID1.getText().toString());
		// New from the menu fills crew 1 with the configured user and sets the type to Duty.
		assertEquals("Duty", e.spDutyType.getSelectedItem().toString());
	}

	/** A second crew ID on a new duty makes a second duty; both are sent. */
	@Test
	public void newDutyWithSecondCrewSubmitted() throws Exception {
		DutyEdit e = newDuty();
		// The expected day is formatted in UTC from the duty's own begin, so the test holds
		// whatever day it runs.
		SimpleDateFormat f = new SimpleDateFormat("MM-dd-yyyy");
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		String day = f.format(new Date(e.duty.BeginDT));
		assertEquals(Arrays.asList("PILOT1", "CP1"), Arrays.asList(e.acCrewID2.getAdapter().getItem(0),
				e.acCrewID2.getAdapter().getItem(1)));
		assertEquals("Begin (H)", e.tvBeginDT.getText().toString());
		select(e, R.id.spDutyType, "Standby");
		time(e, R.id.btnBeginTime, 8, 0);
		time(e, R.id.btnEndTime, 16, 30);
		type(e, R.id.etBeginAP, "TEB");
		type(e, R.id.etEndAP, "PBI");
		// Two steps up from 0 give the first duty a risk of 2, while the second duty is sent with
		// 0.
		step(e, R.id.npRisk, true);
		step(e, R.id.npRisk, true);
		type(e, R.id.etComment, "Home standby");
		type(e, R.id.acCrewID2, "CP1");
		tap(e, R.id.submitDutyButton);
		List<Map<String, String>> s = sent("LogDuty");
		assertEquals(2, s.size());
		Map<String, String> d = s.get(0);
		// userPass is empty because no prompt was shown, and dutyValue 2 is the code sent for
		// Standby.
		assertEquals(Arrays.asList("PILOT1", "PILOT1", "", "2", day + " 08:00", day + " 16:30", "HOME", "TEB", "PBI", "2",
				"Home standby"), Arrays.asList(d.get("userID"), d.get("crewID"), d.get("userPass"), d.get("dutyValue"),
						d.get("beginDT"), d.get("endDT"), d.get("tzType"), d.get("beginApID"), d.get("endApID"),
						d.get("risk"), d.get("comment")));
		d = s.get(1);
		assertEquals(Arrays.asList("CP1", "2", day + " 08:00", "TEB", "0"), Arrays.asList(d.get("crewID"),
				d.get("dutyValue"), d.get("beginDT"), d.get("beginApID"), d.get("risk")));
		for (Duty x : DutyDao.getInstance(app).findAll())
			assertEquals(5, x.Status);
		assertTrue(e.isFinishing());
	}

	/** Crew, begin before end, at most 24 h for types 1-3; the risk picker's range 0-99; Delete. */
	@Test
	public void dutyChecksRiskRangeAndDelete() throws Exception {
		DutyEdit e = newDuty();
		// A blank crew with untouched times, begin equal to end, reports both errors in one
		// dialog, in that order.
		type(e, R.id.acCrewID1, " ");
		tap(e, R.id.saveDutyButton);
		assertEquals("Please correct the following:\n\nCrew ID 1\nBegin is equal to End", dialogMessage());
		type(e, R.id.acCrewID1, "PILOT1");
		time(e, R.id.btnBeginTime, 10, 0);
		// Begin 10:00 and end 09:00 on the same day is rejected as begin after end.
		time(e, R.id.btnEndTime, 9, 0);
		tap(e, R.id.saveDutyButton);
		assertEquals("Please correct the following:\n\nBegin is after End", dialogMessage());
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		// Moving the end date two days later gives 48 h − 1 h = 47 h, which exceeds the 24-hour
		// limit for the default Duty type.
		c.setTimeInMillis(e.duty.BeginDT + 2 * 86400000L);
		date(e, R.id.btnEndDate, c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
		tap(e, R.id.saveDutyButton);
		assertEquals("Please correct the following:\n\nDuty more than 24 hours", dialogMessage());
		// Training is type 4, outside types 1-3, so the same 47 hours now saves.
		select(e, R.id.spDutyType, "Training");
		// Typing 150 into the picker is held to its upper bound of 99.
		typeNumber(e, R.id.npRisk, "150");
		tap(e, R.id.saveDutyButton);
		assertTrue(e.isFinishing());
		Duty d = DutyDao.getInstance(app).findAll().get(0);
		assertEquals(Arrays.asList(3, 4, 99, 47), Arrays.asList(d.Status, d.DutyType, d.Risk,
				(int) ((d.EndDT - d.BeginDT) / 3600000)));
		DutyList l = start(DutyList.class);
		tapRow(l, R.id.sl1istView, "PILOT1 TRNG");
		e = follow(l, DutyEdit.class);
		// A duty opened from the list has its second crew row hidden.
		assertEquals(View.GONE, e.findViewById(R.id.trCrew2).getVisibility());
		EditText risk = e.findViewById(R.id.npRisk).findViewById(R.id.etNumPick);
		assertEquals("99", risk.getText().toString());
		step(e, R.id.npRisk, true);
		assertEquals("99", risk.getText().toString());
		step(e, R.id.npRisk, false);
		assertEquals("98", risk.getText().toString());
		// Clearing the field, stepping down and then up gives 1, as it would if the empty field
		// were read as 0 and the lower bound 0 held.
		typeNumber(e, R.id.npRisk, "");
		step(e, R.id.npRisk, false);
		step(e, R.id.npRisk, true);
		assertEquals("1", risk.getText().toString());
		// Delete asks for confirmation, and OK removes the only stored duty and finishes the
		// screen.
		tap(e, R.id.deleteDutyButton);
		press(OK);
		assertTrue(e.isFinishing());
		assertTrue(DutyDao.getInstance(app).findAll().isEmpty());
	}

	/** A failed submit is shown before the screen closes; crew IDs join the crew list as whole entries. */
	@Test
	public void failedSubmitShownAndCrewListEntries() throws Exception {
		DutyEdit e = newDuty();
		ConfigDao cfg = ConfigDao.getInstance(app);
		cfg.setCrewList("");
		time(e, R.id.btnBeginTime, 8, 0);
		time(e, R.id.btnEndTime, 16, 0);
		type(e, R.id.acCrewID2, "CP");
		// With no network both duties fail, each adding one line to the error dialog, and the edit
		// stays open until OK is pressed.
		noNetwork();
		tap(e, R.id.submitDutyButton);
		assertEquals("PILOT1,CP", cfg.getCrewList());
		assertEquals("Submit complete with errors:\nDuty submit failed:\nNo internet connection (LogDuty)\n"
				+ "No internet connection (LogDuty)\n\n", dialogMessage());
		assertTrue(!e.isFinishing());
		press(OK);
		assertTrue(e.isFinishing());
		// CP is added even though CP1 begins with it, so list entries are compared whole, not by
		// prefix.
		cfg.setCrewList("CP1");
		cfg.addCrewToList("CP");
		assertEquals("CP1,CP", cfg.getCrewList());
		DutyList.duty = null; // as after the system restarts the process
		// With no duty held, DutyEdit finishes at once instead of showing a form.
		assertTrue(start(DutyEdit.class).isFinishing());
	}
}
