package com.galtebex.arincfosmobilean;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galtebex.arincfosmobilean.dao.WebServices;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

import server.SoapServer;

/** Base of the app's tests: a fresh app on the server stand-in, and the taps a user makes. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/** The devices and users of stubs/server/data.xml: PromptOnSubmit is on for DEMO, off for PILOT. */
	protected static final String DEMO = "DEMOIDAN1", PILOT = "5A3F0C9E21B7D480";

	protected Application app;
	protected SoapServer server;

	@Before
	public void startApp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		AppHost.setAndroidId(app);
		server = AppHost.server();
		server.clearRecords();
	}

	@After
	public void stopApp() throws Exception {
		AppHost.reset(app);
	}

	/** Configures the device as New Configuration does, then loads codes and schedules. */
	protected void configure(String device) throws Exception {
		WebServices ws = new WebServices();
		if (device.equals(DEMO))
			ws.newConfiguration(app, DEMO, "ADM", "DEMO_PASSWORD", server.url());
		else
			ws.newConfiguration(app, PILOT, "PILOT1", "pilot1pass", server.url());
		ws.loadCode(app);
		ws.loadSched(app);
	}

	/** Takes the phone off the network. */
	protected void noNetwork() {
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	protected <T extends Activity> T start(Class<T> cls) {
		return start(cls, new Intent(app, cls));
	}

	protected <T extends Activity> T start(Class<T> cls, Intent intent) {
		T a = Robolectric.buildActivity(cls, intent).setup().get();
		AppHost.settle();
		return a;
	}

	/** The activity that the given one started last, built as the system would. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T follow(Activity from, Class<T> expected) throws Exception {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started", next);
		return start(expected, next);
	}

	protected void tap(Activity a, int id) {
		a.findViewById(id).performClick();
		AppHost.settle();
	}

	/** Taps the row of a ListView whose text contains the given text. */
	protected void tapRow(Activity a, int listId, String text) {
		ListView list = a.findViewById(listId);
		shadowOf(list).populateItems();
		for (int i = 0; i < list.getChildCount(); i++) {
			if (texts(list.getChildAt(i)).contains(text)) {
				list.performItemClick(list.getChildAt(i), i, list.getItemIdAtPosition(i));
				AppHost.settle();
				return;
			}
		}
		throw new AssertionError("no row with " + text + " in " + texts(list));
	}

	/** All texts shown in a view and its children, joined by "|". */
	protected static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		collect(v, sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		if (v instanceof TextView)
			sb.append(((TextView) v).getText()).append('|');
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++)
				collect(((android.view.ViewGroup) v).getChildAt(i), sb);
	}

	protected static AlertDialog dialog() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull("no dialog", d);
		return d;
	}

	protected static String dialogMessage() {
		return String.valueOf(shadowOf(dialog()).getMessage());
	}

	/** Presses a dialog button (DialogInterface.BUTTON_POSITIVE...) or clicks an item by its text. */
	protected static void press(int button) {
		dialog().getButton(button).performClick();
		AppHost.settle();
	}

	protected static void pick(String item) {
		AlertDialog d = dialog();
		CharSequence[] items = shadowOf(d).getItems();
		for (int i = 0; i < items.length; i++)
			if (items[i].toString().equals(item)) {
				shadowOf(d).clickOnItem(i);
				AppHost.settle();
				return;
			}
		throw new AssertionError("no item " + item);
	}

	/** Builds the activity's options menu, selects the item with that title (if given) and returns all titles. */
	protected static java.util.List<String> menu(Activity a, String title) {
		RoboMenu m = new RoboMenu(a);
		a.onCreateOptionsMenu(m);
		java.util.List<String> titles = new java.util.ArrayList<String>();
		MenuItem pick = null;
		for (int i = 0; i < m.size(); i++) {
			titles.add(m.getItem(i).getTitle().toString());
			if (m.getItem(i).getTitle().toString().equals(title))
				pick = m.getItem(i);
		}
		if (title != null) {
			assertNotNull("no menu item " + title + " in " + titles, pick);
			a.onOptionsItemSelected(pick);
			AppHost.settle();
		}
		return titles;
	}

	protected static final int OK = DialogInterface.BUTTON_POSITIVE, NO = DialogInterface.BUTTON_NEGATIVE;
}
