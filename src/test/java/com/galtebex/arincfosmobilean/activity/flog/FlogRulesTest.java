/*
 * Drives the flight log's screens (trip legs, leg items, pre-flight, post-flight and expense)
 * through the helpers FormTest provides. Each test opens a trip or leg under a device profile
 * (PILOT or DEMO), taps, types and selects views by id, and reads the dialog that results. It
 * answers the dialog, then checks whether the screen finished and what the form object, FLogDao or
 * the submit queue now holds. Status 3 is what a plain save stores, and status 4 is what a queued
 * item stores.
 */
package com.galtebex.arincfosmobilean.activity.flog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.galtebex.arincfosmobilean.DateTime;
import com.galtebex.arincfosmobilean.R;
import com.galtebex.arincfosmobilean.activity.FormTest;
import com.galtebex.arincfosmobilean.dao.FLogDao;
import com.galtebex.arincfosmobilean.dao.FlCrewTime;
import com.galtebex.arincfosmobilean.dao.FlPostFlight;
import com.galtebex.arincfosmobilean.dao.Submit;

import java.util.Arrays;
import java.util.Locale;

import org.junit.Test;

/** The rules, branches and error paths of the flight log's forms. */
public class FlogRulesTest extends FormTest {
	/**
	 * Heading of every validation dialog; the tests append the failing field names, one per line,
	 * in the order the form checks them.
	 */
	static final String FIX = "Please correct the following:\n\n";

	/**
	 * Opens leg 1 of trip 1001 under the given profile, taps its Post-Flight row and takes the
	 * post-flight screen that tap led to.
	 */
	private FlogPostFlight postFlight(String device) throws Exception {
		FlogLegItems items = openLeg(device, 1001, 1);
		tapRow(items, R.id.sl1istView, "Post-Flight");
		return follow(items, FlogPostFlight.class);
	}

	/**
	 * The caller picks the leg, so receipt numbers offered on the new expense follow that leg's
	 * trip.
	 */
	private FlogExpense newExpense(FlogLegItems items) throws Exception {
		tap(items, "New Expense");
		return follow(items, FlogExpense.class);
	}

	/** Empties a box without leaving it, as before a tap on Save. */
	private static void clear(android.app.Activity a, int id) {
		((EditText) a.findViewById(id)).setText("");
	}

	/**
	 * Adds whole days, hours and minutes to the base instant for day 1 at 00:00; the 24L keeps the
	 * sum in long. For example, utc(10, 23, 40) gives (9 * 24 + 23) * 60 + 40 = 14380 minutes, so
	 * 862,800,000 ms past the base.
	 */
	private static long utc(int day, int hour, int minute) {
		return 1772323200000L + (((day - 1) * 24L + hour) * 60 + minute) * 60000; // March 2026
	}

	/**
	 * Declining Delete Trip keeps everything, Delete Leg removes only leg 2, and a confirmed
	 * Delete Trip then removes the trip.
	 */
	@Test
	public void deleteTripAndLegAskFirst() throws Exception {
		FlogLegs legs = openTrip(PILOT, 1001, 1, 2);
		menu(legs, "Delete Trip");
		assertEquals("Are you sure?", dialogMessage());
		// The refusal must leave the trip intact, or leg 2 could not be opened just below.
		press(NO);
		assertFalse(legs.isFinishing());
		tapRow(legs, R.id.sl1istView, "Leg 2 ");
		FlogLegItems items = follow(legs, FlogLegItems.class);
		menu(items, "Delete Leg");
		press(OK);
		assertTrue(items.isFinishing());
		assertNull(FLogDao.getInstance(app).findLeg(1001, 2));
		assertNotNull(FLogDao.getInstance(app).findLeg(1001, 1));
		// The legs screen is still open beneath the finished leg-items screen, so its menu can be
		// used again.
		menu(legs, "Delete Trip");
		press(OK);
		assertTrue(legs.isFinishing());
		assertNull(FLogDao.getInstance(app).findTrip(1001));
	}

	/** A submit that fails (here with no network) is shown, and the screen closes once it is read. */
	@Test
	public void failedSubmitShownBeforeTheScreenCloses() throws Exception {
		FlogLegItems items = openLeg(PILOT, 1001, 1);
		// With no network, the leg's only queued item, its expense, fails on its AddExpense call.
		noNetwork();
		tap(items, "Submit Leg");
		assertEquals("Submit complete with errors:\nExpense submit failed:\nNo internet connection (AddExpense)\n\n",
				dialogMessage());
		// The screen stays open while the error is showing and finishes only once it is dismissed.
		assertFalse(items.isFinishing());
		press(OK);
		assertTrue(items.isFinishing());
		// The failed expense keeps status 4, the queued status, and is not marked as sent.
		assertEquals(4, FLogDao.getInstance(app).findLeg(1001, 1).Expenses.get(0).Status);
	}

