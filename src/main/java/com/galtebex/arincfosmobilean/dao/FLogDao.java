/*
 * Persists flight-log trips in a db4o store through DbProvider, and finds, deletes and edits the
 * trip, leg and item tree. Trips are found by querying the TripNumber field. Legs are found by
 * scanning the matching trip's Legs vector, so each leg lookup first runs a trip query. Changes
 * are saved by storing the owning FlTrip and committing, which is why child additions call
 * commitChanges(leg.Parent). The static getStatusColor turns the status numbers that the Fl*
 * classes roll up into red, yellow or green.
 */
package com.galtebex.arincfosmobilean.dao;

import android.content.Context;

import com.db4o.query.Query;
import com.galtebex.arincfosmobilean.DateTime;
import com.galtebex.arincfosmobilean.R;
import com.galtebex.arincfosmobilean.Util;

import java.util.List;
import java.util.Vector;

public class FLogDao extends DbProvider<FlTrip> {

	private static FLogDao instance;

	/**
	 * Creates one shared instance on first use. The Context passed on that first call builds it,
	 * and later calls ignore their argument.
	 */
	public static FLogDao getInstance(Context context) {
		if (instance == null)
			instance = new FLogDao(context);
		return instance;
	}

	private FLogDao(Context context) {
		super(FlTrip.class, context);
	}

	public void clearAll() {
		deleteAll();
	}

	public void clearLeg() {
		deleteAll();
	}

	/**
	 * Stores every trip and commits.
	 */
	public void commitChanges() {
		// Stores each trip that findAll returns again, so in-memory edits reach the store before
		// the single commit.
		List<FlTrip> records = findAll();
		for (FlTrip trip : records)
			store(trip);

		db().commit();
	}

	public void commitChanges(FlTrip trip) {
		store(trip);
		db().commit();
	}

	public List<FlTrip> findAllSorted() {
		Query query = db().query();
		query.constrain(FlTrip.class);
		// The compiler does not check this string, so it must be kept in step with the TripNumber
		// field name in FlTrip.
		query.descend("TripNumber").orderAscending();
		return query.execute();
	}

	public FlTrip findTrip(int tripNum) {
		Query query = db().query();
		query.constrain(FlTrip.class);
		query.descend("TripNumber").constrain(tripNum);
		List<FlTrip> trips = query.execute();
		// If several trips share a number, the first result is returned. With no match the method
		// returns null, which tripExist, deleteTrip and findLeg rely on.
		if (trips != null && trips.size() > 0) {
			FlTrip trip = trips.get(0);
			return trip;
		} else
			return null;
	}

	public void deleteTrip(int tripNum) {
		FlTrip trip = findTrip(tripNum);
		if (trip != null) {
			delete(trip);
			db().commit();
		}
	}

	public FlLeg findLeg(int tripNum, int legNum) {
		FlTrip trip = findTrip(tripNum);
		if (trip == null)
			return null;

		// Legs are matched by LegNumber in vector order, so the first leg with that number wins.
		for (FlLeg leg : trip.Legs)
			if (leg.LegNumber == legNum)
				return leg;

		return null;
	}

	public void deleteLeg(int tripNum, int legNum) {
		FlTrip trip = findTrip(tripNum);
		if (trip == null)
			return;
		Vector<FlLeg> legs = trip.Legs;
		for (FlLeg leg : legs) {
			if (leg.LegNumber == legNum) {
				// The removal inside the for-each loop is followed at once by break, so the
				// iterator never advances after the vector changes.
				legs.remove(leg);
				store(trip);
				db().commit();
				break;
			}
		}
	}

	public boolean tripExist(int tripNum) {
		FlTrip trip = findTrip(tripNum);
		return trip != null;
	}

	public boolean legExists(int tripNum, int legNum) {
		return findLeg(tripNum, legNum) != null;
	}

	public boolean legExist(int tripNum, int legNum) {
		FlLeg leg = findLeg(tripNum, legNum);
		return leg != null;
	}

