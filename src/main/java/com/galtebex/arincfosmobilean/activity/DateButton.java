/*
 * Turns a plain Button into a date picker. The button shows the current date as text and opens a
 * DatePickerDialog when tapped. A picked date is written into cal, the button text is refreshed,
 * and an optional external listener is notified. setDate rebuilds both the calendar and the dialog
 * from a millisecond time, and getDate reads cal back as milliseconds.
 */
package com.galtebex.arincfosmobilean.activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;

import com.galtebex.arincfosmobilean.DateTime;

import java.util.Calendar;
import java.util.TimeZone;

public class DateButton
{
	Button	button;
	DatePickerDialog dpd;
	Context ctx;
	Calendar cal;
	DatePickerDialog.OnDateSetListener dsListener;
	DatePickerDialog.OnDateSetListener dsExternalListener;
	
	public DateButton(Button button, long time)
	{
		// This UTC calendar is replaced by the setDate call at the end of the constructor, which
		// takes its calendar from DateTime.getCalendar instead.
		cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));

		this.button = button;
		ctx = button.getContext();
		
		dsListener = new DatePickerDialog.OnDateSetListener()
		{
			public void onDateSet(DatePicker datePicker, int year,
                int monthOfYear, int dayOfMonth)
			{
				// Only the date fields change, so the time-of-day fields left in cal by the last
				// setDate carry through to getDate.
				cal.set(Calendar.YEAR, year);
				cal.set(Calendar.MONTH, monthOfYear);
				cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				
				DateButton.this.button.setText(
						DateTime.ToStringFormat(cal,DateTime.DATE));
				if (dsExternalListener != null)
					dsExternalListener.onDateSet(datePicker, year, monthOfYear, dayOfMonth);
			}
		};
						
		button.setOnClickListener(new android.view.View.OnClickListener()
		{			
			public void onClick(View v)
			{
				// The constructor's setDate call always creates dpd, so after construction this
				// check passes.
				if (dpd!=null)
					dpd.show();
			}
		});
		
		setDate(time);
	}

	public void setDate(long time)
	{
		cal = DateTime.getCalendar(time);
		
		// A new dialog is built on each call so that it opens on the date just set rather than on
		// an earlier one.
		dpd = new DatePickerDialog(ctx, dsListener,
				 cal.get(Calendar.YEAR), 
				 cal.get(Calendar.MONTH), 
				 cal.get(Calendar.DAY_OF_MONTH));
		
		DateButton.this.button.setText(
				DateTime.ToStringFormat(time,DateTime.DATE));		
	}
	
	public long getDate()
	{		
		return cal.getTime().getTime();
	}
	
	public void setOnDateSetExternalListener(DatePickerDialog.OnDateSetListener listener)
	{
		this.dsExternalListener=listener;
	}

}
