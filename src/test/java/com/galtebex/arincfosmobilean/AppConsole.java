/*
 * Drives the app under Robolectric from commands, playing the Android system's part itself. It
 * keeps its own back stack of activity controllers and moves each one through create, start,
 * resume, pause, stop and destroy. main runs the single test, session, through JUnit, and session
 * feeds each command to run. run acts on the shown dialog or the top activity, then calls step,
 * which lets background work finish, opens activities the app started, closes finished ones,
 * delivers their results and restarts a stopped top. Intents that resolve outside the app are
 * printed, and if they asked for a result, they wait for an answer command.
 */
package com.galtebex.arincfosmobilean;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsSpinner;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app as its launcher starts it, on Robolectric, used by a person from a terminal: prints each
 * screen and reads one action a line from standard input, or from the file named by the system
 * property app.script (or the first argument). Run: mvn -q test-compile exec:java@app [-Dapp.script=FILE]
 */
@RunWith(RobolectricTestRunner.class)
public class AppConsole {
	/**
	 * Printed once at start and again after any unknown command.
	 */
	static final String USAGE = "actions: tap TEXT|ID | type ID TEXT | type date MM/DD/YYYY | type time HH:MM | pick TEXT"
			+ " | menu TITLE | answer FILE|cancel | back | restart | quit";

	/** An activity on the back stack: state 0 created, 1 resumed, 2 stopped. */
	static final class Entry {
		/**
		 * c drives the activity's lifecycle. request is the request code, -1 when no result is
		 * wanted, as for the launcher activity. parent is the activity that was on top when this
		 * one opened, the only one that can receive its result.
		 */
		ActivityController<? extends Activity> c;
		int request, state;
		Activity parent;
	}

	/**
	 * The front of the deque is the top, the activity on screen: push, peek and pop all work
	 * there.
	 */
	private final Deque<Entry> stack = new ArrayDeque<Entry>();
	private Application app;
	/**
	 * The most recently created activity; step reads started intents from this one alone.
	 */
	private Activity any;
	/** The other app that the app last started for a result: its intent, request code and caller. */
	private IntentForResult asked;
	/**
	 * The top activity when the request was made; answer delivers the result to it, even if
	 * another is on top by then.
	 */
	private Activity askedBy;

