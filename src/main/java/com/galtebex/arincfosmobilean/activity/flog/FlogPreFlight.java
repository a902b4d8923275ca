/*
 * Edits the pre-flight record of one leg: passenger count, ID check, no-fly and selectee list
 * numbers, fuel, hobbs, weights, CG limits and risk. onCreate binds the controls, closes the
 * screen if FlogLegItems has no leg, and loadControls copies the trip, leg and its PreFlight into
 * statics and fills the controls. Save validates the form, writes it back and commits the trip.
 * When the list numbers disagree it asks the user first and returns false. Submit queues the
 * record and sends everything queued through submitAll. The refresh button fetches no-fly numbers
 * from a web service on a background thread and fills the list boxes.
 */
package com.galtebex.arincfosmobilean.activity.flog;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.galtebex.arincfosmobilean.R;
import com.galtebex.arincfosmobilean.Util;
import com.galtebex.arincfosmobilean.activity.BaseActivity;
import com.galtebex.arincfosmobilean.activity.NumberPicker;
import com.galtebex.arincfosmobilean.activity.SubmitPrompt;
import com.galtebex.arincfosmobilean.activity.Validator;
import com.galtebex.arincfosmobilean.dao.CodeDao;
import com.galtebex.arincfosmobilean.dao.ConfigDao;
import com.galtebex.arincfosmobilean.dao.FLogDao;
import com.galtebex.arincfosmobilean.dao.FlLeg;
import com.galtebex.arincfosmobilean.dao.FlPreFlight;
import com.galtebex.arincfosmobilean.dao.FlTrip;
import com.galtebex.arincfosmobilean.dao.NoFly;
import com.galtebex.arincfosmobilean.dao.Submit;
import com.galtebex.arincfosmobilean.dao.SubmitStatus;
import com.galtebex.arincfosmobilean.dao.WebServices;

public class FlogPreFlight extends BaseActivity {
	TextView tvHeader;
	
	Spinner spFAR;
	NumberPicker npPaxCount;
	ToggleButton tbtnIdChecked;
	EditText etTripNoFly;
	EditText etMasterNoFly;
	EditText etTripSelectee;
	EditText etMasterSelectee;
	EditText etFuelOut;
	EditText etHobbsBegin;
	EditText etMaxTOW;
	EditText etActualTOW;
	EditText etLndWt;
	EditText etCGForward;
	EditText etCGAft;
	EditText etCGActual;
	EditText etRisk;
	Button btnRefresh;

	/**
	 * Shared by submitAll and refreshNoFLy; each replaces it with its own dialog and dismisses it
	 * from its UI runnable.
	 */
	ProgressDialog pd;
	FLogDao dao;
	SubmitPrompt sp;
	
	public static FlTrip trip;
	public static FlLeg leg;
	public static FlPreFlight preFlight;
	
