package com.galtebex.arincfosmobilean.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.galtebex.arincfosmobilean.AppTest;
import com.galtebex.arincfosmobilean.MenuAdapterItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;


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
