/*
 * Sets up the device against the server: it fills the device ID from the platform's ANDROID_ID and
 * the host URL from the last one stored, then takes user, password and host from the form.
 * Submitting shows the EULA, and only Accept starts the worker. The worker calls newConfiguration,
 * logVersion and loadCode in that order and reports success or the first exception's message in a
 * box. Other buttons prefill the form from fixed presets or email the device ID.
 */
package com.galtebex.arincfosmobilean.activity.system;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.galtebex.arincfosmobilean.Eula;
import com.galtebex.arincfosmobilean.R;
import com.galtebex.arincfosmobilean.Util;
import com.galtebex.arincfosmobilean.activity.BaseActivity;
import com.galtebex.arincfosmobilean.dao.ConfigDao;
import com.galtebex.arincfosmobilean.dao.WebServices;

public class SystemNewConfig extends BaseActivity
{
	Button btnSubmit,
		   btnEmailDeviceID,
		   btnDemo,
		   btnHidden;
	EditText etDeviceID,
			 etUserID,
			 etPass,
			 etHostUrl;
	ConfigDao configDao;
	ProgressDialog pd; 
	String message = "";
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.systemnewconfig);

        setHeader("New Configuration", R.id.tvHeader, true);
        
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        btnDemo = (Button) findViewById(R.id.btnDemo);
        btnEmailDeviceID = (Button) findViewById(R.id.btnEmailDeviceID);
        btnHidden = (Button) findViewById(R.id.btnHidden);
        // Colour 0 is fully transparent, so the button has no visible background; its click uses
        // the password field's text as a preset key.
        btnHidden.setBackgroundColor(0);
        
        etDeviceID = (EditText) findViewById(R.id.etDeviceID);
        // Locked because it is filled from the device; only the 123 and 456 presets unlock it.
        etDeviceID.setEnabled(false);
        etUserID = (EditText) findViewById(R.id.etUserID);
        etPass = (EditText) findViewById(R.id.etPassword);
        etHostUrl = (EditText) findViewById(R.id.etHostURL);
        
        // set Device ID
        configDao = ConfigDao.getInstance(this);
        // The ID is shown in upper case, e.g. 3f2a becomes 3F2A.
        String id = Settings.System.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        etDeviceID.setText(id.toUpperCase());
        
        // load Host Url field with last one used
        String hostUrl = configDao.getHostUrl();
		// When the stored host is blank, a placeholder URL is shown for the user to replace.
		if (hostUrl.equals(""))
		{
			etHostUrl.setText("http://host.com/fosmobilewsan.asmx");
		}
		else
			etHostUrl.setText(hostUrl);
		
		// set focus to etUserID
		etUserID.requestFocus();
        
        //- Button listeners ----------------------------------------------------------------------------
        btnSubmit.setOnClickListener(new View.OnClickListener(){
      			public void onClick(View v) 
      			{
      				doEula();
      			}});// end of onClick
      			
        btnDemo.setOnClickListener(new View.OnClickListener(){
  			public void onClick(View v) 
  			{
  				presetFields("DEMO");
  			}});// end of onClick
  			
        btnEmailDeviceID.setOnClickListener(new View.OnClickListener(){
	  			public void onClick(View v) 
	  			{
	  				doEmailDeviceID();         				
	  			}});// end of onClick
	  			
        btnHidden.setOnClickListener(new View.OnClickListener(){
	  			public void onClick(View v) 
	  			{
	  				presetFields(etPass.getText().toString());
	  			}});// end of onClick
  			
  		//-----------------------------------------------------------------------------------------------
    	
    }
    
    /**
     * The dialog cannot be dismissed with Back. Accept shows the progress dialog before doSubmit
     * so it is up while the worker runs, and Cancel makes no server calls.
     */
    private void doEula()
    {
    	String eulaText = Eula.getEulaText(this);
    	
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(eulaText)
		       .setCancelable(false)
		       .setPositiveButton("Accept", new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		        	   pd = ProgressDialog.show(SystemNewConfig.this, "Please wait...", "Reconfiguring the device.");
		        	   doSubmit();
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
    
	private void doSubmit(){
		// gets called after pd runs validation in separate thread
        final Handler uiCallback = new Handler();
        final Runnable runInUIThread = new Runnable(){
        	public void run(){
        		pd.dismiss();
        		Util.messageBox(message, SystemNewConfig.this);
        	}	
        };
		
		new Thread(){
        	public void run(){
        		// The three calls run in order; if one throws, the later ones are skipped and its
        		// message is shown instead of the completion text.
        		try {
        			WebServices webService = new WebServices();
      				
      				String deviceID = etDeviceID.getText().toString();
      				String userID = etUserID.getText().toString();
      				String pass = etPass.getText().toString();
      				String hostUrl = etHostUrl.getText().toString();
      				
      				webService.newConfiguration(SystemNewConfig.this , deviceID,userID,pass, hostUrl);
      				webService.logVersion(Util.getVersion(SystemNewConfig.this), SystemNewConfig.this);
      				webService.loadCode(SystemNewConfig.this);
      				message = "New configuration complete. Please restart FOS Mobile.";
        		}
        		catch(Exception ex)
        		{
        			message = ex.getMessage();
        		}
        		finally{uiCallback.post(runInUIThread);}
        	}
        }.start(); 
	} // end of method
	
	/**
	 * The keys "DEMO", "123" and "456" each set the device ID, user and host. "DEMO" also fills
	 * the demo account's password and locks the device ID; the other two clear the password for
	 * the user to type and unlock the device ID for editing. Any other key leaves the fields
	 * unchanged.
	 */
	private void presetFields(String dev)
	{
		if (dev.equals("DEMO"))
		{
			etDeviceID.setText("DEMOIDAN1");
			etDeviceID.setEnabled(false);
			etUserID.setText("ADM");
			etPass.setText("DEMO_PASSWORD");
			etHostUrl.setText("https://fosmobile.vendor.example/Mobile/adfs/fosmobilewsan.asmx");
		}
		else if (dev.equals("123"))
		{
			etDeviceID.setText("2039D240");
			etDeviceID.setEnabled(true);
			etUserID.setText("GADM");
			etPass.setText("");
			etHostUrl.setText("http://fosmobile.devshop.example/fosmobilewsan.asmx");
		}
		else if (dev.equals("456"))
		{
			etDeviceID.setText("DEMOID");
			etDeviceID.setEnabled(true);
			etUserID.setText("ADM");
			etPass.setText("");
			etHostUrl.setText("http://203.0.113.5/fosmobilews/fosmobilewsan.asmx");
		}	
	}
	
	/**
	 * Sends the device ID as the mail body with a blank recipient; the message/rfc822 type and the
	 * chooser let the user pick a mail app.
	 */
	private void doEmailDeviceID()
	{
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{""});
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, etDeviceID.getText().toString());
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Device ID from Android phone");
		emailIntent.setType("message/rfc822");
		startActivity(Intent.createChooser(emailIntent, "Select Email Application"));
	}
	
} // End SystemNewConfig class
