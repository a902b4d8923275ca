/*
 * Edits one maintenance item of a flight leg, picked up from static fields of FlogLegItems when
 * the screen opens. onCreate copies the trip, leg and item into this class's statics and fills the
 * type spinner, the three text boxes and the picture picker. It also wires save, submit and delete
 * buttons that repeat the options menu. Save writes the controls back into the shared item and
 * commits the whole trip through FLogDao, and submit then sends every queued record through
 * submitAll. Delete removes the item from the leg's list and commits the trip.
 */
package com.galtebex.arincfosmobilean.activity.flog;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.galtebex.arincfosmobilean.R;
import com.galtebex.arincfosmobilean.Util;
import com.galtebex.arincfosmobilean.activity.BaseActivity;
import com.galtebex.arincfosmobilean.activity.PicturePicker;
import com.galtebex.arincfosmobilean.activity.SubmitPrompt;
import com.galtebex.arincfosmobilean.dao.CodeDao;
import com.galtebex.arincfosmobilean.dao.ConfigDao;
import com.galtebex.arincfosmobilean.dao.FLogDao;
import com.galtebex.arincfosmobilean.dao.FlLeg;
import com.galtebex.arincfosmobilean.dao.FlMxItem;
import com.galtebex.arincfosmobilean.dao.FlTrip;
import com.galtebex.arincfosmobilean.dao.Submit;
import com.galtebex.arincfosmobilean.dao.SubmitStatus;

public class FlogMx extends BaseActivity {
	TextView tvHeader;
	
	Spinner spType;
	EditText etDesc;
	EditText etPartDesc;
	EditText etDiscrepancy;
	PicturePicker ppPicture;
	ProgressDialog pd;
	FLogDao dao;
	SubmitPrompt sp;
	/**
	 * Set only when the item arrives with status New; Save later replaces that status with Saved
	 * or Queued.
	 */
	Boolean isNew = false;
	/**
	 * Written by the background thread in submitAll and read by the UI runnable it posts
	 * afterwards.
	 */
	String message = "";
	
	/**
	 * Reference copies of FlogLegItems' statics, so edits made here change the same trip object
	 * that commitChanges stores.
	 */
	public static FlTrip trip;
	public static FlLeg leg;
	public static FlMxItem mxItem;
	
