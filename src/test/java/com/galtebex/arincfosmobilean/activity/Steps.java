package com.galtebex.arincfosmobilean.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import com.galtebex.arincfosmobilean.AppHost;
import com.galtebex.arincfosmobilean.AppTest;
import com.galtebex.arincfosmobilean.MenuAdapterItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.fakes.RoboMenu;

/** The screen steps the activity tests share on top of AppTest. */
abstract class Steps extends AppTest {

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	/** The next started activity's class name. */
	static String started(Activity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertNotNull("no activity started", i);
		return i.getComponent().getClassName();
	}

	/** The URL of the browser the activity opened last. */
	static String browsed(Activity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertNotNull("no browser started", i);
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		return i.getDataString();
	}

	/** The items of the latest list dialog. */
	static List<String> items() {
		List<String> l = new ArrayList<String>();
		for (CharSequence c : shadowOf(dialog()).getItems())
			l.add(c.toString());
		return l;
	}

	/** Builds the activity's options menu, selects the item with that title (if given) and returns all titles. */
	static List<String> menu(Activity a, String title) {
		RoboMenu m = new RoboMenu(a);
		a.onCreateOptionsMenu(m);
		List<String> titles = new ArrayList<String>();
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

	static List<String> titles(List<MenuAdapterItem> items) {
		List<String> l = new ArrayList<String>();
		for (MenuAdapterItem i : items)
			l.add(i.text);
		return l;
	}

	static List<String> list(String... s) {
		return Arrays.asList(s);
	}
}
