/*
 * Lists all stored duties with a status colour and hands the selected or newly created duty to
 * DutyEdit through the static field duty. The list is rebuilt in onResume, so changes saved or
 * deleted in DutyEdit show on return. New duties come from either the button or menu item 0, with
 * the same defaults.
 */
package com.galtebex.arincfosmobilean.activity.duty;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.galtebex.arincfosmobilean.DateTime;
import com.galtebex.arincfosmobilean.R;
import com.galtebex.arincfosmobilean.activity.BaseActivity;
import com.galtebex.arincfosmobilean.activity.flog.ColorBallAdapter;
import com.galtebex.arincfosmobilean.activity.flog.ColorBallAdapterItem;
import com.galtebex.arincfosmobilean.dao.ConfigDao;
import com.galtebex.arincfosmobilean.dao.Duty;
import com.galtebex.arincfosmobilean.dao.DutyDao;

import java.util.ArrayList;
import java.util.List;

public class DutyList extends BaseActivity {

	/**
	 * DutyEdit reads this in onCreate, so it must be set before DutyEdit starts; it is empty after
	 * a process restart.
	 */
	public static Duty duty;
	ProgressDialog pd;
	DutyDao dao;
	public ArrayList<ColorBallAdapterItem> items;
	ListView listView;
		
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dutylist);
		setHeader("Duty", R.id.tvHeader, true);
		
		listView = (ListView)findViewById(R.id.sl1istView);
		
		Button addBtn = (Button) findViewById(R.id.newDutyButton);
		addBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Begin and end both start at the current time, so saving without changing them
				// fails DutyEdit's "Begin is equal to End" check.
				duty = new Duty();
				
				duty.CrewID = ConfigDao.getInstance(DutyList.this).getUserID();
				duty.DutyType = 1;
				long now = DateTime.NowDate().getTime();
				duty.BeginDT = now;
				duty.EndDT = now;
				duty.BeginApID = "";
				duty.EndApID = "";
				duty.Comment = "";
				
				Intent intent = new Intent(DutyList.this, DutyEdit.class);
				startActivity(intent);
			}
		});		
		
	}
	
	@Override 
	protected void onResume() { 
		super.onResume(); 
		// Reloading on every resume makes edits and deletions made in DutyEdit visible here.
		loadList();
	}

	private void loadList() {
		items =  new ArrayList<ColorBallAdapterItem>();
		
		dao = DutyDao.getInstance(this);								

		List<Duty> list = dao.findAllSorted();
		// When the DAO returns null, no adapter is set.
		if (list == null)
			return;
		for (int i = 0; i < list.size(); i++) {
			Duty d = list.get(i);
			String s;
			s = d.toString(this);
			items.add(new ColorBallAdapterItem(
					s,
					d.getStatusColor(this),
					d));
        }
		ColorBallAdapter adapter = new ColorBallAdapter(this, R.layout.colorballadapteritem, items);
		listView.setAdapter(adapter);
        
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    @Override
		    public void onItemClick(AdapterView<?> l, View v, int position, long id) {
	    		 // The position indexes items, the list behind the adapter, and each item's data
	    		 // holds the Duty it shows.
	    		 duty = (Duty) items.get(position).data;
		    	Intent intent = new Intent(DutyList.this, DutyEdit.class);
				startActivity(intent);
		    }
		});
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(Menu.NONE,0,Menu.NONE,"New");
		return true;
	}
	
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 0:
			// These are the same defaults as the New button in onCreate, so both paths must be
			// changed together.
			duty = new Duty();
			
			duty.CrewID = ConfigDao.getInstance(this).getUserID();
			duty.DutyType = 1;
			long now = DateTime.NowDate().getTime();
			duty.BeginDT = now;
			duty.EndDT = now;
			duty.BeginApID = "";
			duty.EndApID = "";
			duty.Comment = "";
			
			Intent intent = new Intent(this, DutyEdit.class);
			startActivity(intent);
			return true;
		}
		return true;
	}
	
}