	/** A commercial FAR needs ID Checked and (weight-and-balance on for DEMO) the weights; then the no-fly warning. */
	@Test
	public void preFlightChecksAndNoFlyWarning() throws Exception {
		FlogLegItems items = openLeg(DEMO, 1001, 1);
		tapRow(items, R.id.sl1istView, "Pre-Flight");
		FlogPreFlight p = follow(items, FlogPreFlight.class);
		// With Max TOW at 0, it joins the untouched Actual TOW and Planned Landing Wt in the list;
		// ID Checked comes last.
		clear(p, R.id.etMaxTOW); // a blank box reads as 0
		tap(p, R.id.savePreflightButton);
		assertEquals(FIX + "Max TOW\nActual TOW\nPlanned Landing Wt\nID Checked", dialogMessage());
		assertFalse(p.isFinishing());
		tap(p, R.id.tbtnIdChecked);
		type(p, R.id.etMaxTOW, "70000");
		type(p, R.id.etActualTOW, "65000");
		type(p, R.id.etLndWt, "60000");
		tap(p, R.id.savePreflightButton);
		// Once every field passes, the save stops again on the no-fly list warning.
		assertTrue(dialogMessage().startsWith("The Master and Trip NoFly/Selectee list numbers are not synchronized."));
		// Answering No leaves the form open.
		press(NO);
		assertFalse(p.isFinishing());
		tap(p, R.id.submitPreflightButton);
		press(OK); // Save & Exit: stored as queued, nothing sent
		assertTrue(p.isFinishing());
		assertEquals(4, FLogDao.getInstance(app).findLeg(1001, 1).PreFlight.Status);
		// The item is only queued: the count is 1 and the server has no AddPreFlight call.
		assertEquals(1, Submit.getInstance(app).QueuedCount(app));
		assertTrue(sent("AddPreFlight").isEmpty());
		// Part 91: no ID, weight or no-fly checks
		p = start(FlogPreFlight.class);
		// Under Part 91, a Max TOW of 0 and a blank Fuel Out both pass.
		select(p, R.id.spFAR, "Part 91");
		tap(p, R.id.tbtnIdChecked);
		type(p, R.id.etMaxTOW, "0");
		clear(p, R.id.etFuelOut);
		tap(p, R.id.savePreflightButton);
		assertTrue(p.isFinishing());
		// The blank Fuel Out box is stored as 0, and the plain save stores status 3.
		assertEquals(0, p.preFlight.FuelOut);
		assertEquals(3, p.preFlight.Status);
		assertEquals(91, p.preFlight.FARCode);
		assertFalse(p.preFlight.IsIdChecked);
	}

	@Test
	public void postFlightTimesRollPastMidnightAndMustBeInOrder() throws Exception {
		FlogPostFlight p = postFlight(PILOT);
		type(p, R.id.etFuelOut, "5000");
		type(p, R.id.etFuelIn, "1000");
		// Each time earlier on the clock than the one before rolls into the next day. Off at 00:15
		// follows Out at 23:40, so flight time (Off to On) is 1:45 and block time (Out to In) is
		// 23:40 to 01:55, or 2:15.
		time(p, R.id.btnOutTime, 23, 40);
		time(p, R.id.btnOffTime, 0, 15);
		time(p, R.id.btnOnTime, 2, 0);
		time(p, R.id.btnInTime, 1, 55);
		assertEquals("Flight Time: 01:45  Block Time: 02:15", p.tvBlockTimes.getText().toString());
		tap(p, R.id.savePostFlightButton);
		// In at 01:55 falls before On at 02:00, so the order check fails.
		assertEquals(FIX + "Out, Off, On, In", dialogMessage());
		// Block time becomes 23:40 to 02:10, which is 2:30; flight time does not change.
		time(p, R.id.btnInTime, 2, 10);
		assertEquals("Flight Time: 01:45  Block Time: 02:30", p.tvBlockTimes.getText().toString());
		tap(p, R.id.savePostFlightButton);
		assertTrue(p.isFinishing());
		FlPostFlight pf = p.postFlight;
		assertEquals(3, pf.Status);
		// Only Out stays on day 10; Off, On and In are stored on day 11.
		assertEquals(utc(10, 23, 40), pf.OutTime);
		assertEquals(utc(11, 0, 15), pf.OffTime);
		assertEquals(utc(11, 2, 0), pf.OnTime);
		assertEquals(utc(11, 2, 10), pf.InTime);
	}

