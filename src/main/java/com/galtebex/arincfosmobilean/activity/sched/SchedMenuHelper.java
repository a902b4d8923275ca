/*
 * Builds the options menu for the schedule-leg screens and carries out the chosen item on the leg
 * held in SchedL2.schedLeg. loadMenu and optionItemSelected both call getItemsArray with the same
 * caller, so each menu item id equals the index of its label, and the handler picks the action by
 * that label. Load either pulls the leg into the flight log through a web service on a worker
 * thread, asking first when the leg already exists, or opens a new duty for editing. Details,
 * Contacts, Weather and NOTAMS open a screen or a browser. An instance keeps its caller plus the
 * progress dialog and message shared between the worker and the UI callback.
 */
package com.galtebex.arincfosmobilean.activity.sched;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.Menu;

import com.galtebex.arincfosmobilean.Util;
import com.galtebex.arincfosmobilean.activity.BaseActivity;
import com.galtebex.arincfosmobilean.activity.duty.DutyEdit;
import com.galtebex.arincfosmobilean.activity.duty.DutyList;
import com.galtebex.arincfosmobilean.activity.flog.FlogTrips;
import com.galtebex.arincfosmobilean.dao.ConfigDao;
import com.galtebex.arincfosmobilean.dao.DutyDao;
import com.galtebex.arincfosmobilean.dao.FLogDao;
import com.galtebex.arincfosmobilean.dao.Sched;
import com.galtebex.arincfosmobilean.dao.SchedLeg;
import com.galtebex.arincfosmobilean.dao.WebServices;

public class SchedMenuHelper
{
	/**
	 * Shown while loadLeg runs and dismissed by the UI callback.
	 */
	ProgressDialog pd; 
	/**
	 * Outcome text written by the loadLeg worker thread and read by the UI callback after the
	 * worker posts it.
	 */
	String message = "";
	BaseActivity caller;
	
	
	public SchedMenuHelper(BaseActivity ba)
	{
		caller = ba; 
	}

	/**
	 * Clears the menu first so items never pile up across calls; ids run 0, 1, 2 in array order,
	 * e.g. on SchedContacts "Load" gets id 1.
	 */
	public static void loadMenu(Menu menu, BaseActivity caller)
	{
		menu.clear();
		
		String[] itemsArray = getItemsArray(caller);
			
		int i=0; 
		for(String item : itemsArray)
		{
			menu.add(0, i, 0, item);
			i++; 
		}
	}

	/**
	 * Chooses labels by the caller's class so a screen never lists itself: SchedDetails drops
	 * Details, SchedContacts drops Contacts, and any other caller gets all six.
	 */
	public static String[] getItemsArray(BaseActivity caller)
	{
		 if (caller instanceof SchedDetails)
		 {
			 String[] arrayDetails = {"Contacts", "Load", "Weather", "NOTAMS", "Cancel"};
			 return arrayDetails; 
		 }
		 else if (caller instanceof SchedContacts)
		 {
			 String[] arrayContacts = {"Details", "Load", "Weather", "NOTAMS", "Cancel"};
			 return arrayContacts; 
		 }
		 else
		 {
			 String[] arrayDetails = {"Details", "Contacts", "Load", "Weather", "NOTAMS", "Cancel"};
			 return arrayDetails; 
		 }
	}
	
	
	/* -------------------- Menu Item Handling  ------------------------ */ 
	
