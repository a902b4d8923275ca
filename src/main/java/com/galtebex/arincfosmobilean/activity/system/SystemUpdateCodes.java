/*
 * Reloads the FOS codes on request. The click shows a progress dialog, then doUpdate calls
 * WebServices.loadCode on a background thread. The outcome text is stored in message, and a
 * runnable posted through a Handler dismisses the dialog and shows that text on the UI thread.
 */
package com.galtebex.arincfosmobilean.activity.system;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import com.galtebex.arincfosmobilean.R;
import com.galtebex.arincfosmobilean.Util;
import com.galtebex.arincfosmobilean.activity.BaseActivity;
import com.galtebex.arincfosmobilean.dao.ConfigDao;
import com.galtebex.arincfosmobilean.dao.WebServices;

public class SystemUpdateCodes extends BaseActivity {
	Button btnUpdate;

	String message = "";
	ProgressDialog pd;

	ConfigDao configDao;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.systemupdatecodes);
		setHeader("Update Codes", R.id.tvHeader, true);

		btnUpdate = (Button) findViewById(R.id.btnUpdate);
		btnUpdate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// The dialog is created before doUpdate starts the thread, so pd is already set
				// when the posted runnable dismisses it.
				pd = ProgressDialog.show(SystemUpdateCodes.this,
						"Please wait...", "Updating FOS codes.");
				doUpdate();
			}
		});
	}

	private void doUpdate() {
		// The Handler is built on the UI thread that handles the click, which is why runInUIThread
		// runs where it may touch pd and show a message box.
		final Handler uiCallback = new Handler();

		final Runnable runInUIThread = new Runnable() {
			public void run() {
				pd.dismiss();
				Util.messageBox(message, SystemUpdateCodes.this);
			}
		};

		// The success text is set only if loadCode returns normally; any exception replaces it
		// with the exception's message. Because of the finally block, the callback is posted in
		// both cases.
		new Thread() {
			public void run() {
				try {
					WebServices serviceDao = new WebServices();
					serviceDao.loadCode(SystemUpdateCodes.this);
					message = "FOS codes update is complete.";
				} catch (Exception e) {
					message = e.getMessage();
				} finally {
					uiCallback.post(runInUIThread);
				}
			}
		}.start();
	}
}