	/** ICAO codes, diverts, fuel, approaches, night and IMC time; a return to the origin skips the checks. */
	@Test
	public void postFlightChecks() throws Exception {
		FlogPostFlight p = postFlight(PILOT);
		// With both divert toggles on and the departure ICAO unchanged, the departure matches the
		// original. Arrival is blank, fuel is untouched, the ILS approach has number 0, and Night
		// and IMC are 3:00; each of these fails its own check.
		tap(p, R.id.tbtnDepDivert);
		tap(p, R.id.tbtnArrDivert);
		type(p, R.id.etArrAp, "");
		select(p, R.id.spAppType1, "ILS");
		time(p, R.id.btnNightTime, 3, 0);
		time(p, R.id.btnIMCTime, 3, 0);
		tap(p, R.id.savePostFlightButton);
		assertEquals(FIX + "Dep Divert ICAO = Orig ICAO\nArr ICAO\nFuel Out <= Fuel In\nApproach 1 Num\nNight Time\nIMC Time",
				dialogMessage());
		// KPBI equals the leg's original arrival, so with Arr Divert on the next save still fails,
		// and the night landing with zero night time fails too.
		type(p, R.id.etDepAp, "KEWR");
		type(p, R.id.etArrAp, "KPBI");
		type(p, R.id.etFuelOut, "5000");
		type(p, R.id.etFuelIn, "1000");
		step(p, R.id.npAppNum1, true);
		time(p, R.id.btnNightTime, 0, 0);
		time(p, R.id.btnIMCTime, 1, 0);
		tap(p, R.id.tbtnNightLanding);
		tap(p, R.id.savePostFlightButton);
		assertEquals(FIX + "Arr Divert ICAO = Orig ICAO\nNight TO/Lnd", dialogMessage());
		assertFalse(p.isFinishing());
		// Lowercase kewr passes the divert check, and ArrICAO stores it as typed.
		type(p, R.id.etArrAp, "kewr");
		// Clearing Hobbs Begin makes the box show 0.0 at once; the text helper ends each view's
		// text with a bar.
		type(p, R.id.etHobbsBegin, "");
		assertEquals("0.0|", text(p, R.id.etHobbsBegin));
		// A blank flight level does not block the save.
		clear(p, R.id.etFlightLevel);
		tap(p, R.id.savePostFlightButton);
		assertTrue(p.isFinishing());
		assertEquals("KEWR", p.postFlight.DepICAO);
		assertTrue(p.postFlight.DepDivert);
		assertEquals("kewr", p.postFlight.ArrICAO);
		// ILS is stored as approach type 1, and the one step sets approach number 1.
		assertEquals(1, p.postFlight.ApproachType1);
		assertEquals(1, p.postFlight.ApproachNum1);
		assertTrue(p.postFlight.NightLnd);
	}

	/** DEMO's minimum delay is 15 minutes: an out time 20 minutes after the estimate needs a delay type. */
	@Test
	public void postFlightDelayNeedsType() throws Exception {
		FlogPostFlight p = postFlight(DEMO);
		type(p, R.id.etFuelOut, "5000");
		type(p, R.id.etFuelIn, "1000");
		// Out at 14:20 is past DEMO's minimum delay, so the save asks for a delay type until one
		// is chosen.
		time(p, R.id.btnOutTime, 14, 20);
		time(p, R.id.btnOffTime, 14, 30);
		tap(p, R.id.savePostFlightButton);
		assertEquals(FIX + "Delay Type", dialogMessage());
		select(p, R.id.spDelayType1, "Weather");
		tap(p, R.id.savePostFlightButton);
		assertTrue(p.isFinishing());
		// Weather is stored as delay code 1.
		assertEquals(1, p.postFlight.Delay1Code);
	}

