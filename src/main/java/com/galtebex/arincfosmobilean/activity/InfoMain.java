/*
 * Info screen where three buttons open web pages through BaseActivity.launchBrowser. Weather and
 * NOTAMS build their URLs through Util from the ICAO code in etICAO, while Help uses the URL
 * stored by ConfigDao.
 */
package com.galtebex.arincfosmobilean.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.galtebex.arincfosmobilean.R;
import com.galtebex.arincfosmobilean.Util;
import com.galtebex.arincfosmobilean.dao.ConfigDao;

public class InfoMain extends BaseActivity
{
	Button btnWeather;
	Button btnNOTAMS;
	Button btnHelp;
	EditText etICAO;

	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.infoscreen);
		// The header reads "FOSMobile Info".
		setHeader("Info",R.id.tvHeader,true);

		btnWeather=(Button)findViewById(R.id.btnWeather);
		btnNOTAMS=(Button)findViewById(R.id.btnNOTAMS);
		btnHelp=(Button)findViewById(R.id.btnHelp);		
		etICAO=(EditText)findViewById(R.id.etICAO);
		
		btnWeather.setOnClickListener(new View.OnClickListener()
		{			
			public void onClick(View v)
			{
				// The field is read at click time, so whatever is typed then, even an empty
				// string, is passed to Util.
				launchBrowser(Util.getWeatherUrl( etICAO.getText().toString()));
			}
		});
		
		btnNOTAMS.setOnClickListener(new View.OnClickListener()
		{			
			public void onClick(View v)
			{
				launchBrowser(Util.getNOTAMSUrl( etICAO.getText().toString()));
			}
		});
		
		btnHelp.setOnClickListener(new View.OnClickListener()
		{			
			public void onClick(View v)
			{
				String helpUrl = ConfigDao.getInstance(InfoMain.this).getHelpUrl();
				
				// A value containing the text anyType{} is handled like a missing URL, so the user
				// gets the message instead of a browser launch.
				if (helpUrl == null || helpUrl.contains("anyType{}")){
					Util.messageBox("Help URL is not added in FOS server. Please add a Help URL in FOS", InfoMain.this);
				}
				else{
					launchBrowser(helpUrl);
				}
			}
		});
		
	}
}
