/*
 * Shows the "Details" string from the launching intent in a WebView, after converting it with
 * Util.toHtml. The options menu comes from SchedMenuHelper, as on the other schedule screens.
 */
package com.galtebex.arincfosmobilean.activity.sched;

import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.galtebex.arincfosmobilean.R;
import com.galtebex.arincfosmobilean.Util;
import com.galtebex.arincfosmobilean.activity.BaseActivity;

public class SchedDetails extends BaseActivity {

	private static final FrameLayout.LayoutParams ZOOM_PARAMS = new FrameLayout.LayoutParams(
			FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
	
	WebView wvDetails;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.scheddetails);
		setHeader("Sched Details",R.id.tvHeader,true);
		
		wvDetails = (WebView)findViewById(R.id.wvDetails);
		
		// The launching intent must carry extras holding a Details string, because the bundle is
		// used without a check.
		Bundle bundle = getIntent().getExtras();
		String details1 = bundle.getString("Details");
		String details2 = Util.toHtml(details1);
		
		// loadData takes the markup inline, with the MIME type and encoding given as separate
		// arguments.
		wvDetails.loadData(details2,"text/html","utf8");
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu m) {

		super.onCreateOptionsMenu(m);
		SchedMenuHelper.loadMenu(m, this);
		return true;
		
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// Every menu choice is handed to a fresh helper, and the event is always reported as
		// handled.
		SchedMenuHelper helper = new SchedMenuHelper(this);
		helper.optionItemSelected(item.getItemId());
		
		return true;

	}
}