	@Test
	public void augmentedCrewMakesCrewTimeRows() throws Exception {
		FlogPostFlight p = postFlight(PILOT);
		select(p, R.id.spPilotFlying, "FO1");
		select(p, R.id.spAppType1, "ILS");
		step(p, R.id.npAppNum1, true);
		step(p, R.id.npAppNum1, true);
		type(p, R.id.etFuelOut, "5000");
		type(p, R.id.etFuelIn, "1000");
		// FO1 is the pilot flying with two ILS approaches, and the augmented-crew toggle is on
		// when the save runs.
		tap(p, R.id.tbtnAugCrew);
		tap(p, R.id.savePostFlightButton);
		assertEquals("Augmented crew records have been created. You must enter/adjust times and values for each crew "
				+ "member prior to submitting this Post-Flight.", dialogMessage());
		FlogLegItems items = start(FlogLegItems.class);
		String rows = text(items, R.id.sl1istView);
		// There is one crew-time row per crew member after the Pre-Flight and Post-Flight rows,
		// and FO1's row is marked PF.
		assertTrue(rows, rows.startsWith("Pre-Flight|Post-Flight|Crew Time - CP1|Crew Time - FO1(PF)|"));
		FlCrewTime cp = p.postFlight.CrewTimes.get(0), fo = p.postFlight.CrewTimes.get(1);
		// Crew flight time is kept as an offset from DateTime.ZeroTime; here it is 165 minutes
		// (2:45), the same for both rows.
		assertEquals(DateTime.ZeroTime().getTime() + 165 * 60000, fo.FlightTime);
		// FO1, the pilot flying, gets the takeoff and the landing, and the two approaches are
		// counted in NumNonPrecApproach; CP1 gets none of these.
		assertEquals(Arrays.asList(1, 1, 2, 0), Arrays.asList(fo.NumTO, fo.NumLnd, fo.NumNonPrecApproach, fo.NumPrecApproach));
		assertEquals(Arrays.asList(0, 0, 0), Arrays.asList(cp.NumTO, cp.NumLnd, cp.NumNonPrecApproach));
		assertEquals(fo.FlightTime, cp.FlightTime);
		// Tapping a crew-time row starts no activity, so the next started intent is still the one
		// peeked before the tap.
		Intent last = shadowOf(items).peekNextStartedActivity();
		tapRow(items, R.id.sl1istView, "Crew Time - CP1");
		assertSame(last, shadowOf(items).peekNextStartedActivity());
		// Saving again with the toggle still on keeps the same two rows and shows the shorter
		// warning.
		p = start(FlogPostFlight.class);
		tap(p, R.id.savePostFlightButton);
		assertEquals("Augmented crew records exist, editing may be required prior to submitting.", dialogMessage());
		assertEquals(2, p.postFlight.CrewTimes.size());
		// Turning augmented crew off and saving removes every crew-time row.
		p = start(FlogPostFlight.class);
		tap(p, R.id.tbtnAugCrew);
		tap(p, R.id.savePostFlightButton);
		assertTrue(p.postFlight.CrewTimes.isEmpty());
	}

	/** The expense type sets pay type, cost, units, credit sign and airport; total = quantity x cost + tax. */
	@Test
	public void expenseTypeDefaultsAndCreditTotals() throws Exception {
		// The amounts below still use a decimal point under a comma locale.
		Locale.setDefault(Locale.GERMANY); // decimal comma
		FlogExpense x = newExpense(openLeg(PILOT, 1002, 1));
		// Catering allows one payment type and one unit, takes its 45.00 unit cost from the codes,
		// and fixes the expense on the arrival side.
		select(x, R.id.spExpType, "Catering");
		assertEquals(Arrays.asList("Company Card"), items(x.spPmtType));
		assertEquals(Arrays.asList("Each"), items(x.spQtyUnit));
		assertEquals("45.00", x.etUnitCost.getText().toString());
		assertEquals("45.00", x.etTotal.getText().toString());
		assertTrue(x.rbArrExp.isChecked());
		assertFalse(x.rgDepArrExp.isEnabled());
		assertFalse(x.tbtnCredit.isChecked());
		// Fuel Credit turns credit on, which negates the cost, switches to the departure side and
		// unlocks the side choice.
		select(x, R.id.spExpType, "Fuel Credit");
		assertTrue(x.tbtnCredit.isChecked());
		assertEquals("Cash", x.spPmtType.getSelectedItem().toString());
		assertEquals(5, items(x.spQtyUnit).size());
		assertTrue(x.rbDepExp.isChecked());
		assertTrue(x.rgDepArrExp.isEnabled());
		assertEquals("-45.00", x.etUnitCost.getText().toString());
		assertEquals("-45.00", x.etTotal.getText().toString());
		// The total becomes 2 x -45.00 = -90.00.
		type(x, R.id.etQty, "2");
		assertEquals("-90.00", x.etTotal.getText().toString());
		// Under credit, the typed tax also turns negative, so the total is -90.00 + -5.00 =
		// -95.00.
		type(x, R.id.etTax, "5");
		assertEquals("-5.00", x.etTax.getText().toString());
		assertEquals("-95.00", x.etTotal.getText().toString());
		// Turning credit off flips the sign of the cost and of the total.
		tap(x, R.id.tbtnCredit);
		assertEquals("45.00", x.etUnitCost.getText().toString());
		assertEquals("95.00", x.etTotal.getText().toString());
		// With credit off, a negative total typed in is shown positive.
		type(x, R.id.etTotal, "-10");
		assertEquals("10.00", x.etTotal.getText().toString());
		Locale.setDefault(Locale.US);
	}