	String message = "";
	/**
	 * Result of the last no-fly fetch, written on the background thread and read by the UI
	 * runnable posted after it.
	 */
	NoFly nf = null;
	
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.flogpreflight);
        setHeader("Flight Log", R.id.tvHeader, true);
        tvHeader = (TextView)findViewById(R.id.tvSubHeader);
        spFAR = (Spinner)findViewById(R.id.spFAR);
		btnRefresh = (Button)findViewById(R.id.btnPaxRefresh);
        npPaxCount = (NumberPicker)findViewById(R.id.npPaxCount);
        // Passenger count is limited to 0 through 50.
        npPaxCount.setRange(0,50); 
        tbtnIdChecked = (ToggleButton)findViewById(R.id.tbtnIdChecked);
		etTripNoFly = (EditText)findViewById(R.id.etTripNoFly);
		etMasterNoFly = (EditText)findViewById(R.id.etMasterNoFly);
		etTripSelectee = (EditText)findViewById(R.id.etTripSelectee);
		etMasterSelectee = (EditText)findViewById(R.id.etMasterSelectee);
		etFuelOut = (EditText)findViewById(R.id.etFuelOut);
		etHobbsBegin = (EditText)findViewById(R.id.etHobbsBegin);
		etMaxTOW = (EditText)findViewById(R.id.etMaxTOW);
		etActualTOW = (EditText)findViewById(R.id.etActualTOW);
		etLndWt = (EditText)findViewById(R.id.etLndWt);
		etCGForward = (EditText)findViewById(R.id.etCGForward);
		etCGAft = (EditText)findViewById(R.id.etCGAft);
		etCGActual = (EditText)findViewById(R.id.etCGActual);
		etRisk = (EditText)findViewById(R.id.etRisk);
        
        tvHeader.setFocusableInTouchMode(true);
		tvHeader.requestFocus();
        
		// A system restart of the process empties the static, and then the screen closes.
		if (FlogLegItems.leg == null) {
			finish();
			return;
		}
		// Must run after every control above is bound, because it writes into them.
		loadControls();

		
        Button btn = (Button)findViewById(R.id.savePreflightButton);
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Save returns false when validation fails or the list mismatch dialog is shown,
				// and the screen then stays open.
				if (Save(false)) {
					FlogPreFlight.this.finish();
				}
			}
		});

		btn = (Button)findViewById(R.id.submitPreflightButton);
		btn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// When the mismatch dialog is shown, Save returns false and nothing is sent here,
				// even though Status was already set to Queued; answering Yes only commits and
				// closes.
				if (Save(true)) {
					if(ConfigDao.getInstance(FlogPreFlight.this).getPromptOnSubmit()) {
						SubmitPrompt.PromptListener onOk = new SubmitPrompt.PromptListener() {
							public void ok(String userName, String password) {
								submitAll(userName, password);
							}
						};
						SubmitPrompt sp = new SubmitPrompt(FlogPreFlight.this, onOk);
						sp.show();
					}
					else {
						submitAll(ConfigDao.getInstance(FlogPreFlight.this).getUserID(), "");
					}
				}
			}
		});
		
		
    }
    
	private void loadControls() {
		
		trip = FlogLegItems.trip;
		leg = FlogLegItems.leg;
		// Later reads of preFlight depend on the leg already holding a PreFlight object.
		preFlight = leg.PreFlight;
		tvHeader.setText("Pre-Flight " + leg.toString());
		
		CodeDao farDao = CodeDao.getInstance(this);
		// Fills the FAR spinner from the cert code list, passing the stored FARCode.
		farDao.loadSpinner(spFAR, "Choose FAR", "cert", "DISPLAY_TYPE_DESC", preFlight.FARCode, this);
	    
		// Set here, after trip and leg are assigned, because refreshNoFLy needs both numbers.
		btnRefresh.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				refreshNoFLy();
			}
		});
		
		npPaxCount.setCurrent(preFlight.PaxCount);
		tbtnIdChecked.setChecked(preFlight.IsIdChecked);
		etTripNoFly.setText(preFlight.TripNoFly);
		etMasterNoFly.setText(preFlight.MasterNoFly);
		etTripSelectee.setText(preFlight.SelecteeNoFly);
		etMasterSelectee.setText(preFlight.MasterSelecteeNoFly);
		// Numbers are shown as text and parsed back in Save, where a blank box reads as 0. Fuel, the
		// three weights and Risk keep whole numbers, and the hobbs and CG values stay doubles.
		etFuelOut.setText(String.valueOf(preFlight.FuelOut));
		etHobbsBegin.setText(String.valueOf(preFlight.HobsBegin));
		etMaxTOW.setText(String.valueOf(preFlight.MaxAllowTOW));
		etActualTOW.setText(String.valueOf(preFlight.ActualTOW));
		etLndWt.setText(String.valueOf(preFlight.GrossLndW));
		etCGForward.setText(String.valueOf(preFlight.ForwardCGLimit));
		etCGAft.setText(String.valueOf(preFlight.AftCGLimit));
		etCGActual.setText(String.valueOf(preFlight.ActualCG));
		etRisk.setText(String.valueOf(preFlight.Risk));
	}
	
	public boolean Save(boolean isSubmit) 
	{
		final ConfigDao configDao = ConfigDao.getInstance(this);
		final boolean isNoFLyListEnabled = configDao.getNoFLyListEnable();
		
		final FLogDao dao = FLogDao.getInstance(this);
		final CodeDao codeDao = CodeDao.getInstance(this);
        
		// Collects the name of each failed field; a true result from ShowMessage stops Save before
		// anything is written.
		Validator val = new Validator();
		
		boolean bCommercial = false;
		// A code above zero means a FAR was chosen. With none chosen, bCommercial stays false, so
		// only "FAR" is reported and the commercial checks are skipped.
		int farCode = codeDao.getValue(spFAR);
		if (farCode > 0)
			bCommercial = codeDao.isFarCommercial(farCode);
		else
			val.AddValMessage("FAR");
		
		// Weight checks apply only to commercial FARs and only when this setting is on. For
		// example, Max TOW "0" or blank reads as 0 and is reported.
		if (configDao.isWBValidationEnabled()){
			if (bCommercial && Util.toDouble(etMaxTOW.getText().toString()) <= 0) 
				val.AddValMessage("Max TOW");
			if(bCommercial && Util.toDouble(etActualTOW.getText().toString()) <= 0) 
				val.AddValMessage("Actual TOW");
			if(bCommercial && Util.toDouble(etLndWt.getText().toString()) <= 0) 
				val.AddValMessage("Planned Landing Wt");
		}
		// The ID check is required for every commercial FAR, whatever the weight setting.
		if (bCommercial && tbtnIdChecked.isChecked() == false)
			val.AddValMessage("ID Checked");
		
		if (val.ShowMessage(this))
			return false;
		
		// Fields are copied only after validation passes, so a rejected form leaves the stored
		// record untouched.
		preFlight.PaxCount = npPaxCount.getCurrent();
		preFlight.TripNoFly = etTripNoFly.getText().toString();
		preFlight.MasterNoFly = etMasterNoFly.getText().toString();
		preFlight.SelecteeNoFly = etTripSelectee.getText().toString();
		preFlight.MasterSelecteeNoFly = etMasterSelectee.getText().toString();
		// The int cast truncates toward zero, so "1234.9" is stored as 1234; the same holds for
		// the three weights and Risk.
		preFlight.FuelOut = (int) Util.toDouble(etFuelOut.getText().toString());
		preFlight.HobsBegin = Util.toDouble(etHobbsBegin.getText().toString());
		preFlight.IsIdChecked = tbtnIdChecked.isChecked();
		preFlight.MaxAllowTOW = (int) Util.toDouble(etMaxTOW.getText().toString());
		preFlight.ActualTOW = (int) Util.toDouble(etActualTOW.getText().toString());
		preFlight.GrossLndW = (int) Util.toDouble(etLndWt.getText().toString());
		preFlight.ForwardCGLimit = Util.toDouble(etCGForward.getText().toString());
		preFlight.AftCGLimit = Util.toDouble(etCGAft.getText().toString());
		preFlight.ActualCG = Util.toDouble(etCGActual.getText().toString());
		preFlight.FARCode = codeDao.getValue(spFAR);
		preFlight.Risk = (int) Util.toDouble(etRisk.getText().toString());
		
		// Status is set before the mismatch check, so a Yes in that dialog stores it as Queued or
		// Saved.
		if (isSubmit)
			preFlight.Status = SubmitStatus.Queued;
		else
			preFlight.Status = SubmitStatus.Saved;
		
		// Applies only to commercial FARs with the list check on. It triggers when the trip and
		// master no-fly numbers differ, when the two selectee numbers differ, or when the master
		// selectee is blank; trimming makes " 41" match "41".
		if (bCommercial && isNoFLyListEnabled && 
				( !preFlight.TripNoFly.trim().equals(preFlight.MasterNoFly.trim()) || !preFlight.SelecteeNoFly.trim().equals(preFlight.MasterSelecteeNoFly.trim()) || preFlight.MasterSelecteeNoFly.trim().equals("")))
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("The Master and Trip NoFly/Selectee list numbers are not synchronized. You may be out of compliance. Do you wish to Save & Exit?").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int id) {
					dao.commitChanges(trip);
			    	FlogPreFlight.this.finish();
			    }
			}).setNegativeButton("No", new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int id) {
			         dialog.cancel();
			    }
			});
			AlertDialog alert = builder.create();
			alert.show();			
			// False keeps the callers from closing or submitting; the dialog's Yes does the commit
			// and close itself.
			return false;
		}

		dao.commitChanges(trip);
		return true;
	}
	
   
    public boolean onCreateOptionsMenu(Menu menu) {
    	super.onCreateOptionsMenu(menu);
    	
    	// Item ids 0 to 2 are the cases matched in onOptionsItemSelected.
    	menu.add(0, 0, 0, "Save");
    	menu.add(0, 1, 0, "Submit");
    	menu.add(0, 2, 0, "Cancel");
    	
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
					if(ConfigDao.getInstance(FlogPreFlight.this).getPromptOnSubmit()) {
						SubmitPrompt.PromptListener onOk = new SubmitPrompt.PromptListener() {
							public void ok(String userName, String password) {
								submitAll(userName, password);
							}
						};
						SubmitPrompt sp = new SubmitPrompt(FlogPreFlight.this, onOk);
						sp.show();
					}
					else {
						submitAll(ConfigDao.getInstance(FlogPreFlight.this).getUserID(), "");
					}
				}
				return true;
			case 2: //Cancel
				finish();
				return true;
		}
		// Ids outside 0 to 2 are also reported as handled.
		return true;
    }
    /**
     * Sends the queue on a background thread. The Handler belongs to the calling UI thread, so the
     * dialog is dismissed and the screen closed there, a failure shown first.
     */
    private void submitAll(final String userID, final String password) {
		final Handler uiCallback = new Handler ();
		pd = ProgressDialog.show(this, "Please wait...", "Submitting");
		
		final Runnable runInUIThread = new Runnable() {
			public void run() {
				pd.dismiss();
				Util.finishAfterSubmit(message, FlogPreFlight.this);
			}
		};

		Thread background = new Thread (new Runnable() {
			public void run() {
				try {
					// A thrown exception's message becomes the text shown by
					// Util.finishAfterSubmit and may be null.
					message = Submit.getInstance(FlogPreFlight.this).SubmitAllQueued(userID, password, FlogPreFlight.this).getMessage();
				}
				catch (Exception e) {
					message = e.getMessage();
				}
				finally {
					// Posting from finally closes the dialog and the screen after success or
					// failure.
					uiCallback.post(runInUIThread);
				}
			}
		});

		background.start();			
	}
    
    /**
     * Fetches the leg's no-fly data off the UI thread; the Handler is created on the calling UI
     * thread, so the runnable updates the controls there.
     */
    private void refreshNoFLy() {
		final Handler uiCallback = new Handler ();
		final Runnable runInUIThread = new Runnable() {
			public void run() {
				pd.dismiss();
				
				// Fills the pax count and the four list boxes only when the fetch returned data;
				// nothing is saved until the user saves.
				if (nf != null) {
					npPaxCount.setCurrent(nf.PaxCount);
					etTripNoFly.setText(nf.NoFlyTrip);
					etMasterNoFly.setText(nf.NoFlyMaster);
					etTripSelectee.setText(nf.NoFlySelectee);
					etMasterSelectee.setText(nf.NoFlyMasterSelectee);
				}
				
				// Shows either the completion text or the exception message from the fetch.
				Util.messageBox(message, FlogPreFlight.this);				
			}
		};

		pd = ProgressDialog.show(this, "Please wait...", "Refreshing No Fly");
		
		Thread background = new Thread (new Runnable() {
			public void run() {
				try {
					// A failed refresh leaves nf empty, so an earlier result does not overwrite edits.
					nf = null;
					WebServices ws = new WebServices();
					// Uses the trip and leg numbers from the statics set in loadControls.
					nf = ws.loadNoFly(FlogPreFlight.this, trip.TripNumber, leg.LegNumber);
					message = "Refresh is complete.";
				}
				catch (Exception e) {
					message = e.getMessage();
				}
				finally {
					uiCallback.post(runInUIThread);
				}
			}
		});

		background.start();			
	}
    
}
