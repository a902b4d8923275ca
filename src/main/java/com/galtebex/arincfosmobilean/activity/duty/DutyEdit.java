/*
 * Edits one duty record passed in through the static DutyList.duty, then saves it, queues it for
 * submission, or deletes it. onCreate wires up the widgets and fills them through loadControls.
 * Save checks the entered crew and times, copies the widgets back into the shared Duty object and
 * commits through DutyDao. submitAll then runs the submission on a background thread and reports
 * back on the UI thread. The buttons and the options menu both go through Save and submitAll, so
 * Save must succeed before any submit starts.
 */
package com.galtebex.arincfosmobilean.activity.duty;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.galtebex.arincfosmobilean.DateTime;
import com.galtebex.arincfosmobilean.R;
import com.galtebex.arincfosmobilean.Util;
import com.galtebex.arincfosmobilean.activity.BaseActivity;
import com.galtebex.arincfosmobilean.activity.DateButton;
import com.galtebex.arincfosmobilean.activity.NumberPicker;
import com.galtebex.arincfosmobilean.activity.SubmitPrompt;
import com.galtebex.arincfosmobilean.activity.TimeButton;
import com.galtebex.arincfosmobilean.activity.Validator;
import com.galtebex.arincfosmobilean.dao.CodeDao;
import com.galtebex.arincfosmobilean.dao.ConfigDao;
import com.galtebex.arincfosmobilean.dao.Duty;
import com.galtebex.arincfosmobilean.dao.DutyDao;
import com.galtebex.arincfosmobilean.dao.Submit;
import com.galtebex.arincfosmobilean.dao.SubmitStatus;

public class DutyEdit extends BaseActivity {

	DutyDao dao;
	EditText etBeginAP;
	EditText etEndAP;
	NumberPicker npRisk;
	EditText etComment;

	DateButton btnBeginDate;
	DateButton btnEndDate;
	TimeButton btnBeginTime;
	TimeButton btnEndTime;
	ProgressDialog pd;
	Spinner spDutyType;
	TextView tvBeginDT;
	TextView tvEndDT;
	TextView tvHeader; 

	/**
	 * True only when the incoming duty has status New; it hides the second crew row and lets Save
	 * create a matching duty for a second crew member.
	 */
	boolean isNew;
	public static boolean isFromLoad;

