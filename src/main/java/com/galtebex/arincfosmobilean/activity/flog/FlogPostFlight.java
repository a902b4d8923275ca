/*
 * Edits the post-flight record of the leg held in FlogLegItems statics, then saves it or submits
 * it. onCreate copies the record into widgets, and several listeners keep the flight/block time,
 * fuel burn and Hobbs change footers current. Save validates the widgets and writes them back into
 * the leg's own PostFlight object. It then sets the submit status, adjusts augmented crew records
 * and commits the whole trip. Both submit paths run Save(true) first, and only on success call
 * submitAll, which submits all queued records on a worker thread and reports back on the UI
 * thread.
 */
package com.galtebex.arincfosmobilean.activity.flog;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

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
import com.galtebex.arincfosmobilean.dao.FLogDao;
import com.galtebex.arincfosmobilean.dao.FlLeg;
import com.galtebex.arincfosmobilean.dao.FlPostFlight;
import com.galtebex.arincfosmobilean.dao.FlTrip;
import com.galtebex.arincfosmobilean.dao.SpinnerItem;
import com.galtebex.arincfosmobilean.dao.Submit;
import com.galtebex.arincfosmobilean.dao.SubmitStatus;

public class FlogPostFlight extends BaseActivity {

	/**
	 * Progress dialog shown by submitAll; the runnable posted when the worker thread ends
	 * dismisses it.
	 */
	ProgressDialog pd;
	/**
	 * Result text of the last submit: the worker thread writes it, and the runnable posted to the
	 * UI thread reads it.
	 */
	String message = "";
	FLogDao dao;
	/**
	 * Copied from FlogLegItems in onCreate; postFlight is the leg's PostFlight reference itself,
	 * so Save edits that object in place and commitChanges(trip) persists it.
	 */
	public static FlLeg leg;
	public static FlTrip trip;
	public static FlPostFlight postFlight;
	TextView tvHeader;
	ToggleButton tbtnDepDivert;
	ToggleButton tbtnArrDivert;
	NumberPicker npPaxCount;
	Spinner spPilotFlying;
	ToggleButton tbtnAugCrew;
	DateButton btnBeginDate;
	TimeButton btnOutTime;
	TimeButton btnOffTime;
	TimeButton btnOnTime;
	TimeButton btnInTime;
	TextView tvBlockTimes;
	TimeButton btnNightTime;
	TimeButton btnIMCTime;
	ToggleButton tbtnTrack;
	ToggleButton tbtnHold;
	ToggleButton tbtnDeiced;
	Spinner spAppType1;
	NumberPicker npAppNum1;
	NumberPicker npAppCat1;
	Spinner spAppType2;
	NumberPicker npAppNum2;
	NumberPicker npAppCat2;
	NumberPicker npTakeoffs;
	ToggleButton tbtnNightTakeoff;
	NumberPicker npLandings;
	ToggleButton tbtnNightLanding;
	EditText etFuelOut;
	EditText etFuelIn;
	EditText etFuelBurn;
	TextView tvHobbsChange;
	EditText etHobbsBegin;
	EditText etHobbsEnd;
	NumberPicker npEngine1;
	NumberPicker npEngine2;
	NumberPicker npEngine3;
	NumberPicker npEngine4;
	EditText etFlightLevel;
	Spinner spDelayType1;
	TimeButton btnDelayTime1;
	Spinner spDelayType2;
	TimeButton btnDelayTime2;
	EditText etDelayComment;
	EditText etAclogPageNum;
	NumberPicker npAclogLegNum;
	EditText etCrewComment;
	SubmitPrompt sp;
	EditText etDepAp;
	EditText etArrAp;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.flogpostflight);
		this.setHeader("Flight Log", R.id.tvHeader, true);
		tvHeader = (TextView) findViewById(R.id.tvSubHeader);
		// Trip and leg come from statics on FlogLegItems rather than from the launching Intent.
		trip = FlogLegItems.trip;
		leg = FlogLegItems.leg;
		// A system restart of the process empties the static, and then the screen closes.
		if (leg == null) {
			finish();
			return;
		}
		postFlight = leg.PostFlight;
		tvHeader.setText("Post-Flight " + leg.toString());
		CodeDao codeDao = CodeDao.getInstance(this);
		ConfigDao configDao = ConfigDao.getInstance(this);
		tbtnDepDivert = (ToggleButton) findViewById(R.id.tbtnDepDivert);
		tbtnDepDivert.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				divertChanged();
			}
		});
		etDepAp = (EditText) findViewById(R.id.etDepAp);
		etDepAp.setText(postFlight.DepICAO);
		tbtnArrDivert = (ToggleButton) findViewById(R.id.tbtnArrDivert);
		tbtnArrDivert.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				divertChanged();
			}
		});
		etArrAp = (EditText) findViewById(R.id.etArrAp);
		etArrAp.setText(postFlight.ArrICAO);
		// The listeners are attached before these setChecked calls, but a toggle fires only when
		// its state changes, so divertChanged is also called directly below to cover the unchecked
		// case.
		tbtnDepDivert.setChecked(postFlight.DepDivert);
		tbtnArrDivert.setChecked(postFlight.ArrDivert);
		divertChanged();
		npPaxCount = (NumberPicker) findViewById(R.id.npPaxCount);
		// A pax count of 0 counts as unset and takes the pre-flight count of the parent; unlike
		// fuel and Hobbs, this fallback is written into postFlight straight away.
		if (postFlight.PaxCount == 0)
			postFlight.PaxCount = postFlight.Parent.PreFlight.PaxCount;
		npPaxCount.setRange(postFlight.PaxCount, 0, 100);
		etFlightLevel = (EditText) findViewById(R.id.etFlightLevel);
		etFlightLevel.setText(String.valueOf(postFlight.FlightLevel));
		spPilotFlying = (Spinner) findViewById(R.id.spPilotFlying);
		codeDao.loadSpinnerWithCrewOnLeg(spPilotFlying, "Pilot Flying", postFlight.PilotFlying, leg, true, false,
				this);
		tbtnAugCrew = (ToggleButton) findViewById(R.id.tbtnAugCrew);
		tbtnAugCrew.setChecked(postFlight.AugCrew);
		tvBlockTimes = (TextView) findViewById(R.id.tvBlockTimes);
		TextView tvOOOIHeader = (TextView) findViewById(R.id.tvOOOIHeader);
		// Appends the configured time zone type, upper-cased, to the OOOI header label.
		tvOOOIHeader.setText(tvOOOIHeader.getText() + configDao.getTzType().toUpperCase());
		// Changing the begin date re-runs the footer, which also re-anchors all four times on the
		// new date.
		btnBeginDate = new DateButton((Button) findViewById(R.id.btnBeginDate), postFlight.DepDT);
		btnBeginDate.setOnDateSetExternalListener(new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				setFlightTimeFooter();
			}
		});
		btnOutTime = new TimeButton((Button) findViewById(R.id.btnOutTime), postFlight.OutTime);
		btnOutTime.setOnTimeSetExternalListener(new TimePickerDialog.OnTimeSetListener() {
			public void onTimeSet(TimePicker view, int hour, int minute) {
				setFlightTimeFooter();
			}
		});
		btnOffTime = new TimeButton((Button) findViewById(R.id.btnOffTime), postFlight.OffTime);
		btnOffTime.setOnTimeSetExternalListener(new TimePickerDialog.OnTimeSetListener() {
			public void onTimeSet(TimePicker view, int hour, int minute) {
				setFlightTimeFooter();
			}
		});
		btnOnTime = new TimeButton((Button) findViewById(R.id.btnOnTime), postFlight.OnTime);
		btnOnTime.setOnTimeSetExternalListener(new TimePickerDialog.OnTimeSetListener() {
			public void onTimeSet(TimePicker view, int hour, int minute) {
				setFlightTimeFooter();
			}
		});
		// The In listener first handles an In earlier than On. It rebuilds In from the begin date
		// and the In time, then moves it a day later. Example: On 23:40, In 00:15 puts In on the
		// next day.
		btnInTime = new TimeButton((Button) findViewById(R.id.btnInTime), postFlight.InTime);
		btnInTime.setOnTimeSetExternalListener(new TimePickerDialog.OnTimeSetListener() {
			public void onTimeSet(TimePicker view, int hour, int minute) {
				if (btnInTime.getDate() < btnOnTime.getDate()) {
					DateTime d = new DateTime(btnBeginDate.getDate(), btnInTime.getDate());
					d.AddDays(1);
					long dl = d.getTime();
					btnInTime.setDate(dl);
				}
				setFlightTimeFooter();
			}
		});
		btnOutTime.setDate(postFlight.OutTime);
		btnOffTime.setDate(postFlight.OffTime);
		btnOnTime.setDate(postFlight.OnTime);
		btnInTime.setDate(postFlight.InTime);
		// Also normalizes the four times when the screen opens, so stored values that cross
		// midnight show the right durations at once.
		setFlightTimeFooter();
		btnNightTime = new TimeButton((Button) findViewById(R.id.btnNightTime), postFlight.NightFlightTime);
		btnIMCTime = new TimeButton((Button) findViewById(R.id.btnIMCTime), postFlight.IMC);
		tbtnTrack = (ToggleButton) findViewById(R.id.tbtnTrack);
		// Tracking is stored as a count but shown as on/off; Save writes back 1 or 0, so any
		// stored count above 1 becomes 1.
		if (postFlight.NumTracked == 0)
			tbtnTrack.setChecked(false);
		else
			tbtnTrack.setChecked(true);
		tbtnHold = (ToggleButton) findViewById(R.id.tbtnHold);
		if (postFlight.NumHold == 0)
			tbtnHold.setChecked(false);
		else
			tbtnHold.setChecked(true);
		tbtnDeiced = (ToggleButton) findViewById(R.id.tbtnDeiced);
		tbtnDeiced.setChecked(postFlight.Deiced);
		spAppType1 = (Spinner) findViewById(R.id.spAppType1);
		codeDao.loadSpinner(spAppType1, "Choose Approach Type", "appro_typ", "DISPLAY_TYPE_DESC",
				postFlight.ApproachType1, this);
		// A Visual entry with code VISU and value 0 goes in at position 0 after loading. Save asks
		// for an approach count only when the position is above 0, so this entry never needs one.
		SpinnerItem siBlank = new SpinnerItem("Visual (Blank)", "VISU", 0);
		((ArrayAdapter<SpinnerItem>) spAppType1.getAdapter()).insert(siBlank, 0);
		// The selection is set again because the insert moved every loaded item down one position.
		codeDao.setSelectedValue(spAppType1, postFlight.ApproachType1);
		npAppNum1 = (NumberPicker) findViewById(R.id.npAppNum1);
		npAppNum1.setRange(postFlight.ApproachNum1, 0, 20);
		npAppCat1 = (NumberPicker) findViewById(R.id.npAppCat1);
		npAppCat1.setRange(postFlight.ApproachCat1, 0, 20);
		spAppType2 = (Spinner) findViewById(R.id.spAppType2);
		codeDao.loadSpinner(spAppType2, "Choose Approach Type", "appro_typ", "DISPLAY_TYPE_DESC",
				postFlight.ApproachType2, this);
		SpinnerItem siBlank2 = new SpinnerItem("Visual (Blank)", "VISU", 0);
		((ArrayAdapter<SpinnerItem>) spAppType2.getAdapter()).insert(siBlank2, 0);
		codeDao.setSelectedValue(spAppType2, postFlight.ApproachType2);
		npAppNum2 = (NumberPicker) findViewById(R.id.npAppNum2);
		npAppNum2.setRange(postFlight.ApproachNum2, 0, 20);
		npAppCat2 = (NumberPicker) findViewById(R.id.npAppCat2);
		npAppCat2.setRange(postFlight.ApproachCat2, 0, 20);
		npTakeoffs = (NumberPicker) findViewById(R.id.npTakeoffs);
		npTakeoffs.setRange(postFlight.NumTO, 0, 20);
		tbtnNightTakeoff = (ToggleButton) findViewById(R.id.tbtnNightTakeoff);
		tbtnNightTakeoff.setChecked(postFlight.NightTO);
		npLandings = (NumberPicker) findViewById(R.id.npLandings);
		npLandings.setRange(postFlight.NumLnd, 0, 20);
		tbtnNightLanding = (ToggleButton) findViewById(R.id.tbtnNightLanding);
		tbtnNightLanding.setChecked(postFlight.NightLnd);
		etFuelOut = (EditText) findViewById(R.id.etFuelOut);
		// The fallback to the pre-flight fuel is local; postFlight.FuelOut changes only when Save
		// runs.
		int fuelOut = postFlight.FuelOut;
		if (fuelOut == 0)
			fuelOut = leg.PreFlight.FuelOut;
		// Focus listeners fire on both gaining and losing focus, so the fuel fields are recomputed
		// both times.
		etFuelOut.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				fuelChange(etFuelOut);
			}
		});
		etFuelOut.setText(String.valueOf(fuelOut));
		etFuelIn = (EditText) findViewById(R.id.etFuelIn);
		etFuelIn.setText(String.valueOf(postFlight.FuelIn));
		etFuelIn.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				fuelChange(etFuelIn);
			}
		});
		etFuelBurn = (EditText) findViewById(R.id.etFuelBurn);
		// Burn is not stored; it starts empty and fuelChange(null) below fills it as out minus in.
		etFuelBurn.setText("");
		etFuelBurn.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				fuelChange(etFuelBurn);
			}
		});
		// A null sender takes the else branch: burn = out - in, e.g. 5000 - 1200 = 3800.
		fuelChange(null);
		tvHobbsChange = (TextView) findViewById(R.id.tvHobbsChange);
		etHobbsBegin = (EditText) findViewById(R.id.etHobbsBegin);
		// Same zero-means-unset fallback as fuel, using the pre-flight Hobbs begin.
		double hobbsBegin = postFlight.HobsBegin;
		if (hobbsBegin == 0)
			hobbsBegin = leg.PreFlight.HobsBegin;
		etHobbsBegin.setText(String.valueOf(hobbsBegin));
		etHobbsBegin.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				setHobbsChangeFooter();
			}
		});
		etHobbsEnd = (EditText) findViewById(R.id.etHobbsEnd);
		etHobbsEnd.setText(String.valueOf(postFlight.HobsEnd));
		etHobbsEnd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				setHobbsChangeFooter();
			}
		});
		// Rounds both Hobbs fields and writes them back before the first display.
		setHobbsChangeFooter();
		// An engine row is made visible and its picker given a range only up to NumEngs; a twin,
		// for example, gets rows 1 and 2.
		int numEngines = leg.NumEngs;
		npEngine1 = (NumberPicker) findViewById(R.id.npEngine1);
		npEngine2 = (NumberPicker) findViewById(R.id.npEngine2);
		npEngine3 = (NumberPicker) findViewById(R.id.npEngine3);
		npEngine4 = (NumberPicker) findViewById(R.id.npEngine4);
		if (numEngines >= 1) {
			npEngine1.setRange(postFlight.NumStarts1, 0, 20);
			((TableRow) findViewById(R.id.trEng1)).setVisibility(View.VISIBLE);
		}
		if (numEngines >= 2) {
			npEngine2.setRange(postFlight.NumStarts2, 0, 20);
			((TableRow) findViewById(R.id.trEng2)).setVisibility(View.VISIBLE);
		}
		if (numEngines >= 3) {
			npEngine3.setRange(postFlight.NumStarts3, 0, 20);
			((TableRow) findViewById(R.id.trEng3)).setVisibility(View.VISIBLE);
		}
		if (numEngines >= 4) {
			npEngine4.setRange(postFlight.NumStarts4, 0, 20);
			((TableRow) findViewById(R.id.trEng4)).setVisibility(View.VISIBLE);
		}
		// delays
		spDelayType1 = (Spinner) findViewById(R.id.spDelayType1);
		codeDao.loadSpinner(spDelayType1, "Choose Delay Type", "delay_reason", "DISPLAY_TYPE_DESC",
				postFlight.Delay1Code, this);
		btnDelayTime1 = new TimeButton((Button) findViewById(R.id.btnDelayTime1), postFlight.Delay1DT);
		spDelayType2 = (Spinner) findViewById(R.id.spDelayType2);
		codeDao.loadSpinner(spDelayType2, "Choose Delay Type", "delay_reason", "DISPLAY_TYPE_DESC",
				postFlight.Delay2Code, this);
		btnDelayTime2 = new TimeButton((Button) findViewById(R.id.btnDelayTime2), postFlight.Delay2DT);
		etDelayComment = (EditText) findViewById(R.id.etDelayComment);
		// String.valueOf turns the stored comment into the field text.
		etDelayComment.setText(String.valueOf(postFlight.DelayComment));
		etAclogPageNum = (EditText) findViewById(R.id.etAclogPageNum);
		etAclogPageNum.setText(postFlight.AclogPageNum);
		npAclogLegNum = (NumberPicker) findViewById(R.id.npAclogLegNum);
		npAclogLegNum.setRange(postFlight.AclogLegNum, 0, 100);
		etCrewComment = (EditText) findViewById(R.id.etCrewComment);
		etCrewComment.setText(String.valueOf(postFlight.CrewComment));
		// Moves initial focus to the sub-header so no edit field holds focus when the screen
		// opens.
		tvHeader.setFocusableInTouchMode(true);
		tvHeader.requestFocus();
		((Button) findViewById(R.id.savePostFlightButton)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Save returns false when validation shows messages; the screen then stays open
				// with the user's entries.
				if (Save(false)) {
					FlogPostFlight.this.finish();
				}
			}
		});
		((Button) findViewById(R.id.submitPostFlightButton)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Save(true) marks the record Queued before submitAll sends everything queued.
				if (Save(true)) {
					// With the prompt setting on, a SubmitPrompt dialog collects the user ID and
					// password; otherwise the configured user ID is sent with an empty password.
					if (ConfigDao.getInstance(FlogPostFlight.this).getPromptOnSubmit()) {
						SubmitPrompt.PromptListener pl = new SubmitPrompt.PromptListener() {
							@Override
							public void ok(String userID, String password) {
								submitAll(userID, password);
							}
						};
						new SubmitPrompt(FlogPostFlight.this, pl).show();
					} else {
						submitAll(ConfigDao.getInstance(FlogPostFlight.this).getUserID(), "");
					}
				}
			}
		});
	}

	/**
	 * A diverted airport field can be edited only while its divert toggle is on; turning the
	 * toggle off keeps the text but disables the field.
	 */
	public void divertChanged() {
		etDepAp.setEnabled(tbtnDepDivert.isChecked());
		etArrAp.setEnabled(tbtnArrDivert.isChecked());
	}

	/**
	 * Normalizes the times first, then shows On minus Off as flight time and In minus Out as block
	 * time. A zero or negative difference shows 00:00. Example: Off 10:05 and On 11:50 give
	 * 6,300,000 ms of flight time.
	 */
	public void setFlightTimeFooter() {
		normalizeTimes();
		long on = btnOnTime.getDate();
		long off = btnOffTime.getDate();
		long flightTime = on - off;
		String s = "";
		if (flightTime <= 0)
			s = "Flight Time: 00:00";
		else
			s = "Flight Time: " + DateTime.ToTimeString(flightTime);
		long in = btnInTime.getDate();
		long out = btnOutTime.getDate();
		long blockTime = in - out;
		String s2 = "";
		if (blockTime <= 0)
			s2 = "Block Time: 00:00";
		else
			s2 = "Block Time: " + DateTime.ToTimeString(blockTime);
		tvBlockTimes.setText(s + "  " + s2);
	}

	/**
	 * Derives the third fuel value from the other two. An edit to burn gives in = out - burn (5000
	 * - 3800 = 1200); any other sender gives burn = out - in. Empty or non-integer text makes
	 * parseInt throw, and the catch leaves the fields as they were.
	 */
	public void fuelChange(Object sentBy) {
		try {
			if (sentBy == etFuelBurn) {
				int fuelIn = (Integer.parseInt(etFuelOut.getText().toString()))
						- (Integer.parseInt(etFuelBurn.getText().toString()));
				etFuelIn.setText(String.valueOf(fuelIn));
			} else {
				int burn = (Integer.parseInt(etFuelOut.getText().toString()))
						- (Integer.parseInt(etFuelIn.getText().toString()));
				etFuelBurn.setText(String.valueOf(burn));
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Rounds both Hobbs readings to one decimal and writes them back into their fields. The
	 * difference is rounded again because double subtraction leaves tails, e.g. 1236.2 - 1234.5
	 * shows 1.7 and not 1.7000000000000455. A zero or negative change shows 0.0.
	 */
	public void setHobbsChangeFooter() {
		double beginV = Util.toDouble(etHobbsBegin.getText().toString());
		beginV = Util.round(beginV, 1);
		etHobbsBegin.setText(String.valueOf(beginV));
		double endV = Util.toDouble(etHobbsEnd.getText().toString());
		endV = Util.round(endV, 1);
		etHobbsEnd.setText(String.valueOf(endV));
		double diffV = Util.round(endV - beginV, 1);
		String s = "";
		if (diffV <= 0)
			s = "Hobbs Change: 0.0";
		else
			s = "Hobbs Change: " + String.valueOf(diffV);
		tvHobbsChange.setText(s);
	}

	/**
	 * Rebuilds Out, Off, On and In on the begin date with each button's time of day. It then moves
	 * the first time found earlier than Out, and every time after it, one day later. The changed
	 * flag allows one shift at most. Example: Out 22:30, Off 22:50, On 01:10, In 01:25 moves On
	 * and In to the next day. Each time is compared only with Out; the order between Off, On and
	 * In is checked in Save.
	 */
	private void normalizeTimes() {
		long beginDate = btnBeginDate.getDate();
		DateTime outDT = new DateTime(beginDate, btnOutTime.getDate());
		DateTime offDT = new DateTime(beginDate, btnOffTime.getDate());
		DateTime onDT = new DateTime(beginDate, btnOnTime.getDate());
		DateTime inDT = new DateTime(beginDate, btnInTime.getDate());
		boolean changed = false;
		if (offDT.getTime() < outDT.getTime()) {
			offDT = offDT.AddDays(1);
			onDT = onDT.AddDays(1);
			inDT = inDT.AddDays(1);
			changed = true;
		}
		if (onDT.getTime() < outDT.getTime() && !changed) {
			onDT = onDT.AddDays(1);
			inDT = inDT.AddDays(1);
			changed = true;
		}
		if (inDT.getTime() < outDT.getTime() && !changed) {
			inDT = inDT.AddDays(1);
			changed = true;
		}
		btnOutTime.setDate(outDT.getTime());
		btnOffTime.setDate(offDT.getTime());
		btnOnTime.setDate(onDT.getTime());
		btnInTime.setDate(inDT.getTime());
	}

	/**
	 * Returns false after showing validation messages, leaving postFlight untouched. Otherwise it
	 * copies every widget into postFlight, sets Queued or Saved status, adjusts augmented crew
	 * records, commits the trip and returns true.
	 */
	public boolean Save(boolean isSubmit) {
		FLogDao flightDao = FLogDao.getInstance(this);
		CodeDao codeDao = CodeDao.getInstance(this);
		ConfigDao config = ConfigDao.getInstance(this);
		Validator v = new Validator();
		String pilotFlying = codeDao.getCode(spPilotFlying);
		// Runs before validation, so the pilot flying is added to the crew list even when Save
		// returns false.
		ConfigDao.getInstance(this).addCrewToList(pilotFlying);
		// Times must be normalized before they are read; without this an overnight leg would fail
		// the order check.
		normalizeTimes();
		DateTime beginDT = new DateTime(btnBeginDate.getDate());
		// The estimated out time is the baseline for the delay check below.
		DateTime origOutDT = new DateTime(postFlight.EstOutTime);
		// Each button's own value supplies both the date and the time of day, so these are the
		// full timestamps after normalizing.
		DateTime outDT = new DateTime(btnOutTime.getDate(), btnOutTime.getDate());
		DateTime offDT = new DateTime(btnOffTime.getDate(), btnOffTime.getDate());
		DateTime onDT = new DateTime(btnOnTime.getDate(), btnOnTime.getDate());
		DateTime inDT = new DateTime(btnInTime.getDate(), btnInTime.getDate());
		// validation
		long blockTime = inDT.getTime() - outDT.getTime();
		// Requires Out <= Off <= On <= In, with In strictly after Out and block time under 24
		// hours (86,400,000 ms).
		if (offDT.getTime() < outDT.getTime() || onDT.getTime() < offDT.getTime()
				|| inDT.getTime() < onDT.getTime() || inDT.getTime() <= outDT.getTime() || blockTime >= (24 * 3600000))
			v.AddValMessage("Out, Off, On, In");
		if (etDepAp.getText().toString().trim().equals(""))
			v.AddValMessage("Dep ICAO");
		// A divert to the same airport as planned is rejected; the comparison ignores case but not
		// surrounding spaces.
		if (tbtnDepDivert.isChecked() && etDepAp.getText().toString().equalsIgnoreCase(leg.DepICAO))
			v.AddValMessage("Dep Divert ICAO = Orig ICAO");
		if (etArrAp.getText().toString().trim().equals(""))
			v.AddValMessage("Arr ICAO");
		if (tbtnArrDivert.isChecked() && etArrAp.getText().toString().equalsIgnoreCase(leg.ArrICAO))
			v.AddValMessage("Arr Divert ICAO = Orig ICAO");
		// Fuel out must be greater than fuel in, so a zero or negative burn fails.
		if (Util.toDouble(etFuelOut.getText().toString()) <= Util.toDouble(etFuelIn.getText().toString()))
			v.AddValMessage("Fuel Out <= Fuel In");
		// MinimumDelayMins is read in minutes and converted to ms, e.g. 15 becomes 900,000. A
		// value of 0 or less turns the delay-type check off.
		long minDelay = Long.parseLong(config.getConfigValue("MinimumDelayMins")) * 60000;
		long delay = outDT.getTime() - origOutDT.getTime();
		// Example: estimated out 10:00, actual out 10:20, minimum 15 minutes. The 20-minute delay
		// reaches the minimum, so a delay type is required.
		if (delay >= minDelay && minDelay > 0) {
			// A selected delay item whose value is 0 or less counts as no delay type chosen.
			if (((SpinnerItem) spDelayType1.getSelectedItem()).value <= 0) {
				v.AddValMessage("Delay Type");
			}
		}
		if (spAppType1.getSelectedItemPosition() > 0 && npAppNum1.getCurrent() == 0)
			v.AddValMessage("Approach 1 Num");
		if (spAppType2.getSelectedItemPosition() > 0 && npAppNum2.getCurrent() == 0)
			v.AddValMessage("Approach 2 Num");
		blockTime = inDT.getTime() - outDT.getTime();
		// Only the time-of-day part of the night and IMC buttons is used, as a duration in ms
		// compared with the block time.
		long nightTime = DateTime.getTimePart(btnNightTime.getDate());
		long imcTime = DateTime.getTimePart(btnIMCTime.getDate());
		if (nightTime > blockTime)
			v.AddValMessage("Night Time");
		// A night takeoff or landing needs some night time logged.
		if ((tbtnNightTakeoff.isChecked() || tbtnNightLanding.isChecked()) && nightTime == 0)
			v.AddValMessage("Night TO/Lnd");
		if (imcTime > blockTime)
			v.AddValMessage("IMC Time");
		if (etArrAp.getText().toString().trim().toUpperCase()
				.equals(etDepAp.getText().toString().trim().toUpperCase())) { // if it returns to orig, then validation
																				// doesn't matter
			v = new Validator();
		}
		// Messages block the save here, before any field of postFlight is written.
		if (v.ShowMessage(this))
			return false;
		// end validation
		postFlight.DepICAO = etDepAp.getText().toString();
		postFlight.DepDivert = tbtnDepDivert.isChecked();
		postFlight.PaxCount = npPaxCount.getCurrent();
		postFlight.ArrICAO = etArrAp.getText().toString();
		postFlight.ArrDivert = tbtnArrDivert.isChecked();
		postFlight.PilotFlying = pilotFlying;
		postFlight.AugCrew = tbtnAugCrew.isChecked();
		// Parsing through a double and casting to int truncates, e.g. "350.9" is stored as 350.
		postFlight.FlightLevel = (int) Util.toDouble(etFlightLevel.getText().toString());
		// The begin date and all four times are stored as the normalized values.
		postFlight.DepDT = beginDT.getTime();
		postFlight.OutTime = outDT.getTime();
		postFlight.OffTime = offDT.getTime();
		postFlight.OnTime = onDT.getTime();
		postFlight.InTime = inDT.getTime();
		// Night and IMC are stored as the buttons' full values, while validation used only their
		// time part.
		postFlight.NightFlightTime = btnNightTime.getDate();
		postFlight.IMC = btnIMCTime.getDate();
		if (tbtnHold.isChecked())
			postFlight.NumHold = 1;
		else
			postFlight.NumHold = 0;
		if (tbtnTrack.isChecked())
			postFlight.NumTracked = 1;
		else
			postFlight.NumTracked = 0;
		postFlight.Deiced = tbtnDeiced.isChecked();
		postFlight.ApproachType1 = codeDao.getValue(spAppType1);
		postFlight.ApproachNum1 = npAppNum1.getCurrent();
		postFlight.ApproachCat1 = npAppCat1.getCurrent();
		postFlight.ApproachType2 = codeDao.getValue(spAppType2);
		postFlight.ApproachNum2 = npAppNum2.getCurrent();
		postFlight.ApproachCat2 = npAppCat2.getCurrent();
		postFlight.NumTO = npTakeoffs.getCurrent();
		postFlight.NightTO = tbtnNightTakeoff.isChecked();
		postFlight.NumLnd = npLandings.getCurrent();
		postFlight.NightLnd = tbtnNightLanding.isChecked();
		postFlight.FuelOut = (int) Util.toDouble(etFuelOut.getText().toString());
		postFlight.FuelIn = (int) Util.toDouble(etFuelIn.getText().toString());
		postFlight.HobsBegin = Util.toDouble(etHobbsBegin.getText().toString());
		postFlight.HobsEnd = Util.toDouble(etHobbsEnd.getText().toString());
		postFlight.NumStarts1 = npEngine1.getCurrent();
		postFlight.NumStarts2 = npEngine2.getCurrent();
		postFlight.NumStarts3 = npEngine3.getCurrent();
		postFlight.NumStarts4 = npEngine4.getCurrent();
		postFlight.Delay1Code = codeDao.getValue(spDelayType1);
		postFlight.Delay1DT = btnDelayTime1.getDate();
		postFlight.Delay2Code = codeDao.getValue(spDelayType2);
		postFlight.Delay2DT = btnDelayTime2.getDate();
		postFlight.DelayComment = etDelayComment.getText().toString();
		String aclogPage = etAclogPageNum.getText().toString();
		// Keeps at most the first six characters of the page number, e.g. "1234567" is stored as
		// "123456".
		if (aclogPage.length() > 6) {
			aclogPage = aclogPage.substring(0, 6);
		}
		postFlight.AclogPageNum = aclogPage;
		postFlight.AclogLegNum = npAclogLegNum.getCurrent();
		postFlight.CrewComment = etCrewComment.getText().toString();
		// Queued marks the record for submitAll to send; Saved keeps it local.
		if (isSubmit)
			postFlight.setStatus(SubmitStatus.Queued);
		else
			postFlight.setStatus(SubmitStatus.Saved);
		// With the toggle on and no crew times, records are generated and the user is told to
		// complete them. With the toggle on and times already present, a warning is shown. With
		// the toggle off, any existing crew times are removed.
		boolean saveAugCrew = postFlight.AugCrew;
		boolean hasAugCrewTimes = postFlight.CrewTimes.size() > 0;
		boolean hasToGenerateCrewRecords = false;
		if (saveAugCrew) {
			if (!hasAugCrewTimes) { // no crewtimes, generate crew records
				flightDao.NewAugmentedCrew(postFlight);
				hasToGenerateCrewRecords = true;
			}
		} else {
			if (hasAugCrewTimes) { // has crewtimes but is not augmented, remove the crew times
				postFlight.CrewTimes.removeAllElements();
			}
		}
		if (hasAugCrewTimes && saveAugCrew) {
			Util.messageBox("Augmented crew records exist, editing may be required prior to submitting.", this);
		}
		if (hasToGenerateCrewRecords) {
			Util.messageBox(
					"Augmented crew records have been created. You must enter/adjust times and values for each crew member prior to submitting this Post-Flight.",
					this);
		}
		// Commits the whole trip, not only this leg, which persists the edited postFlight with it.
		flightDao.commitChanges(trip);
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(0, 0, 0, "Save");
		menu.add(0, 1, 0, "Submit");
		menu.add(0, 2, 0, "Cancel");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 0:
			if (Save(false)) {
				this.finish();
			}
			return true;
		case 1:
			if (Save(true)) {
				if (ConfigDao.getInstance(this).getPromptOnSubmit()) {
					SubmitPrompt.PromptListener pl = new SubmitPrompt.PromptListener() {
						@Override
						public void ok(String userID, String password) {
							submitAll(userID, password);
						}
					};
					SubmitPrompt sp = new SubmitPrompt(this, pl);
					sp.show();
				} else {
					submitAll(ConfigDao.getInstance(FlogPostFlight.this).getUserID(), "");
				}
			}
			return true;
		case 2:
			// Cancel closes without calling Save, so no widget value reaches postFlight.
			this.finish();
			return true;
		}
		// Item ids outside 0 to 2 are also reported as handled.
		return true;
	}

	/**
	 * The Handler is created on the calling UI thread, so the posted runnable dismisses the dialog
	 * and finishes the screen there. The worker thread only sets message. The finally block posts
	 * the runnable even when SubmitAllQueued throws, and the exception text then becomes the
	 * message.
	 */
	private void submitAll(String userID, String password) {
		final Handler handler = new Handler();
		pd = ProgressDialog.show(this, "Please wait...", "Submitting");
		final Runnable r = new Runnable() {
			@Override
			public void run() {
				pd.dismiss();
				Util.finishAfterSubmit(message, FlogPostFlight.this);
			}
		};
		Thread background = new Thread() {
			@Override
			public void run() {
				try {
					message = Submit.getInstance(FlogPostFlight.this).SubmitAllQueued(userID, password, FlogPostFlight.this).getMessage();
				} catch (Exception ex) {
					message = ex.getMessage();
				} finally {
					handler.post(r); // submit has finished
				}
			}
		};
		background.start();
	}
}
