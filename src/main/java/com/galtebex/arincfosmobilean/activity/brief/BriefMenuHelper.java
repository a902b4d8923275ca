/*
 * Carries out the choices offered for a brief leg: open its details, or acknowledge the whole trip
 * or a single leg. A choice is matched by the text at its index in a fixed array. The leg and
 * comment come from static fields on BriefLegs, which must be set first. An acknowledge shows a
 * progress dialog, submits and reloads the schedule on a worker thread, then posts back to the UI
 * thread to finish the caller on success or show the error text.
 */
package com.galtebex.arincfosmobilean.activity.brief;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.view.Menu;

import com.galtebex.arincfosmobilean.Util;
import com.galtebex.arincfosmobilean.activity.BaseActivity;
import com.galtebex.arincfosmobilean.activity.sched.SchedDetails;
import com.galtebex.arincfosmobilean.dao.BriefLeg;
import com.galtebex.arincfosmobilean.dao.ConfigDao;
import com.galtebex.arincfosmobilean.dao.SubmitServices;

public class BriefMenuHelper {
	BaseActivity caller;
	ProgressDialog pd;
	String message = "";

	public BriefMenuHelper(BaseActivity caller) {
		this.caller = caller;
	}

	/**
	 * Menu item ids are the array indexes, so an id can be passed straight to optionItemSelected.
	 */
	public static void loadMenu(Menu menu, BaseActivity caller) {
		menu.clear();
		String[] items = BriefMenuHelper.getItemsArray(caller);
		int i = 0;
		for (String s : items) {
			menu.add(0, i, 0, s);
			i++;
		}
	}

	/**
	 * Order matters: indexes into this array are what optionItemSelected receives.
	 */
	public static String[] getItemsArray(BaseActivity caller) {
		String[] options;

		options = new String[] { "Details", "Ack Trip", "Ack Leg", "Cancel" };
		return options;
	}

	public void optionItemSelected(int itemId) {
		BriefLeg briefLeg = BriefLegs.briefLeg;
		String[] items = BriefMenuHelper.getItemsArray(caller);
		// An index outside 0 to 3 throws ArrayIndexOutOfBoundsException.
		String itemText = items[itemId];

		if (itemText.equalsIgnoreCase("Details")) {
			Intent myIntent = new Intent(caller, SchedDetails.class);
			String details = briefLeg.getDetail();
			myIntent.putExtra("Details", details);
			caller.startActivity(myIntent);

		} else if (itemText.equalsIgnoreCase("Ack Trip")) {
			String comment = BriefLegs.etComment.getText().toString();
			// Leg number "0" marks a trip-wide acknowledge and is parsed to 0 before submission.
			ackBrief(briefLeg.getTripNum(), "0", comment);
		} else if (itemText.equalsIgnoreCase("Ack Leg")) {
			String comment = BriefLegs.etComment.getText().toString();
			ackBrief(briefLeg.getTripNum(), briefLeg.getLegNum(), comment);
		} else if (itemText.equalsIgnoreCase("Cancel")) {
			// do nothing
		}
	}

	private void ackBrief(final String tripNum, final String legNum,
			final String comment) {
		pd = ProgressDialog.show(caller, "Please wait...",
				"Acknowledging Brief");
		final Handler uiCallback = new Handler();
		final Runnable runInUIThread = new Runnable() {
			public void run() {
				pd.dismiss();
				if (message == "Acknowledge is complete.") {
					// On success the calling screen is closed, returning to the one beneath it.
					caller.finish();
				} else {
					Util.messageBox(message, caller);
				}
			}
		};
		Thread thread = new Thread() {
			public void run() {
				try {
					SubmitServices ss = new SubmitServices();
					String deviceID = ConfigDao.getInstance(caller)
							.getDevicedID();
					String pin = ConfigDao.getInstance(caller).getDevicePass();
					String pilotID = ConfigDao.getInstance(caller).getUserID();
					// Trip and leg numbers are parsed here, so a non-numeric value throws
					// NumberFormatException and its message is shown.
					ss.AckBriefLeg(deviceID, pin, Integer.parseInt(tripNum),
							Integer.parseInt(legNum), pilotID, comment, caller);
					// Waits one second after submitting before reloading the schedule.
					Thread.sleep(1000);

					// retry the schedule load once if it fails
					try {
						ss.loadSched(caller);
					} catch (Exception e) {
						// A second failure propagates to the outer catch, and its message is
						// shown.
						ss.loadSched(caller);
					}
					message = "Acknowledge is complete.";
				} catch (Exception e) {
					message = e.getMessage();
				} finally {
					// Posted in finally so the progress dialog closes on both success and failure.
					uiCallback.post(runInUIThread);
				}
			}
		};
		thread.start();

	}

}