	public String getNextRecieptNumber(FlTrip trip) {
		if (trip == null)
			return "";
		// Blank receipt numbers are skipped. Any other value must parse as an int after trimming,
		// or parseInt throws NumberFormatException. Example: receipts "3", "" and " 7" give "8",
		// and a trip with no expenses gives "1".
		int highestNum = 0;
		for (FlLeg leg : trip.Legs)
			for (FlExpense exp : leg.Expenses) {
				if (!exp.ReceiptNum.equals("")) {
					int num = Integer.parseInt(exp.ReceiptNum.trim());
					if (num > highestNum)
						highestNum = num;
				}
			}
		return String.valueOf(highestNum + 1);
	}

	public static int getStatusColor(int status, Context context) {
		// Any status other than New, Queued or Sent falls through to red, the same color as New.
		if (status == SubmitStatus.New)
			return context.getResources().getColor(R.color.statusRed);
		if (status == SubmitStatus.Queued)
			return context.getResources().getColor(R.color.statusYellow);
		if (status == SubmitStatus.Sent)
			return context.getResources().getColor(R.color.statusGreen);
		return context.getResources().getColor(R.color.statusRed);
	}

	public void NewAugmentedCrew(FlPostFlight pf) {
		// Existing crew times are discarded first, so calling this again rebuilds the list instead
		// of appending to it.
		pf.CrewTimes.removeAllElements();

		Vector<FlCrew> listcrew = pf.Parent.Crews;
		for (int i = 0; i < listcrew.size(); i++) {
			FlCrewTime ct = new FlCrewTime();
			ct.Parent = pf;
			ct.Status = SubmitStatus.New;
			ct.CrewID = Util.nullToBlank(listcrew.elementAt(i).CrewID);
			// Block time is InTime minus OutTime, added onto the DateTime zero-time base. For
			// example, OutTime 1000 and InTime 4600 add 3600 to that base. Every crew member gets
			// the same block time and night time.
			ct.FlightTime = DateTime.ZeroTime().getTime()
					+ (pf.InTime - pf.OutTime);
			ct.NightFlightTime = pf.NightFlightTime;
			// Only crew whose ID equals PilotFlying, ignoring case, get the takeoff, landing, hold
			// and approach counts; all other crew get zeros.
			if (ct.CrewID.equalsIgnoreCase(pf.PilotFlying)) {
				ct.PilotFlying = true;
				ct.IMC = pf.IMC;

				ct.NumTO = pf.NumTO;
				ct.NightTO = pf.NightTO;
				ct.NumLnd = pf.NumLnd;
				ct.NightLnd = pf.NightLnd;
				ct.NumHold = pf.NumHold;
				ct.NumTracked = pf.NumTracked;

				// Example: types 10 and 60 with counts 2 and 1 give two non-precision approaches
				// and one precision approach. A negative type counts as precision.
				int at1 = pf.ApproachType1;
				int at2 = pf.ApproachType2;

				// approach types 0..50 are non-precision
				if (at1 >= 0 && at1 <= 50)
					ct.NumNonPrecApproach += pf.ApproachNum1;
				else
					ct.NumPrecApproach += pf.ApproachNum1;

				if (at2 >= 0 && at2 <= 50)
					ct.NumNonPrecApproach += pf.ApproachNum2;
				else
					ct.NumPrecApproach += pf.ApproachNum2;

			} else {
				ct.IMC = DateTime.ZeroTime().getTime();
				ct.NumTO = 0;
				ct.NightTO = false;
				ct.NumLnd = 0;
				ct.NightLnd = false;
				ct.NumHold = 0;
				ct.NumTracked = 0;
				ct.NumNonPrecApproach = 0;
				ct.NumPrecApproach = 0;
			}

			pf.CrewTimes.addElement(ct);

		}
	}

	public FlExpense addNewExpense(FlLeg leg) {
		FlExpense xp = new FlExpense();
		xp.Parent = leg;
		leg.Expenses.addElement(xp);
		// Commits through the owning trip, so leg.Parent must be set. The returned expense is
		// already stored, so later edits to its fields need another commit.
		commitChanges(leg.Parent);
		return xp;
	}

	public FlMxItem addNewMxItem(FlLeg leg) {
		FlMxItem mx = new FlMxItem();
		mx.Parent = leg;
		leg.MxItems.addElement(mx);
		commitChanges(leg.Parent);
		return mx;
	}
}
