/*
 * Runs the WebServices SOAP client against the test server the base class provides, and reads each
 * result back through the DAOs: config, codes, schedules, briefs and trip legs. A failed call
 * throws an exception whose message ends with the client method in parentheses. The error test
 * then checks that the stored config, schedules and trips are unchanged.
 */
package com.galtebex.arincfosmobilean.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertThrows;

import com.galtebex.arincfosmobilean.AppTest;
import com.galtebex.arincfosmobilean.Util;

import org.junit.Test;
import org.junit.function.ThrowingRunnable;

import java.util.List;

/** The SOAP client's loaders, read back through the DAOs, and its error paths, against the server stand-in. */
public class WebServicesTest extends AppTest {

	/** Config (HostUrl rewritten), codes, and the nested schedule lists with their empty ("anyType{}") values. */
	@Test
	public void loadsConfigCodesAndNestedSchedules() throws Exception {
		configure(PILOT);
		ConfigDao cfg = ConfigDao.getInstance(app);
		// The stored host URL points at the test server's port, not at what the config load
		// delivered.
		assertEquals("http://127.0.0.1:" + server.port() + "/fosws/mobilewsan.asmx", cfg.getHostUrl());
		assertEquals("pilot-device-key", cfg.getDevicePass());
		assertEquals("PILOT1,CP1", cfg.getCrewList());
		assertFalse(cfg.getPromptOnSubmit());
		assertEquals("H", cfg.getTzLabel());
		// A schedule load has been recorded.
		assertNotEquals(0, cfg.getLastSchedLoad().getTime());

		CodeDao codes = CodeDao.getInstance(app);
		assertEquals("P135", codes.getCode(CodeDao.CERT, 135));
		assertEquals(45.0, codes.getCost(2), 0);
		assertTrue(codes.isReceiptRequired(1));
		List<Code> units = codes.getCodesByName(CodeDao.EXP_UNIT);
		assertEquals(7, units.size());
		assertEquals("EA", units.get(0).getCode()); // sorted by description: "Each" first

		List<Sched> scheds = new SchedDao(app).getSchedsSorted();
		// Type order matches SchedDao's descending sort.
		assertEquals("PAX CREW AC", scheds.get(0).getType() + " " + scheds.get(1).getType() + " " + scheds.get(2).getType());
		Sched ac = scheds.get(2);
		assertEquals(3, ac.getSchedLegs().size());
		SchedLeg leg = ac.getSchedLegs().get(0);
		assertEquals("KTEB", leg.getDepICAO());
		assertEquals(1773151200000L, leg.getLogBeginDT());
		assertTrue(leg.getDetail().startsWith("Trip 1001 leg 1 KTEB-KPBI\nPax 4"));
		// Empty values may come back null or blank, and nullToBlank reads both as blank.
		assertEquals("", Util.nullToBlank(leg.getActivityType()));
		List<SchedContact> contacts = leg.getSchedContacts();
		assertEquals(2, contacts.size());
		assertEquals("Signature TEB", contacts.get(0).getName());
		assertEquals("", Util.nullToBlank(contacts.get(0).getCell()));
		assertEquals("917-555-0123", contacts.get(1).getCell());
		// A leg without contacts gives an empty list, not null.
		assertEquals(0, ac.getSchedLegs().get(1).getSchedContacts().size());
		SchedLeg standby = scheds.get(1).getSchedLegs().get(1);
		assertEquals("STBY", standby.getActivityType());
		// Only the standby activity has its load-duty flag set.
		assertTrue(standby.getLoadDuty());
		assertFalse(scheds.get(1).getSchedLegs().get(0).getLoadDuty());

		List<Brief> briefs = new BriefDao(app).getBriefsSorted();
		assertEquals(2, briefs.size());
		assertEquals("1001", briefs.get(0).getTripNum());
		assertEquals(3, briefs.get(0).getBriefLegs().size());
		assertEquals("", Util.nullToBlank(briefs.get(1).getBriefLegs().get(0).getDetail()));
	}

