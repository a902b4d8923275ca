/*
 * Shows the contacts of the schedule leg last chosen in SchedL2, which it reads from
 * SchedL2.schedLeg. Tapping a contact opens a dialog with its phone, cell, email and URL, leaving
 * out any that are empty. Picking one of those dials, emails or opens a browser. Two fields carry
 * state from the tap to the dialog's answer: selectedItemPosition holds the row and dialogItems
 * holds the shown labels. The options menu is supplied by SchedMenuHelper.
 */
package com.galtebex.arincfosmobilean.activity.sched;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.galtebex.arincfosmobilean.Log;
import com.galtebex.arincfosmobilean.R;
import com.galtebex.arincfosmobilean.Util;
import com.galtebex.arincfosmobilean.activity.BaseActivity;
import com.galtebex.arincfosmobilean.dao.SchedContact;
import com.galtebex.arincfosmobilean.dao.SchedLeg;

import java.util.ArrayList;

public class SchedContacts extends BaseActivity {

	ListView listView;
	ProgressDialog pd;
	public ArrayList<SchedL2AdapterItem> items;
	SchedLeg schedLeg;
	String[] dialogItems;
	int selectedItemPosition = -1;
	TextView tvHeader;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.schedcontacts);
		setHeader("Sched Contacts",R.id.tvHeader,true);

		listView = (ListView)findViewById(R.id.sl1istView);
		tvHeader = (TextView)findViewById(R.id.tvSchedHeader);

		schedLeg = SchedL2.schedLeg;
		// Without a leg there is nothing to show, so no adapter or click handler is set.
		if (schedLeg == null) return;

		loadList();
	}

	private void loadList() {
		
		tvHeader.setText(schedLeg.getText());
		
		items = new ArrayList<SchedL2AdapterItem>();
		
		for (SchedContact contact : schedLeg.getSchedContacts()) {
			String text = contact.getDesc() + ": " + contact.getName();
			items.add(new SchedL2AdapterItem(text,contact));
		}
		
		SchedL2Adapter adapter = new SchedL2Adapter(this,R.layout.schedmenu_item, items);
		
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(android.widget.AdapterView<?> parent, View v,int position, long id) {

				// Kept for onDialogSelected, which looks the row up again after the dialog closes.
				selectedItemPosition = position;
				openDialog(position);

			}
		});
	}
	
	public void openDialog(int position) {
		
		SchedL2AdapterItem item = (SchedL2AdapterItem) listView.getAdapter().getItem(position);
		
		ArrayList<String> newStrings = new ArrayList<String>();

		String phone = item.schedContact.getPhone().trim();
		String cell = item.schedContact.getCell().trim();
		String email = item.schedContact.getEmain().trim();
		String url = item.schedContact.getURL().trim();

		// Blank values and the literal text "anyType{}" are skipped, so such a field gets no
		// dialog entry.
		if (phone != null && !phone.equals("") && !phone.equals("anyType{}")) {
			newStrings.add(phone);
		}
		if (cell != null && !cell.equals("") && !cell.equals("anyType{}")) {
			newStrings.add(cell);
		}
		if (email != null && !email.equals("") && !email.equals("anyType{}")) {
			newStrings.add(email);
		}
		if (url != null && !url.equals("") && !url.equals("anyType{}")) {
			// the selection handler recognizes links by their "http" prefix
			newStrings.add(!url.toLowerCase().startsWith("http") ? "http://" + url : url);
		}
		
		// Cancel is always the last entry, and onDialogSelected recognises it by its text.
		newStrings.add("Cancel");
		
		// Kept in a field so the click listener can turn the tapped index back into the shown
		// text.
		dialogItems = newStrings.toArray(new String[]{});
				
		AlertDialog dialog = new AlertDialog.Builder(SchedContacts.this)
		.setTitle("Please Choose")
		.setItems(dialogItems, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				// which is the position in dialogItems, so for a contact with only a cell and a
				// URL, 0 is the cell, 1 the URL and 2 Cancel.
				onDialogSelected(dialogItems[which]);
				
			}
		}).create();
	
		dialog.show();
	}
	
	/**
	 * Chooses the action from the chosen text alone: text containing "@" means email, text
	 * containing "http" means a link, and anything else is dialled. The email test runs first, so
	 * a URL containing "@" is treated as an email address.
	 */
	public void onDialogSelected(String selection) {


		if (selectedItemPosition < 0) return;
		SchedL2AdapterItem item = (SchedL2AdapterItem) listView.getAdapter().getItem(selectedItemPosition);
		
		if (selection.equalsIgnoreCase("Cancel")) return;
	
		if (selection.contains("@")){
			
			// The address is read again from the contact rather than taken from the selection, so
			// the untrimmed value is what goes into the intent.
			String email = item.schedContact.getEmain();
			
			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			emailIntent.setType("plain/text");
			
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { email });
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");

			startActivity(Intent.createChooser(emailIntent, "Email..."));
			
		}
		else if (selection.toLowerCase().contains("http")){
			launchBrowser(selection);
		}
		else{ //phone or cell

			// The chosen text is passed through Util.getNumeric and prefixed with tel: to form the
			// dial URI.
			String numeric = Util.getNumeric(selection);
			String url = "tel:" + numeric;
			
			// ACTION_DIAL opens the dialer with the number filled in and leaves placing the call
			// to the user.
			Intent callButtonIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
			startActivity(callButtonIntent); 
			
		}
	}
    
    @Override
    public void launchBrowser(String url){
    	
		// A failure to parse the link or start the view intent is logged and reported in a message
		// box, so it does not propagate out of the method.
		try{
			Uri uri = Uri.parse(url);
			Intent i = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(i);
		}
		catch(Exception ex){
			
			Log.logError(ex, this);
			
			Util.messageBox("Error launching browser", this);
		}
    }
	
	@Override
	public boolean onCreateOptionsMenu(Menu m) {

		super.onCreateOptionsMenu(m);
		SchedMenuHelper.loadMenu(m, this);
		return true;
		
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// A new helper is made for each selection, every item id is passed to it, and the event is
		// always reported as handled.
		SchedMenuHelper helper = new SchedMenuHelper(this);
		helper.optionItemSelected(item.getItemId());
		
		return true;

	}
}
