/*
 * Turns a plain button into a time field. Its label shows a time, clicking it opens a 24-hour time
 * picker, and the chosen hour and minute are written into a calendar whose date stays the same.
 * setDate replaces the calendar and rebuilds the picker from it, and getDate returns the combined
 * moment in epoch milliseconds.
 */
package com.galtebex.arincfosmobilean.activity;

import android.app.TimePickerDialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TimePicker;

import com.galtebex.arincfosmobilean.DateTime;

import java.util.Calendar;
import java.util.TimeZone;

public class TimeButton {
   
   Button button;
   Context ctx;
   Calendar cal;
   
   TimePickerDialog.OnTimeSetListener tsListener;
   TimePickerDialog.OnTimeSetListener tsExternalListener;
   TimePickerDialog tpd;
   
   public TimeButton(Button button, long time) {
      // This UTC calendar is replaced by setDate at the end of the constructor.
      cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
      this.button = button;
      ctx = button.getContext();
      
      // The listener is built before setDate because the picker dialog is created with it. It
      // reads the cal field on each call, so it updates whichever calendar setDate stored last.
      this.tsListener = new TimePickerDialog.OnTimeSetListener() {
         @Override
         public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            // Only the hour and minute change: picking 14:30 on a calendar set to some day at
            // 09:05 gives that same day at 14:30.
            cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
            cal.set(Calendar.MINUTE, minute);

            TimeButton.this.button.setText(DateTime.ToStringFormat(cal, DateTime.TIME));
            
            // An outside listener is told only after the label and the calendar have been updated.
            if(tsExternalListener != null)
               tsExternalListener.onTimeSet(view, hourOfDay, minute);
         }
      };
      
      this.button.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            if(tpd != null)
               tpd.show();
         }
      });
      
      setDate(time);
   }
   
   public void setDate(long time) {
      cal = DateTime.getCalendar(time);
      // The last argument makes the picker use the 24-hour view.
      tpd = new TimePickerDialog(ctx, tsListener, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), true);
      button.setText(DateTime.ToStringFormat(time, DateTime.TIME));
   }
   
   public long getDate() {
      return cal.getTime().getTime();
   }
   
   public void setOnTimeSetExternalListener(TimePickerDialog.OnTimeSetListener listener){
      this.tsExternalListener = listener;
   }
   
}
