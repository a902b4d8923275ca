/*
 * Lists the legs of the brief picked on the previous screen and offers actions on a tapped leg.
 * onCreate copies the static brief from BriefL1 and builds the list only when it is set. A tap
 * records the row position and shows dialog 0, whose choices come from BriefMenuHelper. Picking
 * one publishes that leg through a static field and hands the choice index to a new helper, which
 * also reads the comment field statically. The options menu is created empty and consumes every
 * selection.
 */
package com.galtebex.arincfosmobilean.activity.brief;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galtebex.arincfosmobilean.R;
import com.galtebex.arincfosmobilean.activity.BaseActivity;
import com.galtebex.arincfosmobilean.dao.Brief;
import com.galtebex.arincfosmobilean.dao.BriefLeg;

import java.util.ArrayList;

public class BriefLegs extends BaseActivity {
	ListView listView;
	public ArrayList<BriefLegsAdapterItem> items;
	public static Brief brief;
	TextView tvHeader;
	/**
	 * Static so BriefMenuHelper can read the typed comment when acknowledging.
	 */
	public static EditText etComment;
	ProgressDialog pd;
	/**
	 * Set just before the helper runs; the helper reads the chosen leg from here.
	 */
	public static BriefLeg briefLeg;
	/**
	 * Stays -1 until a row is tapped; the dialog handler ignores choices while it is negative.
	 */
	int selectedItemPosition = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.brieflegs);
		setHeader("Brief Legs", R.id.tvHeader, true);
		listView = (android.widget.ListView) findViewById(R.id.sl1istView);
		tvHeader = (TextView) findViewById(R.id.tvBriefHeader);
		etComment = (EditText) findViewById(R.id.etComment);
		registerForContextMenu(listView);

		brief = BriefL1.brief;
		// Without a brief the header and list are left empty.
		if (brief != null) {
			loadList();
		}
	}

	private void loadList() {
		tvHeader.setText(brief.getText());
		items = new ArrayList<BriefLegsAdapterItem>();

		for (BriefLeg briefLeg : brief.getBriefLegs()) {
			String legText = briefLeg.getText();
			items.add(new BriefLegsAdapterItem(legText, briefLeg));
		}

		BriefLegsAdapter adapter = new BriefLegsAdapter(this,
				R.layout.schedmenu_item, items);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				selectedItemPosition = position;
				// showDialog reuses the dialog after its first creation, so the listener reads the
				// current position field rather than a value captured at creation.
				showDialog(0);
			}
		});
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Choice indexes match the helper's array because both come from getItemsArray.
		String[] items = BriefMenuHelper.getItemsArray(this);

		AlertDialog.Builder b = new AlertDialog.Builder(this).setTitle(
				"Please Choose").setItems(items,

				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						if (selectedItemPosition >= 0) {
							// Looked up through the adapter at the stored position, so the leg
							// acted on is the one in the tapped row.
							BriefLegsAdapterItem item = (BriefLegsAdapterItem) listView
									.getAdapter().getItem(selectedItemPosition);
							briefLeg = item.briefLeg;
							BriefMenuHelper helper = new BriefMenuHelper(
									BriefLegs.this);
							helper.optionItemSelected(which);
						}
					}

				});

		return b.create();
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		return true;
	}
}