	/** The expense's checks, the trip's next receipt number, the vendor match, Delete. */
	@Test
	public void expenseChecksReceiptsVendorsAndDelete() throws Exception {
		FlogLegItems items = openLeg(PILOT, 1002, 1);
		FlogExpense x = newExpense(items);
		// An empty form fails on type, cost, payment and unit.
		tap(x, R.id.saveExpenseButton);
		assertEquals(FIX + "Expense Type\nUnit Cost\nPayment Type\nQuantity Unit", dialogMessage());
		// Fuel with a quantity of 0 needs a vendor, a cost, a receipt, a comment and a quantity.
		select(x, R.id.spExpType, "Fuel");
		type(x, R.id.etQty, "0");
		tap(x, R.id.saveExpenseButton);
		assertEquals(FIX + "Vendor\nUnit Cost\nReceipt\nComment\nQuantity", dialogMessage());
		// A blank quantity fails just like 0, and nothing is stored: the status stays 0.
		clear(x, R.id.etQty);
		tap(x, R.id.saveExpenseButton);
		assertEquals(FIX + "Vendor\nUnit Cost\nReceipt\nComment\nQuantity", dialogMessage());
		assertEquals(0, x.expense.Status);
		type(x, R.id.etQty, "10");
		type(x, R.id.etUnitCost, "3");
		type(x, R.id.acCombo, "jet aviation");
		// Trip 1002 has no receipts yet, so the toggle fills in 1.
		tap(x, R.id.tbtnReceipt);
		assertEquals("1", x.etReceipt.getText().toString());
		tap(x, R.id.saveExpenseButton);
		assertTrue(x.isFinishing());
		// The total is 10 x 3 = 30.0. The vendor text matches no vendor entry, so it is kept in
		// Vendor and VendorID stays blank.
		assertEquals(Arrays.asList("3", "", "jet aviation", "1", "30.0"), Arrays.asList("" + x.expense.Status,
				x.expense.VendorID, x.expense.Vendor, x.expense.ReceiptNum, "" + x.expense.Total));
		FlogExpense y = newExpense(start(FlogLegItems.class));
		select(y, R.id.spExpType, "Parking");
		tap(y, R.id.tbtnReceipt);
		// The trip's saved receipt 1 makes the next receipt number 2, and toggling off empties the
		// box.
		assertEquals("2", y.etReceipt.getText().toString());
		tap(y, R.id.tbtnReceipt);
		assertEquals("", y.etReceipt.getText().toString());
		// This name matches a vendor entry, so only its ID, SIG, is stored and Vendor is left
		// empty.
		type(y, R.id.acCombo, "Signature Flight Support");
		tap(y, R.id.saveExpenseButton);
		assertTrue(y.isFinishing());
		assertEquals("SIG", y.expense.VendorID);
		assertEquals("", y.expense.Vendor);
		items = start(FlogLegItems.class);
		tapRow(items, R.id.sl1istView, "Exp FUEL");
		x = follow(items, FlogExpense.class);
		assertEquals("jet aviation", x.cbVendor.getText());
		// Deleting the fuel expense leaves only the parking expense, type 5.
		tap(x, R.id.deleteExpenseButton);
		press(OK);
		assertTrue(x.isFinishing());
		assertEquals(1, FLogDao.getInstance(app).findLeg(1002, 1).Expenses.size());
		assertEquals(5, FLogDao.getInstance(app).findLeg(1002, 1).Expenses.get(0).ExpType);
	}
}