	public static void main(String[] args) {
		// The argument overrides any app.script given with -D, because session reads the property
		// later.
		if (args.length > 0)
			System.setProperty("app.script", args[0]);
		// Running as a JUnit test gives session the Robolectric environment it needs.
		Result r = new JUnitCore().run(AppConsole.class);
		for (Failure f : r.getFailures())
			System.out.println(f.getTrace());
		System.exit(r.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void session() throws Exception {
		app = RuntimeEnvironment.getApplication();
		AppHost.setAndroidId(app);
		// Only format is overridden, so text written through print or println still passes.
		System.setErr(new PrintStream(System.err, true) {
			@Override
			public PrintStream format(String f, Object... a) { // Robolectric's note on every colour background
				return f.startsWith("Invalid ID") ? this : super.format(f, a);
			}
		});
		String script = System.getProperty("app.script");
		// With a script or piped input, each command is echoed after a "> " so the transcript
		// shows it; an interactive terminal gets a prompt instead.
		boolean echo = script != null || System.console() == null;
		BufferedReader in = new BufferedReader(script != null ? new FileReader(script) : new InputStreamReader(System.in));
		System.out.println(USAGE);
		// The first launch goes through the same path as the restart command.
		run("restart", "");
		for (String line; ; ) {
			System.out.print(echo ? "" : "> ");
			System.out.flush();
			if ((line = in.readLine()) == null || (line = line.trim()).equals("quit"))
				break;
			if (echo)
				System.out.println("> " + line);
			// Blank lines and # lines are skipped. "type etName Jo Smith" gives the command type
			// and the argument "etName Jo Smith".
			if (!line.isEmpty() && !line.startsWith("#"))
				run(line.split(" ")[0], line.substring(line.split(" ")[0].length()).trim());
		}
		// Each remaining activity is paused, stopped and destroyed before the test ends.
		while (!stack.isEmpty())
			close(stack.pop());
	}

	/** Does one action, lets the app run on, then prints the screen. */
	private void run(String cmd, String arg) {
		try {
			Activity a = stack.isEmpty() ? null : stack.peek().c.get();
			Dialog d = dialog();
			// While a dialog is shown, actions look in the dialog's content and not in the
			// activity's views.
			View root = d != null ? d.findViewById(android.R.id.content) : a != null ? content(a) : null;
			if (cmd.equals("restart")) {
				// Each activity is marked finishing, then taken down by close, from the top of the
				// stack down.
				for (; !stack.isEmpty(); close(stack.pop()))
					stack.peek().c.get().finish();
				if (d != null)
					d.dismiss();
				// Resolves this package's launcher activity as the home screen would; -1 means the
				// launch expects no result.
				Intent i = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
				ResolveInfo ri = app.getPackageManager().resolveActivity(i, 0);
				open(i.setClassName(ri.activityInfo.packageName, ri.activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), -1);
				show();
			} else if (a == null)
				System.out.println("! the app is closed: restart or quit");
			else if (cmd.equals("tap") || cmd.equals("pick")) {
				// An exact match by id or text is tried first, and a loose match only if that
				// fails. For example, "pick N123" can tap a list row whose joined text contains
				// n123.
				if (!act(root, arg, false) && !act(root, arg, true))
					System.out.println("! nothing to " + cmd + " named " + arg);
			} else if (cmd.equals("type")) {
				// "type etName Jo Smith" gives the id etName and the text "Jo Smith".
				String id = arg.split(" ")[0], text = arg.substring(id.length()).trim();
				View v = find(root, id), p = picker(root);
				// An id that names a layout stands for the first visible EditText inside it.
				if (v instanceof ViewGroup)
					v = find(v, null); // the field inside a compound view
				// "date" only matches a shown DatePicker and "time" only a TimePicker; other ids
				// go to fields.
				if (p != null && id.equals(p instanceof DatePicker ? "date" : "time"))
					setPicker(p, text);
				else if (!(v instanceof EditText) || !v.isEnabled())
					System.out.println("! no field to type into: " + id);
				else { // focus in, the text, then on to the next field, as a person's taps do
					v.requestFocus();
					((EditText) v).setText(text);
					// With no next field, clearing focus still ends editing of this one.
					View next = v.focusSearch(View.FOCUS_FORWARD);
					if (next != null && next != v)
						next.requestFocus();
					else
						v.clearFocus();
				}
			} else if (cmd.equals("answer")) {
				if (asked == null)
					System.out.println("! no other app was started for a result");
				else
					answer(arg);
			} else if (cmd.equals("menu")) {
				// The menu is rebuilt from the activity's code each time and searched by title.
				MenuItem item = menu(a).findMenuItem(arg);
				if (item == null)
					System.out.println("! no menu item " + arg);
				else
					a.onOptionsItemSelected(item);
			} else if (cmd.equals("back")) {
				// Back goes to a shown dialog first, as on a phone.
				if (d != null)
					d.onBackPressed();
				else
					a.onBackPressed();
			} else
				System.out.println("! " + USAGE);
			// Skipped when the action throws; show still prints the screen after the error.
			step();
		} catch (Throwable e) {
			System.out.println("! " + e);
			// At most the top 8 frames are printed.
			for (StackTraceElement s : Arrays.copyOf(e.getStackTrace(), Math.min(8, e.getStackTrace().length)))
				System.out.println("!   at " + s);
		}
		show();
	}

	/** Lets time pass, builds the app's own activities that it started, and closes the finished ones. */
	private void step() throws ClassNotFoundException {
		// Repeats until a pass changes nothing, because opening or closing one activity can start
		// or finish another, such as a screen that starts the next one and finishes itself.
		for (boolean changed = true; changed;) {
			AppHost.settle();
			changed = false;
			List<IntentForResult> started = new ArrayList<IntentForResult>();
			// Drains every start request of the last-created activity. Adding each one at the
			// front reverses the order in which the shadow hands them out.
			for (IntentForResult n; any != null && (n = shadowOf(any).getNextStartedActivityForResult()) != null;)
				started.add(0, n);
			for (IntentForResult n : started)
				changed |= open(n.intent, n.requestCode);
			// Iterates over a copy because entries are removed from the stack inside the loop.
			for (Entry e : new ArrayList<Entry>(stack))
				if (e.c.get().isFinishing()) {
					boolean top = e == stack.peek();
					stack.remove(e);
					close(e);
					// A result is delivered only if the finished activity was on top, was opened
					// for a result, and its parent is now on top. For example, a screen opened
					// with request 3 returns its result code and intent to the screen below it.
					if (top && e.request >= 0 && !stack.isEmpty() && stack.peek().c.get() == e.parent)
						shadowOf(e.parent).callOnActivityResult(e.request, shadowOf(e.c.get()).getResultCode(),
								shadowOf(e.c.get()).getResultIntent());
					changed = true;
				}
			// The activity uncovered by closing the one above it gets restart and resume, as when
			// a person returns to it.
			if (!stack.isEmpty() && stack.peek().state == 2) {
				stack.peek().c.restart().resume();
				stack.peek().state = 1;
			}
		}
	}

	/** Builds the app's activity for an intent as the system would; prints an intent for another app. */
	private boolean open(Intent intent, int request) throws ClassNotFoundException {
		ResolveInfo ri = app.getPackageManager().resolveActivity(intent, 0);
		// An intent that resolves to nothing, or to another package, is treated as a request to
		// another app.
		if (ri == null || !ri.activityInfo.packageName.equals(app.getPackageName())) {
			System.out.println("-> to another app: " + describe(intent));
			// A later request replaces an earlier unanswered one; askedBy is the activity on top
			// at that moment.
			if (request >= 0 && !stack.isEmpty()) {
				asked = new IntentForResult(intent, request);
				askedBy = stack.peek().c.get();
			}
			return false;
		}
		Entry e = new Entry(), top = stack.peek();
		// Only a resumed top is paused and stopped. One that finished during create stays at state
		// 0.
		if (top != null && top.state == 1) {
			top.c.pause().stop();
			top.state = 2;
		}
		e.c = Robolectric.buildActivity(Class.forName(ri.activityInfo.name).asSubclass(Activity.class), intent);
		e.request = request;
		e.parent = top == null ? null : top.c.get();
		stack.push(e);
		// An activity that finishes inside onCreate is left at state 0, and step later only
		// destroys it.
		any = e.c.create().get();
		if (!any.isFinishing()) {
			e.c.start().postCreate(null).resume().visible();
			e.state = 1;
		}
		// true makes step run another pass.
		return true;
	}

	/**
	 * The other app's result: the camera writes FILE to the EXTRA_OUTPUT uri that it was given, the
	 * gallery hands back FILE as a media uri; cancel returns RESULT_CANCELED with no data.
	 */
	private void answer(String arg) throws Exception {
		// For cancel, the result is RESULT_CANCELED with null data.
		Intent data = null;
		int code = Activity.RESULT_CANCELED;
		if (!arg.equals("cancel")) {
			// A missing file throws here, before the request is cleared, so run prints the error
			// and the request can still be answered.
			byte[] bytes = Files.readAllBytes(new File(arg).toPath());
			if (MediaStore.ACTION_IMAGE_CAPTURE.equals(asked.intent.getAction())) {
				// The camera's result carries no data; the app finds the image at the uri it
				// chose.
				Uri out = asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
				try (OutputStream o = app.getContentResolver().openOutputStream(out)) {
					o.write(bytes);
				}
			} else if (Intent.ACTION_PICK.equals(asked.intent.getAction()))
				data = new Intent().setData(AppHost.gallery(new File(arg).getAbsolutePath()));
			else {
				// Returns without clearing the request, so a later cancel can still reply.
				System.out.println("! only the camera and the gallery can be answered");
				return;
			}
			code = Activity.RESULT_OK;
		}
		IntentForResult a = asked;
		// Cleared before the callback, so the request is answered once even if onActivityResult
		// throws.
		asked = null;
		shadowOf(askedBy).callOnActivityResult(a.requestCode, code, data);
	}

	/** The date or time picker that a dialog shows. */
	private static View picker(View v) {
		// A depth-first search that returns the first date or time picker found.
		if (v instanceof DatePicker || v instanceof TimePicker)
			return v;
		for (View c : children(v))
			if ((c = picker(c)) != null)
				return c;
		return null;
	}

	private static void setPicker(View p, String text) {
		// MM/DD/YYYY gives the month in f[0], the day in f[1] and the year in f[2]; the month is
		// reduced by one because DatePicker counts months from 0. "09:05" sets hour 9 and minute
		// 5.
		String[] f = text.split("[/:]");
		if (p instanceof DatePicker)
			((DatePicker) p).updateDate(Integer.parseInt(f[2]), Integer.parseInt(f[0]) - 1, Integer.parseInt(f[1]));
		else {
			((TimePicker) p).setHour(Integer.parseInt(f[0]));
			((TimePicker) p).setMinute(Integer.parseInt(f[1]));
		}
	}

	private static void close(Entry e) {
		// A state 0 entry never started, so it goes straight to destroy.
		if (e.state == 1)
			e.c.pause();
		if (e.state >= 1)
			e.c.stop();
		e.c.destroy();
	}

	private static String describe(Intent i) {
		// Prints the action, then the data and type when set, then each extra; a nested intent is
		// shown in brackets and an array is expanded.
		StringBuilder sb = new StringBuilder(String.valueOf(i.getAction()));
		sb.append(i.getData() != null ? " data=" + i.getData() : "").append(i.getType() != null ? " type=" + i.getType() : "");
		Bundle b = i.getExtras();
		for (String k : b == null ? new String[0] : b.keySet().toArray(new String[0])) {
			Object v = b.get(k);
			sb.append(' ').append(k).append('=').append(v instanceof Intent ? "[" + describe((Intent) v) + "]"
					: v instanceof Object[] ? Arrays.toString((Object[]) v) : v);
		}
		return sb.toString();
	}

	private static Dialog dialog() {
		Dialog d = null;
		// The last shown dialog that is still showing wins, which is the newest one open.
		for (Dialog x : ShadowDialog.getShownDialogs())
			d = x.isShowing() ? x : d;
		return d;
	}

	private static View content(Activity a) {
		return a.findViewById(android.R.id.content);
	}

	/** The options menu as the activity builds it in code. */
	private static RoboMenu menu(Activity a) {
		// Both create and prepare run, so changes made in onPrepareOptionsMenu show up.
		RoboMenu m = new RoboMenu(a);
		a.onCreateOptionsMenu(m);
		a.onPrepareOptionsMenu(m);
		return m;
	}

	private static String name(View v) {
		try {
			// Ids of 0 or less have no name, and ids missing from the resources throw; both give
			// "".
			return v.getId() <= 0 ? "" : v.getResources().getResourceEntryName(v.getId());
		} catch (RuntimeException e) {
			return "";
		}
	}

	private static List<View> children(View v) {
		List<View> l = new ArrayList<View>();
		// AdapterView children are skipped. row, act and print read adapter rows through the
		// adapter instead, which also covers rows not laid out.
		for (int i = 0; v instanceof ViewGroup && !(v instanceof AdapterView) && i < ((ViewGroup) v).getChildCount(); i++)
			l.add(((ViewGroup) v).getChildAt(i));
		return l;
	}

	/** The first shown view with this id name, or the first EditText when name is null. */
	private static View find(View v, String name) {
		// Hidden or gone views and their subtrees are never matched.
		if (v == null || v.getVisibility() != View.VISIBLE)
			return null;
		if (name == null ? v instanceof EditText : name(v).equalsIgnoreCase(name))
			return v;
		for (View c : children(v))
			if ((c = find(c, name)) != null)
				return c;
		return null;
	}

	/** The texts that row i of an adapter view shows, and the colours of its swatches. */
	private static List<String> row(AdapterView<?> av, int i) {
		List<String> out = new ArrayList<String>();
		// Builds a fresh row view from the adapter with no view to reuse. Walks it depth-first,
		// pushing children in reverse so they pop in layout order.
		for (Deque<View> q = new ArrayDeque<View>(Arrays.asList(av.getAdapter().getView(i, null, av))); !q.isEmpty();) {
			View v = q.pop();
			Drawable bg = v.getBackground();
			if (v.getVisibility() != View.VISIBLE)
				continue;
			if (v instanceof TextView && ((TextView) v).getText().length() > 0)
				out.add(((TextView) v).getText().toString());
			else if (!(v instanceof ViewGroup) && (bg instanceof ColorDrawable || bg instanceof ShapeDrawable))
				out.add(String.format("#%06X", 0xFFFFFF & (bg instanceof ColorDrawable ? ((ColorDrawable) bg).getColor()
						: ((ShapeDrawable) bg).getPaint().getColor())));
			for (int c = v instanceof ViewGroup ? ((ViewGroup) v).getChildCount() - 1 : -1; c >= 0; c--)
				q.push(((ViewGroup) v).getChildAt(c));
		}
		return out;
	}

	/** Taps the view or row named x (by id or text; loosely: a row that contains x); false if none. */
	private static boolean act(View v, String x, boolean loose) {
		if (v == null || v.getVisibility() != View.VISIBLE)
			return false;
		if (v instanceof AdapterView) {
			AdapterView<?> av = (AdapterView<?>) v;
			for (int i = 0; av.getAdapter() != null && i < av.getAdapter().getCount(); i++) {
				List<String> t = row(av, i);
				// Strict mode needs one of the row's texts to equal x, ignoring case. Loose mode
				// needs x anywhere in the row's joined text.
				if (loose ? String.join(" | ", t).toLowerCase().contains(x.toLowerCase()) : t.stream().anyMatch(x::equalsIgnoreCase)) {
					// Spinners take a selection; other adapter views get an item click.
					if (av instanceof AbsSpinner)
						av.setSelection(i);
					else
						av.performItemClick(av.getAdapter().getView(i, null, av), i, av.getAdapter().getItemId(i));
					return true;
				}
			}
		} else if (!loose && (name(v).equalsIgnoreCase(x) || v instanceof TextView && ((TextView) v).getText().toString().equalsIgnoreCase(x))) {
			if (v.isEnabled())
				v.performClick();
			else
				System.out.println("! " + x + " is disabled");
			return true;
		}
		for (View c : children(v))
			if (act(c, x, loose))
				return true;
		return false;
	}

	/** Prints the top activity with its header, views and options menu, and the open dialog. */
	private void show() {
		if (stack.isEmpty()) {
			System.out.println("== (no activity: the app is closed)");
			return;
		}
		Activity a = stack.peek().c.get();
		// The header text goes on the title line and is left out of the view list below.
		View h = find(content(a), "tvHeader");
		System.out.println("== " + a.getClass().getSimpleName() + (h instanceof TextView ? ": " + ((TextView) h).getText() : ""));
		print(content(a), h);
		RoboMenu m = menu(a);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < m.size(); i++)
			titles.add(m.getItem(i).getTitle().toString());
		if (!titles.isEmpty())
			System.out.println("  menu: " + String.join(" | ", titles));
		Dialog d = dialog();
		if (d != null) {
			System.out.println("-- " + d.getClass().getSimpleName());
			// The picker is skipped in the view list and printed as one date or time line, with
			// its month shown from 1.
			View p = picker(d.findViewById(android.R.id.content));
			print(d.findViewById(android.R.id.content), p);
			if (p instanceof DatePicker)
				System.out.println(String.format("  date: %02d/%02d/%04d (type date MM/DD/YYYY)", ((DatePicker) p).getMonth() + 1,
						((DatePicker) p).getDayOfMonth(), ((DatePicker) p).getYear()));
			else if (p != null)
				System.out.println(String.format("  time: %02d:%02d (type time HH:MM)", ((TimePicker) p).getHour(),
						((TimePicker) p).getMinute()));
		}
	}

	private static void print(View v, View skip) {
		// A hidden view, or the one to skip, is left out together with its whole subtree.
		if (v == null || v.getVisibility() != View.VISIBLE || v == skip)
			return;
		// Views without an id name print as "-".
		String n = name(v).isEmpty() ? "-" : name(v), kind = " (" + v.getClass().getSimpleName() + "): ";
		if (v instanceof AdapterView) {
			AdapterView<?> av = (AdapterView<?>) v;
			// A "*" marks a spinner's selected row.
			for (int i = 0; av.getAdapter() != null && i < av.getAdapter().getCount(); i++)
				System.out.println("  " + n + "[" + i + "]" + (av instanceof AbsSpinner && av.getSelectedItemPosition() == i ? "* " : "  ")
						+ String.join(" | ", row(av, i)));
		} else if (v instanceof WebView && shadowOf((WebView) v).getLastLoadData() != null)
			System.out.println("  " + n + kind + shadowOf((WebView) v).getLastLoadData().data.replaceAll("<[^>]*>", " ").trim());
		else if (v instanceof EditText || v instanceof TextView && ((TextView) v).getText().length() > 0) {
			TextView tv = (TextView) v;
			System.out.println("  " + n + kind + "\"" + tv.getText() + "\""
					+ (tv.getText().length() == 0 && tv.getHint() != null ? " hint=" + tv.getHint() : "")
					+ (v.isEnabled() ? "" : " (disabled)")
					+ (v instanceof CompoundButton ? ((CompoundButton) v).isChecked() ? " (on)" : " (off)" : ""));
		}
		for (View c : children(v))
			print(c, skip);
	}
}