	public void optionItemSelected(final int menuNumber)
	{
		// The leg comes from a static field, so it must be set before an item is chosen;
		// menuNumber must be an id that loadMenu made for this same caller, or the array lookup
		// goes out of range.
		final SchedLeg schedLeg = SchedL2.schedLeg; 
		final String[] itemsArray = getItemsArray(caller);
		final String trip = schedLeg.getTripNum();
		final String leg = schedLeg.getLegNum();		
		
		if (itemsArray[menuNumber].equalsIgnoreCase("Details"))
		{
			Intent intent = new Intent(caller, SchedDetails.class);
			intent.putExtra("Details", schedLeg.getDetail());
	        caller.startActivity(intent);
		}
		else if (itemsArray[menuNumber].equalsIgnoreCase("Contacts"))
		{
			Intent intent = new Intent(caller, SchedContacts.class);
	        caller.startActivity(intent);
		}
		else if (itemsArray[menuNumber].equalsIgnoreCase("Load"))
		{
			// A leg with a non-null, blank activity type goes to the flight log when the log tab
			// is on. Otherwise, if the duty tab is on and the leg is marked for duty loading, a
			// new duty opens; if neither holds, nothing happens.
			boolean isLog = ConfigDao.getInstance(caller).isLogTabEnabled();
			boolean isDuty = ConfigDao.getInstance(caller).isDutyTabEnabled();
			
			// check if isLog and LegType="" then
			if (isLog && schedLeg.getActivityType() != null && Util.nullToBlank(schedLeg.getActivityType().trim()).equals(""))
			{
				// check if trip/leg already loaded
				int schedTrip=0,schedLegNum=0; 
				// Trip and leg must parse as integers for the existence check; if either fails,
				// the item is dropped silently.
				try
				{
					schedTrip=Integer.parseInt(schedLeg.getTripNum());
					schedLegNum=Integer.parseInt(schedLeg.getLegNum());
				}
				catch(Exception ex)
				{return;}
				
				// For an existing leg the user chooses: Overwrite reloads it, View opens the
				// flight log trips without loading, and Cancel closes the dialog.
				if (FLogDao.getInstance(caller).legExist(schedTrip, schedLegNum))
				{
					// ask if user wants to overwrite
					AlertDialog.Builder builder = new AlertDialog.Builder(caller);
					builder.setMessage("This leg has already been loaded.  Do you wish to overwrite this leg?")
					       .setCancelable(false)
					       .setPositiveButton("Overwrite", new DialogInterface.OnClickListener() {
					           public void onClick(DialogInterface dialog, int id) {
					                loadLeg(trip, leg);
					           }
					       })
				       	   .setNeutralButton("View", new DialogInterface.OnClickListener() {
					           public void onClick(DialogInterface dialog, int id) {
					                Intent intent = new Intent(caller, FlogTrips.class);
					     	        caller.startActivity(intent);
					           }
					       })
					       .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					           public void onClick(DialogInterface dialog, int id) {
					                dialog.cancel();
					           }
					       });
					AlertDialog alert = builder.create();
					alert.show();
				}
				else
				{
					loadLeg(trip, leg);
				}
			}
			else if (isDuty && schedLeg.getLoadDuty())
			{
				loadDuty(schedLeg.getParent(), schedLeg); 
			}
		}
		else if (itemsArray[menuNumber].equalsIgnoreCase("Weather"))
		{
			// Builds a departure,arrival pair such as "KJFK,KBOS" for the weather URL.
			String location = schedLeg.getDepICAO().trim()+","+schedLeg.getArrICAO();
			caller.launchBrowser(Util.getWeatherUrl(location));
		}
		else if (itemsArray[menuNumber].equalsIgnoreCase("NOTAMS"))
		{
			String location = schedLeg.getDepICAO().trim()+","+schedLeg.getArrICAO();
			caller.launchBrowser(Util.getNOTAMSUrl(location));

		}
		else if (itemsArray[menuNumber].equalsIgnoreCase("Cancel")){}
	}
	
	/**
	 * Must be called on the UI thread, because the Handler binds to the thread that creates it.
	 * FlogTrips opens only when the load succeeded.
	 */
	public void loadLeg(String trip, String leg)
	{
		// The worker sets message and then posts the callback from finally, so the dialog is
		// dismissed on failure too; success is recognised only by the exact completion text.
		pd = ProgressDialog.show(caller, "Please wait...", "Loading Leg");		
		final Handler uiCallback = new Handler();
		final Runnable runInUIThread = new Runnable(){
			public void run(){
				pd.dismiss();
				// A failed load is shown instead of opening the flight log.
				if (!"Load leg is complete.".equals(message)) {
					Util.messageBox(message, caller);
					return;
				}
				Intent intent = new Intent(caller, FlogTrips.class);
		        caller.startActivity(intent);
			}	
		};

		new Thread(){
			public void run(){
				try {
					
					WebServices ws = new WebServices();
					// Trip and leg are parsed here, so a non-numeric value surfaces as the
					// exception's message in the box rather than a crash.
					ws.loadLeg(caller, Integer.parseInt(trip), Integer.parseInt(leg));
					
					message = "Load leg is complete.";
					
				}catch(Exception ex){
					message = ex.getMessage();
				}finally{
					uiCallback.post(runInUIThread);
				}
			}
		}.start();
		
	}
	
	/**
	 * Sets the static DutyList.duty and DutyEdit.isFromLoad before startActivity, so both hold the
	 * new duty and the load flag by the time DutyEdit is created.
	 */
	public void loadDuty(Sched parent, SchedLeg leg)
	{
		/* special case: don't go to duty list -- go right to edit screen */ 
		DutyList.duty = DutyDao.getInstance(caller).getNewDuty(parent, leg, caller);
        DutyEdit.isFromLoad = true; 
		Intent intent = new Intent(caller, DutyEdit.class);
        caller.startActivity(intent);
	}
	

	
}
