/*
 * Entry screen of the app. onCreate first sends the user to SystemNewConfig and closes itself when
 * ConfigDao holds no configuration. Otherwise it builds a list of MenuAdapterItem rows, adding
 * Brief, Log & Expenses and Duty only when their ConfigDao switches are on, and a tap starts the
 * activity class stored in that row. The Submit Queue row is kept in queueItem so that onResume
 * can rewrite its description with the count from Submit and refresh the list. onCreate also
 * requests the runtime permissions listed in permissions.
 */
package com.galtebex.arincfosmobilean.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galtebex.arincfosmobilean.MenuAdapter;
import com.galtebex.arincfosmobilean.MenuAdapterItem;
import com.galtebex.arincfosmobilean.R;
import com.galtebex.arincfosmobilean.activity.brief.BriefL1;
import com.galtebex.arincfosmobilean.activity.duty.DutyList;
import com.galtebex.arincfosmobilean.activity.flog.FlogTrips;
import com.galtebex.arincfosmobilean.activity.sched.SchedL1;
import com.galtebex.arincfosmobilean.activity.system.SystemMenu;
import com.galtebex.arincfosmobilean.activity.system.SystemNewConfig;
import com.galtebex.arincfosmobilean.activity.system.SystemSubmitQueue;
import com.galtebex.arincfosmobilean.dao.ConfigDao;
import com.galtebex.arincfosmobilean.dao.Submit;

import java.util.ArrayList;

public class MainMenu extends BaseActivity
{
 
	public ArrayList<MenuAdapterItem> items;
	ListView listView;
	MenuAdapterItem queueItem; // kept to update the queue count label

	/**
	 * These are requested all at once at the end of onCreate under request code 200.
	 */
	private String[] permissions = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE",
			"android.permission.ACCESS_FINE_LOCATION", "android.permission.READ_PHONE_STATE",
			"android.permission.SYSTEM_ALERT_WINDOW", "android.permission.CAMERA"};

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// allow all operations on the main thread
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);

		if (ConfigDao.getInstance(this).isConfigEmpty())
		{
			startActivity(new Intent(this, SystemNewConfig.class));
			finish();
			// Because finish is called inside onCreate, the system skips onResume, so
			// setQueueLabel never meets the still-null listView.
			return;
		}

		setContentView(R.layout.mainmenu);
		setHeader("", R.id.tvHeader, true);

		listView = (ListView) findViewById(R.id.mmListView);

		items = new ArrayList<MenuAdapterItem>();

		// The order of the add calls is the on-screen order, and the click listener indexes this
		// same list by position.
		items.add(new MenuAdapterItem("Schedule", "Pilot and aircraft schedules",
				R.drawable.mmschedule, SchedL1.class));

		if(ConfigDao.getInstance(this).isBriefTabEnabled())
			items.add(new MenuAdapterItem("Brief", "Trip briefs", R.drawable.mmbrief, BriefL1.class));

		if(ConfigDao.getInstance(this).isLogTabEnabled())
			items.add(new MenuAdapterItem("Log & Expenses",
					"Pre-flight, post-flight, expenses, MX input", R.drawable.mmlog, FlogTrips.class));

		if(ConfigDao.getInstance(this).isDutyTabEnabled())
			items.add(new MenuAdapterItem("Duty", "Duty time entry", R.drawable.mmschedule, DutyList.class));
		
		items.add(new MenuAdapterItem("Information", "Weather, Notams and help",
				R.drawable.mminfo, InfoMain.class));
		items.add(new MenuAdapterItem("System", "System tools and settings", R.drawable.mmlog,
				SystemMenu.class));

		// Its starting description is overwritten by setQueueLabel, since onResume runs after
		// onCreate.
		queueItem = new MenuAdapterItem("Submit Queue", "0 item(s) in queue", R.drawable.mmqueue,
				SystemSubmitQueue.class);

		items.add(queueItem);

		MenuAdapter adapter = new MenuAdapter(this, R.layout.mainmenu_item, items);

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The tapped row's position maps directly into items, and the row's actClass
				// becomes the activity to start.
				Intent intent = new Intent(MainMenu.this, items.get(position).actClass);
				startActivity(intent);

			}
		});
		
	     // Activity.requestPermissions exists only from API level 23.
	     requestPermissions(permissions, 200);
    
		
	}

	protected void onResume()
	{
		// The count is reloaded on every return to this screen, so the label reflects submissions
		// made in other activities.
		setQueueLabel();
		super.onResume();
	}

	private void setQueueLabel()
	{
		MenuAdapter adapter = (MenuAdapter) listView.getAdapter();

		int count = Submit.getInstance(this).QueuedCount(this);

		// For example, a count of 3 gives "3 item(s) in queue", and notifyDataSetChanged redraws
		// the row with that text.
		queueItem.description = String.valueOf(count) + " item(s) in queue";
		adapter.notifyDataSetChanged();
	}

}
