/*
 * Top schedule screen. It lists schedules from SchedDao with an icon per type and tops the list
 * with the last load time and a timezone label. Tapping a row stores that schedule in the static
 * sched field and opens SchedL2. A refresh can come from the button or from menu item 0. Each
 * first shows pd, then runs WebServices.loadSched on a worker thread. Afterwards, back on the UI
 * thread, it closes pd, reloads the list and shows message. The worker and the UI thread share pd
 * and message.
 */
package com.galtebex.arincfosmobilean.activity.sched;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.galtebex.arincfosmobilean.MenuAdapter;
import com.galtebex.arincfosmobilean.MenuAdapterItem;
import com.galtebex.arincfosmobilean.R;
import com.galtebex.arincfosmobilean.Util;
import com.galtebex.arincfosmobilean.activity.BaseActivity;
import com.galtebex.arincfosmobilean.dao.ConfigDao;
import com.galtebex.arincfosmobilean.dao.Sched;
import com.galtebex.arincfosmobilean.dao.SchedDao;
import com.galtebex.arincfosmobilean.dao.WebServices;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SchedL1 extends BaseActivity {

	ListView listView;
	ProgressDialog pd;
	public ArrayList<MenuAdapterItem> items;
	public static Sched sched;
	TextView tvSchedHeader;
	/**
	 * Written by the worker thread and read by the UI runnable after the post. It holds either the
	 * completion text or the exception's message.
	 */
	String message = "";

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle icicle) {

		super.onCreate(icicle);

		setContentView(R.layout.schedl1);
		setHeader("Schedule",R.id.tvHeader,true);

		listView = (ListView)findViewById(R.id.sl1istView);
		tvSchedHeader = (TextView)findViewById(R.id.tvSchedHeader);

		loadList();
		
		Button refreshSchedButton = (Button) findViewById(R.id.refreshSchedButton);
		refreshSchedButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) {
				// pd has to be assigned before refreshSched, because the posted runnable dismisses
				// it.
				pd = ProgressDialog.show(SchedL1.this, "Please wait...", "Refreshing schedule.");
				refreshSched();
			}
		});

	}


	private void loadList() {
		
		items = new ArrayList<MenuAdapterItem>();
		SchedDao dao = new SchedDao(this);

		List<Sched> list = dao.getSchedsSorted();
		
		setHeader(list);

		for (Sched sched : list) {
			// Types other than AC, CREW and PAX get no row, so positions in items can differ from
			// positions in list.
			if (sched.getType().equalsIgnoreCase("AC"))
				items.add(new MenuAdapterItem(sched.getText(),"",R.drawable.mmlog, sched));
			else if (sched.getType().equalsIgnoreCase("CREW"))
				items.add(new MenuAdapterItem(sched.getText(),"",R.drawable.person, sched));
			else if (sched.getType().equalsIgnoreCase("PAX"))
				items.add(new MenuAdapterItem(sched.getText(),"",R.drawable.person, sched));
		}
		
		MenuAdapter adapter = new MenuAdapter(this,R.layout.mainmenu_item, items);
		
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(android.widget.AdapterView<?> parent, View v,int position, long id) {
				// items is indexed, not list, since skipped types can make the two differ.
				sched = (Sched) items.get(position).data;
				Intent myIntent = new Intent(SchedL1.this, SchedL2.class);
				startActivity(myIntent);
			}
		});
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu m) {

		super.onCreateOptionsMenu(m);
		// Item id 0 is the one onOptionsItemSelected acts on.
		m.add(0,0,0,"Refresh Schedule"); //groupId, itemId, order, title
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case 0: { 
			pd = ProgressDialog.show(this, "Please wait...", "Refreshing schedule.");
			refreshSched();
			break;
		}
		}
		return true;

	}
	
	/**
	 * Builds the header text: the last load time as month/day and 24-hour time, formatted in the
	 * device's default zone with a Z appended. For a non-empty list it then adds the timezone
	 * label.
	 */
	private void setHeader(List<Sched> list){
		
		ConfigDao configDao = ConfigDao.getInstance(this);
		
		Date date = configDao.getLastSchedLoad();
		SimpleDateFormat ft = new SimpleDateFormat ("MM/dd HH:mm");
        String s = "Updated " + ft.format(date) + "Z";
        
        String s2 = s;
        
        // The timezone comes only from the first schedule, upper-cased, and is left off when the
        // list is empty.
        if (!list.isEmpty()){
        	Sched sched = list.get(0);
        	String text = sched.getTimezone();
        	s2 += " (All Times " + text.toUpperCase() + ")";
        }
        
        tvSchedHeader.setText(s2);
	}
	private void refreshSched() {

		// Created on the UI thread, so the runnable posted to it runs there. The worker only loads
		// data and never touches views.
		final Handler uiCallback = new Handler();

		final Runnable runInUIThread = new Runnable() {
			public void run() {
				pd.dismiss();
				loadList();
				Util.messageBox(message, SchedL1.this);
			}
		};

		Thread thread = new Thread() {
			@Override
			public void run() {

				try {

					WebServices ws = new WebServices();
					ws.loadSched(SchedL1.this);

					message = "Schedule refresh is complete.";

				} catch (Exception ex) {

					message = ex.getMessage();

				} finally {

					// Posting from finally means the progress dialog is dismissed and the list
					// reloaded whether the load succeeded or threw.
					uiCallback.post(runInUIThread);

				}

			}
		};

		thread.start();

	}
}
