/*
 * Shows the list of briefs and lets the user refresh the schedule from the web service. Each
 * resume rebuilds the list from the local brief store, splitting each brief's text at its first
 * "Ac:" into two display lines. A header shows the last schedule load time plus the first brief's
 * timezone. Tapping a row stores that brief in the static field and opens the legs screen, which
 * reads it from there. A refresh downloads on a background thread, then posts back to the UI
 * thread to close the progress dialog, reload the list and show the result message.
 */
package com.galtebex.arincfosmobilean.activity.brief;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.galtebex.arincfosmobilean.MenuAdapter;
import com.galtebex.arincfosmobilean.MenuAdapterItem;
import com.galtebex.arincfosmobilean.R;
import com.galtebex.arincfosmobilean.Util;
import com.galtebex.arincfosmobilean.activity.BaseActivity;
import com.galtebex.arincfosmobilean.dao.Brief;
import com.galtebex.arincfosmobilean.dao.BriefDao;
import com.galtebex.arincfosmobilean.dao.ConfigDao;
import com.galtebex.arincfosmobilean.dao.WebServices;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BriefL1 extends BaseActivity {
	ListView listView;
	public ArrayList<MenuAdapterItem> items;
	/**
	 * Shared with BriefLegs; it holds the last tapped brief.
	 */
	public static Brief brief;
	TextView tvBriefHeader;
	ProgressDialog pd;
	/**
	 * Written by the refresh thread and read on the UI thread after the handler post; holds either
	 * the completion text or the exception message.
	 */
	String message = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.briefl1);
		setHeader("Brief", R.id.tvHeader, true);
		listView = (android.widget.ListView) findViewById(R.id.sl1istView);
		tvBriefHeader = (TextView) findViewById(R.id.tvBriefHeader);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume, not just in onCreate, picks up schedule changes made while
		// another screen was on top.
		loadList();
	}

	private void loadList() {
		// A new list each time; the click listener reads from this field, so positions match the
		// adapter set just below.
		items = new ArrayList<MenuAdapterItem>();

		BriefDao briefDao = new BriefDao(this);
		List<Brief> briefs = briefDao.getBriefsSorted();
		setHeader(briefs);
		for (Brief brief : briefs) {
			String briefText = brief.getText();
			// Example: "Trip 12 Ac: N123" gives the first line "Trip 12 " and the second line "Ac:
			// N123"; the marker stays at the start of the second part.
			int index = briefText.indexOf("Ac:");
			String briefText1 = briefText.substring(0, index);
			String briefText2 = briefText.substring(index);
			items.add(new MenuAdapterItem(briefText1, briefText2, -1, brief));
		}

		MenuAdapter adapter = new MenuAdapter(this, R.layout.mainmenu_item,
				items);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				MenuAdapterItem item = items.get(position);
				// Must be set before startActivity, since BriefLegs reads it during its onCreate.
				BriefL1.brief = (Brief) item.data;
				Intent myIntent = new Intent(BriefL1.this, BriefLegs.class);
				BriefL1.this.startActivity(myIntent);
			}

		});
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Item id 0 is the value onOptionsItemSelected switches on.
		menu.add(0, 0, 0, "Refresh Schedule");
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		switch (itemId) {
		case 0:
			// Kept in a field so the UI-thread callback in refreshSched can dismiss it.
			pd = ProgressDialog.show(this, "Please wait...",
					"Refreshing schedule.");
			refreshSched();
			break;
		}
		// Returns true for any item, so ids other than 0 are consumed with no action.
		return true;
	}

	private void setHeader(List<Brief> briefs) {
		Date lastDownloaded = ConfigDao.getInstance(this).getLastSchedLoad();
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd HH:mm");
		// SimpleDateFormat with no zone set formats in the device default zone; the "Z" is fixed
		// text appended after it.
		String header = "Updated " + sdf.format(lastDownloaded) + "Z";
		// Only the first brief's timezone is shown; with an empty list the header ends after the
		// "Z".
		if (!briefs.isEmpty()) {
			Brief brief = briefs.get(0);
			header += " (All Times " + brief.getTimezone().toUpperCase() + ")";
		}
		tvBriefHeader.setText(header);
	}

	private void refreshSched() {
		// Created on the UI thread, so runnables posted to it from the worker run there.
		final Handler uiCallback = new Handler();
		final Runnable runInUIThread = new Runnable() {
			public void run() {
				// Runs on the UI thread, where the dialog and list views may be touched.
				pd.dismiss();
				loadList();
				Util.messageBox(message, BriefL1.this);
			}
		};
		Thread thread = new Thread() {
			public void run() {
				try {
					WebServices ws = new WebServices();
					ws.loadSched(BriefL1.this);
					message = "Schedule refresh is complete.";
				} catch (Exception e) {
					// Any failure's message becomes the text shown to the user.
					message = e.getMessage();
				} finally {
					// Posting in finally closes the dialog and reloads the list whether the load
					// succeeded or threw.
					uiCallback.post(runInUIThread);
				}
			}
		};
		thread.start();
	}
}
