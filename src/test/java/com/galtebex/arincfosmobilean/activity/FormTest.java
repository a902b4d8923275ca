package com.galtebex.arincfosmobilean.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ShapeDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.galtebex.arincfosmobilean.AppHost;
import com.galtebex.arincfosmobilean.AppTest;
import com.galtebex.arincfosmobilean.R;
import com.galtebex.arincfosmobilean.activity.flog.FlogLegItems;
import com.galtebex.arincfosmobilean.activity.flog.FlogLegs;
import com.galtebex.arincfosmobilean.activity.flog.FlogTrips;
import com.galtebex.arincfosmobilean.dao.WebServices;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.robolectric.shadows.ShadowDialog;

import server.SoapServer;

/** The taps of the app's forms: typing, time and date pickers, spinners, code-built buttons, menus, the crew prompt. */
public abstract class FormTest extends AppTest {

	/** Types into an edit box as a user does: focus in, text, focus out (to the screen's sub-header). */
	protected static void type(Activity a, int id, String text) {
		EditText e = a.findViewById(id);
		e.requestFocus();
		e.setText(text);
		a.findViewById(R.id.tvSubHeader).requestFocus();
		AppHost.settle();
	}

	protected static String text(Activity a, int id) {
		return texts(a.findViewById(id));
	}

	protected static void select(Spinner s, String item) {
		for (int i = 0; i < s.getAdapter().getCount(); i++)
			if (s.getAdapter().getItem(i).toString().equals(item)) {
				s.setSelection(i);
				AppHost.settle();
				return;
			}
		throw new AssertionError("no " + item + " in spinner");
	}

	protected static void select(Activity a, int id, String item) {
		select((Spinner) a.findViewById(id), item);
	}

	protected static List<String> items(Spinner s) {
		List<String> l = new ArrayList<String>();
		for (int i = 0; i < s.getAdapter().getCount(); i++)
			l.add(s.getAdapter().getItem(i).toString());
		return l;
	}

	/** Taps a number picker's + (or -) button. */
	protected static void step(Activity a, int pickerId, boolean up) {
		a.findViewById(pickerId).findViewById(up ? R.id.btnIncrement : R.id.btnDecrement).performClick();
	}

	/** Types into a number picker's field. */
	protected static void typeNumber(Activity a, int pickerId, String text) {
		((EditText) a.findViewById(pickerId).findViewById(R.id.etNumPick)).setText(text);
	}

	/** Taps a time button and sets the picker's time. */
	protected void time(Activity a, int id, int hour, int minute) {
		tap(a, id);
		TimePickerDialog d = (TimePickerDialog) ShadowDialog.getLatestDialog();
		d.updateTime(hour, minute);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.settle();
	}

	protected void date(Activity a, int id, int year, int month, int day) {
		tap(a, id);
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		d.updateDate(year, month - 1, day);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.settle();
	}

	/** Taps a button the screen built in code (no ID), by its text. */
	protected static void tap(Activity a, String text) {
		ViewGroup g = a.findViewById(R.id.fLogLegsControlsLayout);
		for (int i = 0; i < g.getChildCount(); i++)
			if (g.getChildAt(i) instanceof Button && ((Button) g.getChildAt(i)).getText().toString().equals(text)) {
				g.getChildAt(i).performClick();
				AppHost.settle();
				return;
			}
		throw new AssertionError("no button " + text);
	}

	/** Fills the crew prompt (Crew Authentication) and presses OK or Cancel. */
	protected static void prompt(String crew, String password, boolean ok) {
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue("no crew prompt", d instanceof SubmitPrompt && d.isShowing());
		select((Spinner) d.findViewById(R.id.spCrewID), crew);
		((EditText) d.findViewById(R.id.etPassword)).setText(password);
		d.findViewById(ok ? R.id.btnOk : R.id.btnCancel).performClick();
		AppHost.settle();
	}

	/** The status colours of a list's rows. */
	protected static List<Integer> colors(Activity a) {
		ListView l = a.findViewById(R.id.sl1istView);
		shadowOf(l).populateItems();
		List<Integer> c = new ArrayList<Integer>();
		for (int i = 0; i < l.getChildCount(); i++) {
			View v = l.getChildAt(i).findViewById(R.id.vColor);
			c.add(((ShapeDrawable) v.getBackground()).getPaint().getColor());
		}
		return c;
	}

	protected int color(int res) {
		return app.getResources().getColor(res);
	}

	/** The parameters of each call of an operation the server recorded. */
	protected List<Map<String, String>> sent(String op) {
		List<Map<String, String>> l = new ArrayList<Map<String, String>>();
		for (SoapServer.Call c : server.records())
			if (c.op.equals(op))
				l.add(c.params);
		return l;
	}

	protected static String sha512(String s) throws Exception {
		return String.format("%0128x",
				new BigInteger(1, MessageDigest.getInstance("SHA-512").digest(s.getBytes(StandardCharsets.UTF_8))));
	}

	/** Loads the legs from the server as the schedule's Load does, then Main menu > Log & Expenses > the trip. */
	protected FlogLegs openTrip(String device, int trip, int... legs) throws Exception {
		configure(device);
		for (int l : legs)
			new WebServices().loadLeg(app, trip, l);
		MainMenu m = start(MainMenu.class);
		tapRow(m, R.id.mmListView, "Log & Expenses");
		FlogTrips t = follow(m, FlogTrips.class);
		tapRow(t, R.id.sl1istView, trip + " - ");
		return follow(t, FlogLegs.class);
	}

	/** As openTrip, then taps the leg. */
	protected FlogLegItems openLeg(String device, int trip, int leg) throws Exception {
		FlogLegs legs = openTrip(device, trip, leg);
		tapRow(legs, R.id.sl1istView, "Leg " + leg + " ");
		return follow(legs, FlogLegItems.class);
	}
}
