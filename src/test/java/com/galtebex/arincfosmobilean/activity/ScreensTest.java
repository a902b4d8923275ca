/*
 * Opens every activity the app's manifest declares and checks that a view of its own layout is
 * shown. Many screens read the selected trip, leg, expense, maintenance item, schedule, brief or
 * duty from static fields, so the test loads leg 1001/1 and seeds those fields first. The map from
 * activity simple name to key view must cover the manifest exactly, and a zero id marks an
 * activity whose content is checked only for one root view.
 */
package com.galtebex.arincfosmobilean.activity;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.ViewGroup;

import com.galtebex.arincfosmobilean.AppHost;
import com.galtebex.arincfosmobilean.R;
import com.galtebex.arincfosmobilean.activity.brief.BriefL1;
import com.galtebex.arincfosmobilean.activity.duty.DutyList;
import com.galtebex.arincfosmobilean.activity.flog.FlogLegItems;
import com.galtebex.arincfosmobilean.activity.flog.FlogLegs;
import com.galtebex.arincfosmobilean.activity.flog.FlogTrips;
import com.galtebex.arincfosmobilean.activity.sched.SchedL1;
import com.galtebex.arincfosmobilean.activity.sched.SchedL2;
import com.galtebex.arincfosmobilean.dao.BriefDao;
import com.galtebex.arincfosmobilean.dao.Duty;
import com.galtebex.arincfosmobilean.dao.FLogDao;
import com.galtebex.arincfosmobilean.dao.SchedDao;
import com.galtebex.arincfosmobilean.dao.WebServices;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Every activity of the manifest opens on its layout. */
public class ScreensTest extends Steps {

	@Test
	public void everyManifestActivityOpensOnItsLayout() throws Exception {
		Map<String, Integer> key = new HashMap<String, Integer>();
		// Pairs of activity simple name and view id, flattened into one array; the loop below
		// reads them two at a time.
		Object[] pairs = { "MainMenu", R.id.mmListView, "InfoMain", R.id.btnWeather, "GalleryView", R.id.galleryMain,
				"UnderConstruction", R.id.tvHeader, "BriefL1", R.id.tvBriefHeader, "BriefLegs", R.id.etComment,
				"DutyList", R.id.newDutyButton, "DutyEdit", R.id.saveDutyButton, "FlogTrips", R.id.sl1istView,
				"FlogLegs", R.id.tvLegHeader, "FlogLegItems", R.id.fLogLegsControlsLayout, "FlogPreFlight",
				R.id.savePreflightButton, "FlogPostFlight", R.id.savePostFlightButton, "FlogExpense",
				R.id.saveExpenseButton, "FlogMx", R.id.saveMXItemButton, "SchedL1", R.id.refreshSchedButton, "SchedL2",
				R.id.tvSchedHeader, "SchedDetails", R.id.wvDetails, "SchedContacts", R.id.tvSchedHeader, "SystemMenu",
				R.id.mmListView, "SystemAbout", R.id.tvVersion, "SystemNewConfig", R.id.etDeviceID,
				"SystemUpdateConfig", R.id.btnUpdate, "SystemUpdateCodes", R.id.btnUpdate, "SystemConnectionTest",
				R.id.btnRun, "SystemClearData", R.id.btnManagePics, "SystemLog", R.id.tvLog, "SystemSubmitQueue",
				R.id.tvQueueStatus, "SplashActivity", 0 };
		for (int i = 0; i < pairs.length; i += 2)
			key.put((String) pairs[i], (Integer) pairs[i + 1]);
		configure(PILOT);
		// Loading the leg gives the trip, leg and expense that the flight log screens read from
		// their static fields.
		new WebServices().loadLeg(app, 1001, 1);
		FlogTrips.trip = FlogLegs.trip = FlogLegItems.trip = FLogDao.getInstance(app).findTrip(1001);
		FlogLegs.leg = FlogLegItems.leg = FlogLegs.trip.Legs.get(0);
		FlogLegItems.expense = FlogLegs.leg.Expenses.get(0);
		// addNewMxItem puts a new maintenance item on the leg and returns it for the static field.
		FlogLegItems.mxItem = FLogDao.getInstance(app).addNewMxItem(FlogLegs.leg);
		SchedL1.sched = new SchedDao(app).getSchedsSorted().get(2);
		SchedL2.schedLeg = SchedL1.sched.getSchedLegs().get(0);
		BriefL1.brief = new BriefDao(app).getBriefsSorted().get(0);
		DutyList.duty = new Duty();
		DutyList.duty.CrewID = "PILOT1";

		// The manifest's activities are listed under the app's package id.
		ActivityInfo[] declared = app.getPackageManager().getPackageInfo("com.galtebex.arincfosmobilean2",
				PackageManager.GET_ACTIVITIES).activities;
		// Equal counts, together with each declared name being found below, mean that a manifest
		// activity without a map entry fails the test.
		assertEquals(key.size(), declared.length);
		for (ActivityInfo info : declared) {
			String name = info.name.substring(info.name.lastIndexOf('.') + 1);
			assertTrue(name, key.containsKey(name));
			// The Details extra, which contains a newline, serves screens that read it, such as
			// SchedDetails.
			Intent intent = new Intent().setClassName(app, info.name).putExtra("Details", "a\nb");
			@SuppressWarnings("unchecked")
			Activity a = Robolectric.buildActivity((Class<Activity>) Class.forName(info.name), intent).setup().get();
			// For a zero id only the content frame is checked, and it must hold one root view.
			if (key.get(name) == 0)
				assertEquals(1, ((ViewGroup) a.findViewById(android.R.id.content)).getChildCount());
			else
				assertTrue(name, a.findViewById(key.get(name)).isShown());
		}
		AppHost.settle();
	}
}
