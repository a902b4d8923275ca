/*
 * Checks ConfigDao, SchedDao and FLogDao against the object database, across both ways a container
 * can end. Closing through Db4oHelper commits. dropContainer only nulls Db4oHelper's static oc
 * field, so whatever was not committed before the drop is gone when the DAOs next read. Each test
 * writes, ends the container one way or the other, and reads back through the same DAO objects.
 */
package com.galtebex.arincfosmobilean.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.galtebex.arincfosmobilean.AppTest;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.List;

/** The DAOs over the object database: their rules, and what a closed and reopened file still holds. */
public class DbStoreTest extends AppTest {

	@Test
	public void configSetUpdateDeleteSurviveReopen() throws Exception {
		ConfigDao cfg = ConfigDao.getInstance(app);
		assertTrue(cfg.isConfigEmpty());
		// A missing key reads as an empty string, not null.
		assertEquals("", cfg.getConfigValue("Missing"));
		cfg.set(ConfigDao.HOST_URL, "http://a");
		// A second set on the same key replaces the value, so there are 2 entries, not 3.
		cfg.set(ConfigDao.HOST_URL, "http://b");
		cfg.set("PromptOnSubmit", "TRUE");
		assertEquals(2, cfg.findAll().size());
		new Db4oHelper(app).close();

		assertEquals("http://b", cfg.getHostUrl());
		assertTrue(cfg.getPromptOnSubmit());
		assertEquals(2, cfg.findAll().size());
		cfg.deleteAll();
		// deleteAll survives the drop, so it commits on its own; so does set below.
		dropContainer();
		assertTrue(cfg.isConfigEmpty());
		cfg.set(ConfigDao.USER_ID, "PILOT1");
		dropContainer();
		assertEquals("PILOT1", cfg.getUserID());
	}

	/** Schedules by type descending, then text ascending; getSched needs all three values to match. */
	@Test
	public void schedOrderAndLookup() throws Exception {
		configure(PILOT);
		SchedDao dao = new SchedDao(app);
		Sched extra = new Sched();
		extra.setID("N1");
		extra.setType("AC");
		extra.setText("A320 N1");
		dao.store(extra);
		// The added schedule is committed before the close, so there are 4 schedules: the 3 loaded
		// by configure plus this one.
		dao.db().commit();
		new Db4oHelper(app).close();

		List<Sched> s = dao.getSchedsSorted();
		assertEquals(4, s.size());
		// Types sort descending (PAX, CREW, AC), and within AC the text sorts ascending: A320 N1
		// before N512GX G450.
		assertEquals("PAX CREW AC AC", s.get(0).getType() + " " + s.get(1).getType() + " " + s.get(2).getType() + " "
				+ s.get(3).getType());
		assertEquals("A320 N1", s.get(2).getText());
		assertEquals("N512GX G450", s.get(3).getText());
		// The lookup returns the stored object itself, and only when ID, text and type all match.
		assertSame(s.get(3), dao.getSched("N512GX", "N512GX G450", "AC"));
		assertNull(dao.getSched("N512GX", "N512GX G450", "CREW"));
		assertNull(dao.getSched("N1", "N512GX G450", "AC"));
	}

	/** A trip stored after its legs and expenses were edited, added or removed keeps exactly that; uncommitted edits are lost. */
	@Test
	public void tripEditsSurviveReopen() throws Exception {
		configure(PILOT);
		WebServices ws = new WebServices();
		ws.loadLeg(app, 1001, 1);
		ws.loadLeg(app, 1001, 2);
		ws.loadLeg(app, 1002, 1);
		FLogDao dao = FLogDao.getInstance(app);
		// A null trip gets a blank receipt number; a trip with no receipts gets 1.
		assertEquals("", dao.getNextRecieptNumber(null));
		assertEquals("1", dao.getNextRecieptNumber(dao.findTrip(1002)));
		FlTrip trip = dao.findTrip(1001);
		FlLeg leg1 = trip.Legs.get(0), leg2 = trip.Legs.get(1);
		// The leading space does not stop this receipt counting as 7, so the next number is 8.
		leg1.Expenses.get(0).ReceiptNum = " 7";
		leg1.Expenses.get(0).Amount = 9.99;
		leg2.Expenses.remove(0);
		FlExpense added = dao.addNewExpense(leg2);
		assertEquals("8", dao.getNextRecieptNumber(trip));
		added.ReceiptNum = "8";
		// Only what is committed here survives the drop; the tail number and crew edits after it
		// are lost.
		dao.commitChanges(trip);
		leg1.TailNumber = "UNSAVED";
		leg2.Crews.clear();
		dropContainer();

		trip = dao.findTrip(1001);
		leg1 = trip.Legs.get(0);
		leg2 = trip.Legs.get(1);
		assertEquals("N512GX", leg1.TailNumber);
		assertEquals(2, leg2.Crews.size());
		assertEquals(" 7", leg1.Expenses.get(0).ReceiptNum);
		assertEquals(9.99, leg1.Expenses.get(0).Amount, 0);
		assertEquals(1, leg2.Expenses.size());
		assertEquals("8", leg2.Expenses.get(0).ReceiptNum);
		// Parent links from expense to leg and from leg to trip come back pointing at the reloaded
		// objects.
		assertSame(leg2, leg2.Expenses.get(0).Parent);
		assertSame(trip, leg2.Parent);
		assertEquals("9", dao.getNextRecieptNumber(trip));

		// Deleting a leg or trip that does not exist changes nothing; only leg 1 goes.
		dao.deleteLeg(1001, 3);
		dao.deleteLeg(1003, 1);
		dao.deleteLeg(1001, 1);
		dropContainer();
		trip = dao.findTrip(1001);
		assertEquals(1, trip.Legs.size());
		assertEquals(2, trip.Legs.get(0).LegNumber);
		assertFalse(dao.legExists(1001, 1));
		dao.deleteTrip(1002);
		dropContainer();
		assertNull(dao.findTrip(1002));
		// Only trip 1001 is left.
		assertEquals(1, dao.findAllSorted().size());
	}

	/** Drops the open container without closing it, as when the app's process is killed. */
	private static void dropContainer() throws Exception {
		// Reflection reaches the private static container so it can be dropped without close() and
		// its commit.
		Field oc = Db4oHelper.class.getDeclaredField("oc");
		oc.setAccessible(true);
		oc.set(null, null);
	}
}
