/*
 * Runs a server connection test on a worker thread and reports the result in a message box. The
 * button shows a progress dialog and calls doTest, which starts the worker. The worker stores
 * success text or the exception message in message, then posts a callback that dismisses the
 * dialog and shows that text.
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

public class SystemConnectionTest extends BaseActivity
{
	Button btnRun;
	ConfigDao configDao;
	ProgressDialog pd; 
	String message = "";
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.systemconnectiontest);

        setHeader("Connection Test", R.id.tvHeader, true);
        
        btnRun = (Button) findViewById(R.id.btnRun);
        btnRun.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				pd = ProgressDialog.show(SystemConnectionTest.this, "Please wait...", "Testing...");
				doTest();
				
			}});

        
    }
    
	private void doTest(){
		// gets called after pd runs connectionTest in separate thread
        final Handler uiCallback = new Handler();
        final Runnable runInUIThread = new Runnable(){
        	public void run(){
        		pd.dismiss();
        		Util.messageBox(message, SystemConnectionTest.this);
        	}	
        };
		
		new Thread(){
        	public void run(){	
        		try {
        			new WebServices().connectionTest(SystemConnectionTest.this);
        			message = "Connection test successful.";
        		}
        		catch(Exception ex){
        			message = ex.getMessage();
        		}
        		finally{uiCallback.post(runInUIThread);}
        	}
        }.start(); 	
	}	
}