	/** A trip leg with pre-flight, post-flight, crews and expenses; reloading a leg keeps the trip's other legs. */
	@Test
	public void loadLegStoresTripLeg() throws Exception {
		configure(PILOT);
		WebServices ws = new WebServices();
		// Leg 2 is loaded first, yet the legs list comes back in leg-number order.
		ws.loadLeg(app, 1001, 2);
		ws.loadLeg(app, 1001, 1);
		FLogDao dao = FLogDao.getInstance(app);
		FlTrip trip = dao.findTrip(1001);
		assertEquals(1773151200000L, trip.StartDate);
		assertEquals(2, trip.Legs.size());
		FlLeg leg = trip.Legs.get(0);
		assertEquals(1, leg.LegNumber);
		assertEquals("N512GX", leg.TailNumber);
		assertEquals(2, leg.NumEngs);
		assertFalse(leg.IsPart91);
		assertTrue(trip.Legs.get(1).IsPart91);
		assertEquals(4, leg.PreFlight.PaxCount);
		assertEquals("NF1001", leg.PreFlight.TripNoFly);
		assertEquals("", leg.PreFlight.SelecteeNoFly);
		assertEquals(135, leg.PreFlight.FARCode);
		// Off time is departure plus 7 minutes, and estimated on time is arrival minus 7 minutes.
		assertEquals(leg.DepDT + 7 * 60000, leg.PostFlight.OffTime);
		assertEquals(leg.ArrDT - 7 * 60000, leg.PostFlight.EstOnTime);
		assertEquals("KPBI", leg.PostFlight.ArrICAO);
		assertEquals(2, leg.Crews.size());
		assertEquals("FO1", leg.Crews.get(1).CrewID);
		assertEquals(2, leg.Crews.get(1).Position);
		FlExpense exp = leg.Expenses.get(0);
		assertEquals(3, exp.Status);
		assertEquals(6.12, exp.Amount, 1e-9);
		// A total of 2142.0 at 6.12 each means a quantity of 350.
		assertEquals(2142.0, exp.Total, 1e-9);
		assertEquals("SIG", exp.VendorID);
		assertEquals("", exp.Vendor);
		assertEquals("3", exp.ReceiptNum);
		assertTrue(exp.IsDepExp);
		// The leg's crew members not already in the list, FO2 and FO1, are appended to it.
		assertEquals("PILOT1,CP1,FO2,FO1", ConfigDao.getInstance(app).getCrewList());

		// Reloading leg 1 replaces the committed edit with the server's copy, keeps leg 2, and
		// still leaves a single trip.
		leg.TailNumber = "EDITED";
		dao.commitChanges(trip);
		ws.loadLeg(app, 1001, 1);
		trip = dao.findTrip(1001);
		assertEquals(2, trip.Legs.size());
		assertEquals("N512GX", trip.Legs.get(0).TailNumber);
		assertEquals(2, trip.Legs.get(1).LegNumber);
		assertEquals(1, dao.findAll().size());
	}

	/** A refused user password, a SOAP fault and a 404 page each give their message plus " (method)"; nothing stored changes. */
	@Test
	public void errorsKeepStoredData() throws Exception {
		configure(PILOT);
		WebServices ws = new WebServices();
		String url = server.url();
		// A wrong user password is refused.
		assertEquals("User authentication failed (loadConfig)",
				error(() -> ws.newConfiguration(app, PILOT, "PILOT1", "wrong", url)));
		// Pointing the host at an .aspx path gets a not-found page.
		assertEquals("Resource not found. Check host url. (loadConfig)",
				error(() -> ws.newConfiguration(app, PILOT, "PILOT1", "pilot1pass", url.replace(".asmx", ".aspx"))));
		ConfigDao cfg = ConfigDao.getInstance(app);
		// The failed config loads left the device password and host URL as they were.
		assertEquals("pilot-device-key", cfg.getDevicePass());
		assertTrue(cfg.getHostUrl().endsWith("mobilewsan.asmx"));

		cfg.set(ConfigDao.DEVICE_PASS, "bad");
		// A wrong device password makes schedule and leg loads fail; the 3 schedules remain and no
		// trip 1001 is stored.
		assertEquals("Device athentication failed (loadSched)", error(() -> ws.loadSched(app)));
		assertEquals("Device athentication failed (loadLeg)", error(() -> ws.loadLeg(app, 1001, 1)));
		assertEquals(3, new SchedDao(app).findAll().size());
		assertFalse(FLogDao.getInstance(app).tripExist(1001));
	}

	/**
	 * Returns the message of the exception the call throws, and fails the test if it throws none.
	 */
	private static String error(ThrowingRunnable call) {
		return assertThrows(Exception.class, call).getMessage();
	}
}