	@Override
	public void onConfigurationChanged(Configuration config) {
	    super.onConfigurationChanged(config);
	}
	
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.flogmx);
        setHeader("MX Item", R.id.tvHeader, true);
        tvHeader = (TextView)findViewById(R.id.tvSubHeader);
		tvHeader.setFocusableInTouchMode(true);
		tvHeader.requestFocus();

		trip = FlogLegItems.trip;
		leg = FlogLegItems.leg;
		mxItem = FlogLegItems.mxItem;
		// A system restart of the process empties the static, and then the screen closes.
		if (mxItem == null) {
			finish();
			return;
		}
		
		// isNew must be read here, before Save overwrites Status.
		if (mxItem.Status == SubmitStatus.New)
			isNew = true;
	
		tvHeader.setText(String.valueOf(trip.TripNumber) + " " +  leg.toString());
		
        spType = (Spinner)findViewById(R.id.spType);
        // Fills the spinner from the acnote_type code list, passing the item's stored Type.
        CodeDao.getInstance(this).loadSpinner(spType, "Choose Type", "acnote_type", "DISPLAY_TYPE_DESC", mxItem.Type, false, this);
        
        etDesc = (EditText)findViewById(R.id.etDesc);
        etDesc.setText(mxItem.Description);
    
        etPartDesc = (EditText)findViewById(R.id.etPartDesc);
        etPartDesc.setText(mxItem.PartDescription);
        
        etDiscrepancy = (EditText)findViewById(R.id.etDiscrepancy);
        etDiscrepancy.setText(mxItem.Discrepancy);

        ppPicture = (PicturePicker)findViewById(R.id.ppPicture);
        ppPicture.setPicturePath(mxItem.PicturePath, this);

        // Moves focus back to the header after the text boxes are filled.
        tvHeader.requestFocus();
        
        Button btn = (Button)findViewById(R.id.saveMXItemButton);
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Save always returns true here, so saving always closes the screen.
				if (Save(false)) {
					FlogMx.this.finish();
				}
			}
		});

		btn = (Button)findViewById(R.id.submitMXItemButton);
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Save(true) marks this item Queued and commits it first, so it is among the
				// records SubmitAllQueued sends; other queued records go too.
				if (Save(true)) {
					// With prompting on, nothing is sent until the dialog's ok callback supplies a
					// user name and password; otherwise the configured user ID is sent with an
					// empty password.
					if(ConfigDao.getInstance(FlogMx.this).getPromptOnSubmit()) {
						SubmitPrompt.PromptListener onOk = new SubmitPrompt.PromptListener() {
							public void ok(String userName, String password) {
								submitAll(userName, password);
							}
						};
						SubmitPrompt sp = new SubmitPrompt(FlogMx.this, onOk);
						sp.show();
					}
					else {
						submitAll(ConfigDao.getInstance(FlogMx.this).getUserID(), "");
					}
				}
			}
		});

		btn = (Button)findViewById(R.id.deleteMXItemButton);
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(FlogMx.this);
				builder.setMessage("Are you sure?").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int id) {
						// Removes the item from the leg's list, then commits the whole trip so the
						// removal is stored before the screen closes.
						leg.MxItems.remove(mxItem);
						FLogDao.getInstance(FlogMx.this).commitChanges(trip);
				    	FlogMx.this.finish();
				    }
				}).setNegativeButton("No", new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int id) {
				         dialog.cancel();
				    }
				});
				AlertDialog alert = builder.create();
				alert.show();
			}
		});

    }
    
	/**
	 * Every activity result goes to the picture picker, which owns the picture request.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		ppPicture.onActivityResult(requestCode, resultCode, data);
	}
    
	public boolean Save(boolean isSubmit) {
		FLogDao dao = FLogDao.getInstance(this);
		CodeDao codeDao = CodeDao.getInstance(this);
		
		if (isSubmit)
			mxItem.Status = SubmitStatus.Queued;
		else
			mxItem.Status = SubmitStatus.Saved;
		
		// Copies every control into the shared item; nothing is validated on this screen.
		mxItem.Type = codeDao.getValue(spType);
		mxItem.Description = etDesc.getText().toString();
		mxItem.PartDescription = etPartDesc.getText().toString();
		mxItem.Discrepancy = etDiscrepancy.getText().toString();
		mxItem.PicturePath = ppPicture.getPicturePath();		
		// Stores the whole trip, which holds the leg and this item.
		dao.commitChanges(trip);
		
		return true;
	}
   
    public boolean onCreateOptionsMenu(Menu menu) {
    	super.onCreateOptionsMenu(menu);
    	
    	// Item ids 0 to 3 are the cases matched in onOptionsItemSelected.
    	menu.add(0, 0, 0, "Save");
    	menu.add(0, 1, 0, "Submit");
    	menu.add(0, 2, 0, "Delete");
    	menu.add(0, 3, 0, "Cancel");
    	
    	return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
    	
		switch (item.getItemId()) {
			case 0: //Save
				if (Save(false)) {
					this.finish();
				}
				return true;
			case 1: //Submit
				if (Save(true)) {
					if(ConfigDao.getInstance(FlogMx.this).getPromptOnSubmit()) {
						SubmitPrompt.PromptListener onOk = new SubmitPrompt.PromptListener() {
							public void ok(String userName, String password) {
								submitAll(userName, password);
							}
						};
						SubmitPrompt sp = new SubmitPrompt(FlogMx.this, onOk);
						sp.show();
					}
					else {
						submitAll(ConfigDao.getInstance(FlogMx.this).getUserID(), "");
					}
				}
				return true;
			case 2: //Delete
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("Are you sure?").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int id) {
						leg.MxItems.remove(mxItem);
						FLogDao.getInstance(FlogMx.this).commitChanges(trip);
				    	FlogMx.this.finish();
				    }
				}).setNegativeButton("No", new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int id) {
				         dialog.cancel();
				    }
				});
				AlertDialog alert = builder.create();
				alert.show();
				return true;
			case 3: //Cancel
				finish();
				return true;
		}
		
		// Ids outside 0 to 3 are also reported as handled.
		return true;
    }
    
    /**
     * Sends everything queued on a background thread behind a progress dialog. The Handler is
     * created on the calling thread, which is the UI thread for every caller here, so dismissing
     * and finishing run there. The screen closes after the send, a failure shown first.
     */
    private void submitAll(final String userID, final String password) {
		final Handler uiCallback = new Handler ();
		pd = ProgressDialog.show(this, "Please wait...", "Submitting");
		
		final Runnable runInUIThread = new Runnable() {
			public void run() {
				pd.dismiss();
				Util.finishAfterSubmit(message, FlogMx.this);
			}
		};

		Thread background = new Thread (new Runnable() {
			public void run() {
				try {
					// If the send throws, the exception's message replaces the result text and may
					// be null.
					message = Submit.getInstance(FlogMx.this).SubmitAllQueued(userID, password, FlogMx.this).getMessage();
				}
				catch (Exception e) {
					message = e.getMessage();
				}
				finally {
					// Posting in finally means the progress dialog is dismissed and the screen
					// closed on success and on failure alike.
					uiCallback.post(runInUIThread);
				}
			}
		});

		background.start();			
	}


}