	AutoCompleteTextView acCrewID1;
	AutoCompleteTextView acCrewID2;
	Duty duty;
	/**
	 * Written by the submit worker thread and read by the runnable that submitAll posts to the UI
	 * thread afterwards.
	 */
	String message = "";
	SubmitPrompt sp;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dutyedit);
		setHeader("Edit Duty", R.id.tvHeader,true);
		tvHeader = (TextView)findViewById(R.id.tvSubHeader);
				
		// The same Duty instance that DutyList set is edited here, so Save changes that object
		// rather than a copy.
		duty = DutyList.duty;
		// A system restart of the process empties the static, and then the screen closes.
		if (duty == null) {
			finish();
			return;
		}
		
		if (duty.Status == SubmitStatus.New)
			isNew = true;

		String crewList = ConfigDao.getInstance(this).getCrewList();
		// The configured crew list is one comma-separated string, and each piece becomes a
		// suggestion; a string with one comma gives two entries.
		String[] crew = crewList.split(",");
		ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this,android.R.layout.simple_dropdown_item_1line, crew);		
		acCrewID1 = (AutoCompleteTextView)findViewById(R.id.acCrewID1);
		acCrewID1.setAdapter(adapter1);
		acCrewID1.setThreshold(0);

		ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this,android.R.layout.simple_dropdown_item_1line, crew);		
		acCrewID2 = (AutoCompleteTextView)findViewById(R.id.acCrewID2);
		acCrewID2.setAdapter(adapter2);
		acCrewID2.setThreshold(1);
		
		// A second crew member can only be entered for a new duty
		if (!isNew) {
			TableRow tr = (TableRow)findViewById(R.id.trCrew2);
			tr.setVisibility(View.GONE);
		}
			
		spDutyType = (Spinner)findViewById(R.id.spDutyType);
		
		tvBeginDT = (TextView)findViewById(R.id.tvBegin);
		tvEndDT = (TextView)findViewById(R.id.tvEnd);
		
		// Each begin or end pair of date and time buttons starts from the same stored millisecond
		// value, and Save joins them back into one DateTime.
		btnBeginDate = new DateButton((Button)findViewById(R.id.btnBeginDate),duty.BeginDT);
		btnBeginTime = new TimeButton((Button)findViewById(R.id.btnBeginTime),duty.BeginDT);
		btnEndDate = new DateButton((Button)findViewById(R.id.btnEndDate),duty.EndDT);
		btnEndTime = new TimeButton((Button)findViewById(R.id.btnEndTime),duty.EndDT);
		
		etBeginAP = (EditText)findViewById(R.id.etBeginAP);
		etEndAP = (EditText)findViewById(R.id.etEndAP);
		npRisk = (NumberPicker)findViewById(R.id.npRisk);
		etComment = (EditText)findViewById(R.id.etComment);

		// Focus moves to the header so that no input field holds focus when the screen opens.
		tvHeader.setFocusableInTouchMode(true);
		tvHeader.requestFocus();
		
		// loadControls relies on every widget above having been looked up already.
		loadControls();
		
		Button btnSave = (Button) findViewById(R.id.saveDutyButton);
		btnSave.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// The screen closes only when Save passes validation; otherwise it stays open for
				// correction.
				if (Save(false))
					finish();				
			}
		});

		Button btnSubmit = (Button) findViewById(R.id.submitDutyButton);
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Submission starts only after Save(true) has stored the duty as Queued. The
				// prompt setting decides whether the user enters credentials or the configured
				// user ID is sent with an empty password.
				if (Save(true))
					if (ConfigDao.getInstance(DutyEdit.this).getPromptOnSubmit()) {
						SubmitPrompt.PromptListener pl = new SubmitPrompt.PromptListener() {
							public void ok(String userid, String password) {
								submitAll(userid, password);
							}
						};
						new SubmitPrompt(DutyEdit.this,pl).show();
					} else {
						submitAll(ConfigDao.getInstance(DutyEdit.this).getUserID(),"");					
					}
			}
		});
		
		Button btnDelete = (Button) findViewById(R.id.deleteDutyButton);
		btnDelete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(DutyEdit.this);
				// setCancelable(false) forces an explicit Yes or No, and only Yes deletes, commits
				// and closes the screen.
				builder.setMessage("Are you sure?")
					.setCancelable(false)
					.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							DutyDao dao = DutyDao.getInstance(DutyEdit.this);
							dao.delete(duty);
							dao.commitChanges();
							finish();
						}
					})
					.setNegativeButton("No", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
				builder.create().show();
			}
		});
	}
	
	private void loadControls() {
		tvHeader.setText(duty.toString(this));
		
		CodeDao codeDao = CodeDao.getInstance(this);
		
		acCrewID1.setText(duty.CrewID);
		// The second crew field always starts empty, so a second duty is made only when the user
		// types an ID.
		acCrewID2.setText("");
		codeDao.loadSpinner(spDutyType, "Choose Duty", "act_type", "DISPLAY_TYPE_DESC", duty.DutyType,this);
		
		ConfigDao config = ConfigDao.getInstance(this);
		// The time-zone label from the configuration is shown in both the begin and end headings.
		String tzLabel = config.getTzLabel();
		tvBeginDT.setText("Begin (" + tzLabel + ")");
		tvEndDT.setText("End ("  + tzLabel + ")");
		
		etBeginAP.setText(duty.BeginApID);
		etEndAP.setText(duty.EndApID);
		npRisk.setRange(duty.Risk, 0, 99);
		etComment.setText(duty.Comment);
	}
	
	/**
	 * Returns false and stores nothing when validation fails. Otherwise it writes the widget
	 * values into duty, stores it with status Queued when isSubmit is true or Saved when false,
	 * and commits. Crew IDs that were entered are added to the configured suggestion list even
	 * when validation then fails.
	 */
	public boolean Save(boolean isSubmit) {
		final Validator validator = new Validator();
		
		CodeDao cDao = CodeDao.getInstance(this);

		// The date part comes from the date button and the time of day from the time button.
		DateTime d1 = new DateTime(btnBeginDate.getDate(),btnBeginTime.getDate());
		DateTime d2 = new DateTime(btnEndDate.getDate(),btnEndTime.getDate());
		
		long beginDT = d1.getTime();
		long endDT = d2.getTime();
		
		String crewid1 = acCrewID1.getText().toString().trim();
		if (crewid1.trim().equals(""))
			validator.AddValMessage("Crew ID 1");
		else 
			ConfigDao.getInstance(this).addCrewToList(crewid1);
			
		String crewid2 = acCrewID2.getText().toString().trim();
		if (!crewid2.equals("")) {
			ConfigDao.getInstance(this).addCrewToList(crewid2);
		}

		int dutyType = cDao.getValue(spDutyType);

		// All checks run before any message is shown, so several problems can be reported at once.
		if (beginDT == endDT)
			validator.AddValMessage("Begin is equal to End");
		
		if (beginDT > endDT)  
			validator.AddValMessage("Begin is after End");

		// For duty types 1 to 3 the span may be at most 24 hours. Begin at 08:00 and end at 08:01
		// the next day gives 86,460,000 ms, which is above the 86,400,000 limit; exactly 24 hours
		// passes.
		if (dutyType == 1 || dutyType == 2 || dutyType == 3)
			if (endDT - beginDT > (24*60*60*1000)) {
				validator.AddValMessage("Duty more than 24 hours");
			}
			
		// When ShowMessage returns true, the save stops before any field of duty is changed.
		if (validator.ShowMessage(this)) {
			return false;
		}
		
		DutyDao dao = DutyDao.getInstance(this);
		
		// Status 4 = submitted, 3 = saved
		if (isSubmit) 
			duty.Status = SubmitStatus.Queued;
		else
			duty.Status = SubmitStatus.Saved;

		duty.CrewID = crewid1;
		ConfigDao.getInstance(this).addCrewToList(duty.CrewID);
		duty.DutyType = dutyType;
		duty.BeginDT = beginDT;
		duty.EndDT = endDT;
		duty.BeginApID = etBeginAP.getText().toString();
		duty.EndApID = etEndAP.getText().toString();
		duty.Risk = npRisk.getCurrent();
		duty.Comment = etComment.getText().toString();
		
		// commitChanges runs once, after both this store and the optional second store.
		dao.store(duty);

		// A new duty with a second crew member creates a matching duty for that crew member
		if (isNew) {
			if (!crewid2.equals("")) {
				// The second duty copies type, times, airports, comment and status from the
				// entered values but takes crewid2 as its crew ID.
				Duty duty2 = new Duty();
				duty2.CrewID = crewid2;
				ConfigDao.getInstance(this).addCrewToList(duty2.CrewID);
				duty2.DutyType = dutyType;
				duty2.BeginDT = beginDT;
				duty2.EndDT = endDT;
				duty2.BeginApID = etBeginAP.getText().toString();
				duty2.EndApID = etEndAP.getText().toString();
				duty2.Comment = etComment.getText().toString();
				if (isSubmit) 
					duty2.Status = SubmitStatus.Queued;
				else
					duty2.Status = SubmitStatus.Saved;
				dao.store(duty2);			
			}
		}	
		dao.commitChanges();

		return true;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(Menu.NONE,0,Menu.NONE,"Save");
		menu.add(Menu.NONE,1,Menu.NONE,"Submit");
		menu.add(Menu.NONE,2,Menu.NONE,"Delete");
		menu.add(Menu.NONE,3,Menu.NONE,"Cancel");
		
		return true;
	}
	
	/**
	 * IDs 0 to 3 match the items added in onCreateOptionsMenu and repeat the button actions. Any
	 * other ID does nothing but is still reported as handled.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 0:
			
			 if (Save(false))
			 finish();
			return true;
		case 1:
            if (Save(true))
            {
                if (ConfigDao.getInstance(this).getPromptOnSubmit()) {
                    SubmitPrompt.PromptListener pl = new SubmitPrompt.PromptListener() {
                        public void ok(String userid, String password) {
                            submitAll(userid, password);
                        }
                    };
                    new SubmitPrompt(this,pl).show();
                } else {
                    submitAll(ConfigDao.getInstance(this).getUserID(),"");
                }
            }
			return true;
		case 3:
   		    finish();
			return true;
		case 2:
			AlertDialog.Builder builder = new AlertDialog.Builder(DutyEdit.this);
			builder.setMessage("Are you sure?")
				.setCancelable(false)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						DutyDao dao = DutyDao.getInstance(DutyEdit.this);
						dao.delete(duty);
						dao.commitChanges();
						finish();
					}
				})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
			builder.create().show();
			return true;
		}
		return true;
	}
	/**
	 * Shows a progress dialog and runs the submission on a new thread. It then posts runInUIThread
	 * through a Handler created here, so the dialog is dismissed and Util.finishAfterSubmit runs
	 * on the UI thread with the resulting message. An exception is turned into its message text
	 * instead of being passed up.
	 */
	private void submitAll(final String userID, final String password) {
		// A Handler built without arguments binds to the calling thread's looper, so submitAll
		// must be called from the UI thread.
		final Handler uiCallback = new Handler ();
		pd = ProgressDialog.show(DutyEdit.this, "Please wait...", "Submitting");
		
		final Runnable runInUIThread = new Runnable () {
			public void run () {
				pd.dismiss();
				Util.finishAfterSubmit(message, DutyEdit.this);
			}
		};

		new Thread() {
			@Override
			public void run () {
				try {
					message = Submit.getInstance(DutyEdit.this).SubmitAllQueued(userID, password, DutyEdit.this).getMessage();
				}
				catch (Exception e) {
					message = e.getMessage();
				}
				finally {
					// Posting in finally dismisses the dialog whether the submit succeeds or
					// throws.
					uiCallback.post(runInUIThread);
				}
			}
		}.start();
	}
}
