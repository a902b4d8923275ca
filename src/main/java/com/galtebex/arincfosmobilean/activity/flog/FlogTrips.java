/*
 * Lists the flight log trips from FLogDao in sorted order, each row showing the trip's text and a
 * status colour. The list is rebuilt on every resume. Tapping a row stores that trip in the static
 * trip field and then starts FlogLegs.
 */
package com.galtebex.arincfosmobilean.activity.flog;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galtebex.arincfosmobilean.R;
import com.galtebex.arincfosmobilean.activity.BaseActivity;
import com.galtebex.arincfosmobilean.dao.FLogDao;
import com.galtebex.arincfosmobilean.dao.FlTrip;

import java.util.ArrayList;
import java.util.List;

public class FlogTrips extends BaseActivity {

	FLogDao dao;
	ListView listView;
	ProgressDialog pd;
	public ArrayList<ColorBallAdapterItem> items;
	/**
	 * Set on each row tap just before FlogLegs starts. Being static, it outlives this activity and
	 * keeps the last chosen trip.
	 */
	public static FlTrip trip;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.flogtrips);
		setHeader("Flight Log",R.id.tvHeader,true);

		listView = (ListView)findViewById(R.id.sl1istView);
	}

	protected void onResume(){
		super.onResume();
		// Rebuilding on every resume, not only in onCreate, picks up changes made while another
		// screen was in front.
		loadList();
	}
	

	private void loadList() {
		
		items = new ArrayList<ColorBallAdapterItem>();
		
		dao = FLogDao.getInstance(this);
		
		List<FlTrip> trips = dao.findAllSorted();
		// A null result returns before any adapter or click listener is set, so on a first load
		// the list stays empty and untappable.
		if (trips == null){
			return;
		}

		for (FlTrip trip : trips) {
			items.add(new ColorBallAdapterItem(trip.toString(),trip.getStatusColor(this), trip));
		}
		
		ColorBallAdapter adapter = new ColorBallAdapter(this,R.layout.colorballadapteritem, items);
		
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(android.widget.AdapterView<?> parent, View v,int position, long id) {
				// Indexing items is correct because the adapter was built from this same list, in
				// the same order.
				trip = (FlTrip) items.get(position).data;
				Intent myIntent = new Intent(FlogTrips.this, FlogLegs.class);
				startActivity(myIntent);
			}
		});
	}
	

	
}
