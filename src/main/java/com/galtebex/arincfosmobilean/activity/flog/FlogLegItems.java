/*
 * Shows one flight-log leg as a list of its parts and lets the user open, add to, delete or submit
 * it. The trip and leg are copied from FlogLegs' static fields when the screen is created. The
 * list is rebuilt from that leg on every resume, so changes made in the screens started from here
 * show up. Opening or creating an expense or MX item stores it in this class's public static field
 * before its editor starts, so the selection travels through static state rather than the Intent.
 * Delete, submit and the two "new" actions are offered both as buttons and as options-menu
 * entries, with matching code.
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
import com.galtebex.arincfosmobilean.dao.FlCrewTime;
import com.galtebex.arincfosmobilean.dao.FlExpense;
import com.galtebex.arincfosmobilean.dao.FlLeg;
import com.galtebex.arincfosmobilean.dao.FlMxItem;
import com.galtebex.arincfosmobilean.dao.FlPostFlight;
import com.galtebex.arincfosmobilean.dao.FlPreFlight;
import com.galtebex.arincfosmobilean.dao.FlTrip;
import com.galtebex.arincfosmobilean.dao.Submit;

import java.util.ArrayList;

public class FlogLegItems extends BaseActivity {
	ListView listView;
	TextView tvHeader;
	/**
	 * Public static, so other screens can reach the current trip and leg; both are overwritten
	 * from FlogLegs on each onCreate.
	 */
	public static FlTrip trip;
	public static FlLeg leg;
	public static FlExpense expense;
	public static FlMxItem mxItem;
	/**
	 * Rows are kept in adapter order, so a clicked position indexes straight into this list to
	 * find the underlying object.
	 */
	public ArrayList<ColorBallAdapterItem> items;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		setContentView(R.layout.floglegs);
		setHeader("Flight Log",R.id.tvHeader,true);
		listView = (ListView) findViewById(R.id.sl1istView);
		tvHeader = (TextView) findViewById(R.id.tvLegHeader);

		// Copied once here. If FlogLegs.leg is null, loadList returns early and leaves the header
		// and list unset.
		trip = FlogLegs.trip;
		leg = FlogLegs.leg;

		loadList();

		LinearLayout controlsLayout = (LinearLayout) findViewById(R.id.fLogLegsControlsLayout);
		// The buttons are added in code, in the order Delete Leg, Submit Leg, New Expense, New MX
		// Item.
		Button btn = new Button(this);
		btn.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		btn.setText("Delete Leg");
		controlsLayout.addView(btn);
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						FlogLegItems.this);
				builder.setMessage("Are you sure?")
						.setCancelable(false)
						.setPositiveButton("Yes",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										// Deletes by trip number plus leg number, then finish
										// closes this screen, since the leg it shows is gone.
										FLogDao.getInstance(getParent())
												.deleteLeg(
														leg.Parent.TripNumber,
														leg.LegNumber);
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
		btnSubmit.setText("Submit Leg");
		controlsLayout.addView(btnSubmit);
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// With prompting on, submitting waits for SubmitPrompt's ok. Otherwise the
				// configured user ID is passed with an empty password.
				if(ConfigDao.getInstance(FlogLegItems.this).getPromptOnSubmit())
				{
					// The submit only starts from the prompt's ok callback; if the prompt never
					// calls ok, nothing is queued or sent.
					SubmitPrompt p = new SubmitPrompt(FlogLegItems.this, new SubmitPrompt.PromptListener() {
						
						@Override
						public void ok(String userID, String password) {
							submitAll(userID,password);
						}
					});
					p.show();
				}else{
					submitAll(ConfigDao.getInstance(FlogLegItems.this).getUserID(),"");
				}
			}
		});

		Button btnNewExpense = new Button(this);
		btnNewExpense.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		btnNewExpense.setText("New Expense");
		controlsLayout.addView(btnNewExpense);
		btnNewExpense.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The new expense is stored in the static field before startActivity, so it is the
				// current expense when FlogExpense opens.
				expense = FLogDao.getInstance(FlogLegItems.this).addNewExpense(leg);
				startActivity(new Intent(FlogLegItems.this,FlogExpense.class));
			}
		});
		

		Button btnNewMx = new Button(this);
		btnNewMx.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		btnNewMx.setText("New MX Item");
		controlsLayout.addView(btnNewMx);
		btnNewMx.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Same pattern as New Expense: the new item is stored in mxItem before FlogMx
				// starts.
				mxItem = FLogDao.getInstance(FlogLegItems.this).addNewMxItem(leg);
				startActivity(new Intent(FlogLegItems.this,FlogMx.class));
			}
		});
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilds the list after returning from an editor, so new items and changed status
		// colours appear. On first start this runs right after onCreate's own loadList.
		loadList();
	}

	private void loadList() {
		if (leg == null)
			return;

		tvHeader.setText("Trip " + leg.Parent.TripNumber + " "
				+ leg.toString());
		// A fresh list on each load; the click listener below reads this field, so it stays in
		// step with the adapter set at the end.
		items = new ArrayList<ColorBallAdapterItem>();

		// Row order is pre-flight (only when enabled), post-flight, crew times, expenses, MX
		// items. For example, with pre-flight disabled, two crew times and one expense, positions
		// are 0 post-flight, 1–2 crew times, 3 expense.
		if (leg.PreFlight.getEnabled(this)) {
			FlPreFlight pf = leg.PreFlight;
			items.add(new ColorBallAdapterItem(pf.toString(),
					pf.getStatusColor(this), pf));
		}

		FlPostFlight postf = leg.PostFlight;
		items.add(new ColorBallAdapterItem(postf.toString(), postf
				.getStatusColor(this), postf));

		for (FlCrewTime ct : postf.CrewTimes) {
			items.add(new ColorBallAdapterItem(ct.toString(), ct
					.getStatusColor(this), ct));
		}

		for (FlExpense exp : leg.Expenses) {
			items.add(new ColorBallAdapterItem(exp.toString(this), exp
					.getStatusColor(this), exp));
		}

		for (FlMxItem im : leg.MxItems) {
			items.add(new ColorBallAdapterItem(im.toString(this), im
					.getStatusColor(this), im));
		}

		ColorBallAdapter adapter = new ColorBallAdapter(this,
				R.layout.colorballadapteritem, items);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(final AdapterView<?> parent,
					final View view, final int position, final long id) {
				// The type tests pick the editor. Pre- and post-flight store nothing extra beyond
				// leg. Crew-time rows match no test, so intent stays null and the click does
				// nothing.
				Object clicked = items.get(position).data;
				Intent intent = null;
				if (clicked instanceof FlPreFlight) {
					intent = new Intent(FlogLegItems.this, FlogPreFlight.class);
				}
				if (clicked instanceof FlPostFlight) {
					intent = new Intent(FlogLegItems.this, FlogPostFlight.class);
				}
				if (clicked instanceof FlExpense) {
					expense = (FlExpense) clicked;
					intent = new Intent(FlogLegItems.this, FlogExpense.class);
				}
				if (clicked instanceof FlMxItem) {
					mxItem = (FlMxItem) clicked;
					intent = new Intent(FlogLegItems.this, FlogMx.class);
				}
				if (intent != null)
					startActivity(intent);
			}
		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Item ids 0–3 are the keys that onOptionsItemSelected switches on.
		menu.add(0, 0, 0, "Delete Leg");
		menu.add(0, 1, 0, "Submit Leg");
		menu.add(0, 2, 0, "New Expense");
		menu.add(0, 3, 0, "New MX Item");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The cases run the same actions as the buttons. An unknown id still returns true.
		switch (item.getItemId()) {
		case 0:
			AlertDialog.Builder builder = new AlertDialog.Builder(
					FlogLegItems.this);
			builder.setMessage("Are you sure?")
					.setCancelable(false)
					.setPositiveButton("Yes",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									FLogDao.getInstance(getParent())
											.deleteLeg(
													leg.Parent.TripNumber,
													leg.LegNumber);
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
			if(ConfigDao.getInstance(FlogLegItems.this).getPromptOnSubmit())
			{
				SubmitPrompt p = new SubmitPrompt(FlogLegItems.this, new SubmitPrompt.PromptListener() {
					
					@Override
					public void ok(String userID, String password) {
						submitAll(userID,password);
					}
				});
				p.show();
			}else{
				submitAll(ConfigDao.getInstance(FlogLegItems.this).getUserID(),"");
			}
			return true;
		case 2:
			expense = FLogDao.getInstance(FlogLegItems.this).addNewExpense(leg);
			startActivity(new Intent(FlogLegItems.this,FlogExpense.class));
			return true;
		case 3:
			mxItem = FLogDao.getInstance(FlogLegItems.this).addNewMxItem(leg);
			startActivity(new Intent(FlogLegItems.this,FlogMx.class));
			return true;
		}
		return true;
	}
	
	/**
	 * message is written on the background thread and read by the posted runnable on the UI thread
	 * after the post. It carries either the submit result or the exception text.
	 */
	ProgressDialog pd;
	String message = "";
	/**
	 * Queues this leg, then submits everything queued, on a background thread. A progress dialog
	 * shows until it ends, and the screen closes, after showing any failure.
	 */
	private void submitAll(final String userID,final String password){
		// get handler and time consuming executor
		final Handler uiCallback = new Handler();
		// The Handler is created on the calling UI thread, so runInUIThread runs there. The
		// progress dialog stays up until that runnable dismisses it.
		pd = ProgressDialog.show(this, "Please wait...", "Submitting");
		final Runnable runInUIThread = new Runnable() {
			public void run() {

				pd.dismiss();
				Util.finishAfterSubmit(message, FlogLegItems.this);
			}
		};
		Thread background = new Thread() {
			public void run() {
				try {
					// Queueing comes first, then SubmitAllQueued sends with the given credentials.
					// Its message is what finishAfterSubmit receives.
					Submit.getInstance(FlogLegItems.this).QueueLeg(leg, FlogLegItems.this);
					message = Submit.getInstance(FlogLegItems.this).SubmitAllQueued(userID, password, FlogLegItems.this).getMessage();
				} catch (Exception e) {
					// An exception from either queueing or submitting becomes the message shown.
					message = e.getMessage();
				} finally {

					// Posting in finally makes the dialog dismiss and finishAfterSubmit run even
					// when submitting throws.
					uiCallback.post(runInUIThread);

				}
			}
		};
		background.start();

	}
}
