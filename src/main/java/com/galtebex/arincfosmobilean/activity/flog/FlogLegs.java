/*
 * Lists the legs of the trip chosen in FlogTrips and lets the user open a leg, delete the whole
 * trip, or submit it. The trip is copied from FlogTrips' static field on create, and the list is
 * rebuilt from trip.Legs on every resume. Clicking a row stores that leg in the static leg field
 * before starting FlogLegItems, which copies it in its own onCreate. Submitting queues the trip
 * and sends everything queued on a background thread. It then returns to the UI thread through a
 * Handler to dismiss the progress dialog and close the screen.
 */
package com.galtebex.arincfosmobilean.activity.flog;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import com.galtebex.arincfosmobilean.R;
import com.galtebex.arincfosmobilean.Util;
import com.galtebex.arincfosmobilean.activity.BaseActivity;
import com.galtebex.arincfosmobilean.activity.SubmitPrompt;
import com.galtebex.arincfosmobilean.dao.ConfigDao;
import com.galtebex.arincfosmobilean.dao.FLogDao;
import com.galtebex.arincfosmobilean.dao.FlLeg;
import com.galtebex.arincfosmobilean.dao.FlTrip;
import com.galtebex.arincfosmobilean.dao.Submit;

import java.util.ArrayList;

public class FlogLegs extends BaseActivity {
	ListView listView;
	TextView tvHeader;
	/**
	 * Public static so FlogLegItems can read the current trip and leg. trip is refreshed from
	 * FlogTrips on every onCreate.
	 */
	public static FlTrip trip;
	public static FlLeg leg;
	public ArrayList<ColorBallAdapterItem> items;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		setContentView(R.layout.floglegs);
		setHeader("Flight Log",R.id.tvHeader,true);
		listView = (ListView) findViewById(R.id.sl1istView);
		tvHeader = (TextView) findViewById(R.id.tvLegHeader);
		
		// If FlogTrips.trip is null, loadList returns early and the list stays empty, though the
		// buttons are still added.
		trip = FlogTrips.trip;

		loadList();

		LinearLayout controlsLayout = (LinearLayout) findViewById(R.id.fLogLegsControlsLayout);
		Button btn = new Button(this);
		btn.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		btn.setText("Delete Trip");
		controlsLayout.addView(btn);
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						FlogLegs.this);
				builder.setMessage("Are you sure?")
						.setCancelable(false)
						.setPositiveButton("Yes",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										// Deletes by trip number, then finish closes this screen,
										// since the list it shows belonged to that trip.
										FLogDao.getInstance(getParent())
												.deleteTrip(trip.TripNumber);
										finish();
									}
								})
						.setNegativeButton("No",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.cancel();
									}
								});
				AlertDialog alert = builder.create();
				alert.show();
			}
		});

		Button btnSubmit = new Button(this);
		btnSubmit.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		btnSubmit.setText("Submit Trip");
		controlsLayout.addView(btnSubmit);
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// With prompting on, submitting waits for SubmitPrompt's ok. Otherwise the
				// configured user ID is passed with an empty password.
				if(ConfigDao.getInstance(FlogLegs.this).getPromptOnSubmit())
				{
					// Nothing is submitted until the prompt calls ok with the entered credentials.
					SubmitPrompt p = new SubmitPrompt(FlogLegs.this, new SubmitPrompt.PromptListener() {
						
						@Override
						public void ok(String userID, String password) {
							submitAll(userID,password);
						}
					});
					p.show();
				}else{
					submitAll(ConfigDao.getInstance(FlogLegs.this).getUserID(),"");
				}
			}
		});

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilds the list on return from FlogLegs' child screen, so changed leg status colours
		// show.
		loadList();
	}

	private void loadList() {
		if (trip == null)
			return;

		tvHeader.setText("Trip " + trip.toString());
		items = new ArrayList<ColorBallAdapterItem>();
		for (FlLeg l : trip.Legs) {
			// Each row carries its FlLeg as data, so a click position maps back to the leg. Rows
			// follow trip.Legs order.
			items.add(new ColorBallAdapterItem(l.toString(), l.getStatusColor(this), l));
		}
		ColorBallAdapter adapter = new ColorBallAdapter(this,
				R.layout.colorballadapteritem, items);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(final AdapterView<?> parent,
					final View view, final int position, final long id) {
				// Set before startActivity, because FlogLegItems copies FlogLegs.leg in its
				// onCreate.
				leg = (FlLeg)items.get(position).data;
				Intent intent = new Intent(FlogLegs.this, FlogLegItems.class);
				startActivity(intent);
			}
		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(0, 0, 0, "Delete Trip");
		menu.add(0, 1, 0, "Submit Trip");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Ids 0 and 1 mirror the Delete Trip and Submit Trip buttons. Other ids fall through and
		// still return true.
		switch (item.getItemId()) {
		case 0:
			AlertDialog.Builder builder = new AlertDialog.Builder(
					FlogLegs.this);
			builder.setMessage("Are you sure?")
					.setCancelable(false)
					.setPositiveButton("Yes",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									FLogDao.getInstance(getParent())
											.deleteTrip(trip.TripNumber);
									finish();
								}
							})
					.setNegativeButton("No",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
								}
							});
			AlertDialog alert = builder.create();
			alert.show();
			return true;
		case 1:
			if(ConfigDao.getInstance(FlogLegs.this).getPromptOnSubmit())
			{
				SubmitPrompt p = new SubmitPrompt(FlogLegs.this, new SubmitPrompt.PromptListener() {
					
					@Override
					public void ok(String userID, String password) {
						submitAll(userID,password);
					}
				});
				p.show();
			}else{
				submitAll(ConfigDao.getInstance(FlogLegs.this).getUserID(),"");
			}
			return true;
		}
		return true;
	}
	
	/**
	 * message carries the result or exception text from the background thread to the runnable
	 * posted to the UI thread.
	 */
	ProgressDialog pd;
	String message = "";
	/**
	 * Queues every leg of the trip, then submits everything queued, on a background
	 * thread. The screen closes afterwards, after showing any failure.
	 */
	private void submitAll(final String userID,final String password){
		// get handler and time consuming executor
		final Handler uiCallback = new Handler();
		// The Handler is created on the UI thread here, so runInUIThread dismisses the dialog on
		// that thread.
		pd = ProgressDialog.show(this, "Please wait...", "Submitting");
		final Runnable runInUIThread = new Runnable() {
			public void run() {

				pd.dismiss();
				Util.finishAfterSubmit(message, FlogLegs.this);
			}
		};
		Thread background = new Thread() {
			public void run() {
				try {
					// Queues the whole trip rather than one leg, then submits everything queued
					// with the given credentials.
					Submit.getInstance(FlogLegs.this).QueueTrip(trip, FlogLegs.this);
					message = Submit.getInstance(FlogLegs.this).SubmitAllQueued(userID,password, FlogLegs.this).getMessage();
				} catch (Exception e) {
					message = e.getMessage();
				} finally {

					// In finally, so the dialog closes and the screen finishes even when queueing
					// or submitting throws.
					uiCallback.post(runInUIThread);

				}
			}
		};
		background.start();

	}
}
