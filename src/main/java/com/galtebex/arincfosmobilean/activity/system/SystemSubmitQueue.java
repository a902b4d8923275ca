/*
 * Shows how many items wait in the submit queue and lets the user send them, view their errors or
 * reset them. Submitting runs on a background thread that stores its result text in the shared
 * message field. It then posts a runnable back through a Handler so the UI thread can refresh the
 * count, close the progress dialog and show that text. setLabel runs on every resume and after
 * every submit, so the count and button states follow the queue.
 */
package com.galtebex.arincfosmobilean.activity.system;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galtebex.arincfosmobilean.R;
import com.galtebex.arincfosmobilean.Util;
import com.galtebex.arincfosmobilean.activity.BaseActivity;
import com.galtebex.arincfosmobilean.activity.SubmitPrompt;
import com.galtebex.arincfosmobilean.dao.ConfigDao;
import com.galtebex.arincfosmobilean.dao.Submit;
import com.galtebex.arincfosmobilean.dao.SubmitStatus;

public class SystemSubmitQueue extends BaseActivity {
	Button btnSubmit;

	String message = "";
	TextView tvQueueStatus;
	ProgressDialog pd;
	Button btnViewErrors;
	Button btnReset;
	ConfigDao configDao;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.systemsubmitqueue);
		setHeader("Update Codes", R.id.tvHeader, true);

		tvQueueStatus = (TextView) findViewById(R.id.tvQueueStatus);
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		btnViewErrors = (Button) findViewById(R.id.btnViewErrors);
		btnReset = (Button) findViewById(R.id.btnReset);
		// When prompting is configured, submitAll runs only from the prompt's ok callback with the
		// typed credentials. Otherwise it runs at once with the configured user id and an empty
		// password.
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (ConfigDao.getInstance(SystemSubmitQueue.this).getPromptOnSubmit()) {
					SubmitPrompt.PromptListener listener = new SubmitPrompt.PromptListener() {

						@Override
						public void ok(String userid, String password) {
							submitAll(userid, password);
							
						}
					};

					SubmitPrompt prompt = new SubmitPrompt(
							SystemSubmitQueue.this, listener);
					prompt.show();
				} else {
					submitAll(ConfigDao.getInstance(SystemSubmitQueue.this)
							.getUserID(), "");
				}
			}
		});

		btnViewErrors.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Submit submitDao = Submit.getInstance(SystemSubmitQueue.this);
				String message = submitDao
						.GetQueuedErrors(SystemSubmitQueue.this);

				Util.messageBox(message, SystemSubmitQueue.this);
			}
		});

		btnReset.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Submit submitDao = Submit.getInstance(SystemSubmitQueue.this);
				// Hands SubmitStatus.Saved to ResetQueued on the Submit singleton for this
				// activity.
				submitDao.ResetQueued(SubmitStatus.Saved, SystemSubmitQueue.this);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();

		setLabel();
	}

	/**
	 * Reads QueuedCount and enables both submit and reset only when it is above zero. For example,
	 * a count of 3 enables both and shows "Number of items in queue: 3", while 0 disables both.
	 */
	public void setLabel() {
		Submit submitDao = Submit.getInstance(SystemSubmitQueue.this);
		int count = submitDao.QueuedCount(this);

		if (count == 0) {
			btnSubmit.setEnabled(false);
			btnReset.setEnabled(false);
		} else {
			btnSubmit.setEnabled(true);
			btnReset.setEnabled(true);
		}

		String text = "Number of items in queue: " + String.valueOf(count);
		tvQueueStatus.setText(text);
	}
	
	private void submitAll(final String userid, final String password) {
		// The Handler is created here on the thread that calls submitAll, which is the UI thread
		// for a click, so runnables posted to it later run on that thread.
		final Handler uiCallback = new Handler();

		pd = ProgressDialog.show(this, "Please wait...",
				"Submitting queued items.");

		// Views and the dialog must be touched on the UI thread, so this runs through uiCallback.
		// setLabel comes first so the count already reflects the submission when the message
		// appears.
		final Runnable runInUIThread = new Runnable() {
			public void run() {
				setLabel();
				pd.dismiss();
				Util.messageBox(message, SystemSubmitQueue.this);

			}
		};

		// The finally block posts the callback whether SubmitAllQueued returns or throws, so the
		// dialog is dismissed either way. message holds either the result's message or the
		// exception's message.
		new Thread() {
			public void run() {
				try {
					Submit submitDao = Submit
							.getInstance(SystemSubmitQueue.this);
					message = submitDao.SubmitAllQueued(userid,
							password, SystemSubmitQueue.this).getMessage();
				} catch (Exception e) {
					message = e.getMessage();
				} finally {
					uiCallback.post(runInUIThread);
				}
			}
		}.start();
	}
}
