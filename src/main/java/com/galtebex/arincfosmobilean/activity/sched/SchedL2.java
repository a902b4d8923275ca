/*
 * Lists the legs of the schedule last chosen in SchedL1, which it reads from SchedL1.sched.
 * Tapping a leg records its row and shows managed dialog 0, whose choices come from
 * SchedMenuHelper.getItemsArray. Picking a choice publishes the leg in the static schedLeg field,
 * where SchedContacts reads it. The choice's index is then passed to
 * SchedMenuHelper.optionItemSelected.
 */
package com.galtebex.arincfosmobilean.activity.sched;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.galtebex.arincfosmobilean.R;
import com.galtebex.arincfosmobilean.activity.BaseActivity;
import com.galtebex.arincfosmobilean.dao.ConfigDao;
import com.galtebex.arincfosmobilean.dao.Sched;
import com.galtebex.arincfosmobilean.dao.SchedLeg;

import java.util.ArrayList;

public class SchedL2 extends BaseActivity {

	ListView listView;
	ProgressDialog pd;
	public ArrayList<SchedL2AdapterItem> items;
	Sched sched;
	public static SchedLeg schedLeg;
	TextView tvHeader;
	int selectedItemPosition = -1;
	boolean isLogEnabled;
	boolean isDutyEnabled;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.schedl2);
		setHeader("Sched Legs",R.id.tvHeader,true);

		listView = (ListView)findViewById(R.id.sl1istView);
		tvHeader = (TextView)findViewById(R.id.tvSchedHeader);

		sched = SchedL1.sched;
		// Without a schedule there is nothing to list, so no adapter or click handler is set.
		if (sched== null) return;

		loadList();
	}
	
	/**
	 * The framework builds this dialog once for id 0 and reuses it. Because the leg is looked up
	 * at click time through selectedItemPosition, a reused dialog still acts on the last tapped
	 * row.
	 */
	@Override 
    protected Dialog onCreateDialog(int id) {

		String[] items = SchedMenuHelper.getItemsArray(this);
		
		AlertDialog alert = new AlertDialog.Builder(SchedL2.this)
		.setTitle("Please Choose")
		.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				if (selectedItemPosition >= 0){
					schedLeg = ((SchedL2AdapterItem) listView.getAdapter().getItem(selectedItemPosition)).schedLeg;
					// Gives the leg a link back to its schedule before the helper acts on it.
					schedLeg.setParent(sched);
					SchedMenuHelper helper = new SchedMenuHelper(SchedL2.this);
					// which is the index into getItemsArray's array and is passed on as the item
					// id.
					helper.optionItemSelected(which);
				}
				
			}
		}).create();
	
		return alert;


    } 
	
	public void onDialogSelected(int which) {
 	}

	private void loadList() {
		
		tvHeader.setText(sched.getText());
		
		isLogEnabled = ConfigDao.getInstance(this).isLogTabEnabled();
		isDutyEnabled = ConfigDao.getInstance(this).isDutyTabEnabled();
		
		items = new ArrayList<SchedL2AdapterItem>();
		
		for (SchedLeg leg : sched.getSchedLegs()) {
			items.add(new SchedL2AdapterItem(leg.getText(),leg));
		}
		
		SchedL2Adapter adapter = new SchedL2Adapter(this,R.layout.schedmenu_item, items);
		
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(android.widget.AdapterView<?> parent, View v,int position, long id) {

				selectedItemPosition = position;
				showDialog(0);


			}
		});
	}
}
