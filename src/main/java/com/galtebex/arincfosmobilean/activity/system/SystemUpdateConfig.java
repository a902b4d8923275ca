/*
 * Reconfigures the device on request. The click shows a progress dialog, then doUpdate runs two
 * web calls on a background thread: updateConfiguration, then logVersion with the app's version.
 * The result text goes into message, and a Handler posts it back so the UI thread can dismiss the
 * dialog and show it.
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

public class SystemUpdateConfig extends BaseActivity {
	Button btnUpdate;

	String message = "";
	ProgressDialog pd;

	ConfigDao configDao;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.systemupdateconfig);
		setHeader("Update Config", R.id.tvHeader, true);

		btnUpdate = (Button) findViewById(R.id.btnUpdate);
		btnUpdate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// pd is assigned here, before the thread starts, because the posted runnable
				// dismisses it.
				pd = ProgressDialog.show(SystemUpdateConfig.this,
						"Please wait...", "Reconfiguring the device.");
				doUpdate();
			}
		});
	}

	private void doUpdate() {
		final Handler uiCallback = new Handler();

		final Runnable runInUIThread = new Runnable() {
			public void run() {
				pd.dismiss();
				Util.messageBox(message, SystemUpdateConfig.this);
			}
		};

		new Thread() {
			public void run() {
				try {
					WebServices serviceDao = new WebServices();
					// Both calls share one try block, so if updateConfiguration throws, logVersion
					// is skipped. If logVersion throws, the user sees its exception message
					// instead of the completion text, even though the configuration was already
					// updated.
					serviceDao.updateConfiguration(SystemUpdateConfig.this);

					// log version
					serviceDao.logVersion(
							Util.getVersion(SystemUpdateConfig.this),
							SystemUpdateConfig.this);

					message = "Device configuration update is complete. Please restart FOS Mobile.";
				} catch (Exception e) {
					message = e.getMessage();
				} finally {
					// Posting in finally means the dialog is closed and a message shown whether or
					// not the calls succeeded.
					uiCallback.post(runInUIThread);
				}
			}
		}.start();
	}

}
