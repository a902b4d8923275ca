/*
 * Gives activities a shared base. launchSubActivity starts a child activity under a random request
 * code and stores the caller's ResultCallbackIF in _callbackMap under that code. onActivityResult
 * later looks the code up and routes an OK or cancel result back to that callback. The class also
 * opens URLs in an external viewer and fills a header TextView.
 */
package com.galtebex.arincfosmobilean.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.galtebex.arincfosmobilean.Log;
import com.galtebex.arincfosmobilean.Util;

import java.util.HashMap;
import java.util.Random;

public class BaseActivity extends Activity
{
	protected HashMap<Integer, ResultCallbackIF> _callbackMap = new HashMap<Integer, ResultCallbackIF>();
	
	public <T> void launchSubActivity(Class<T> cls, ResultCallbackIF rcif)
	{
		Intent intent = new Intent(this, cls);
		
		// request code must be non-negative for a result to be delivered
		int intentId = new Random().nextInt(Integer.MAX_VALUE);
		// A code already in the map has its stored callback replaced by this one.
		_callbackMap.put(intentId, rcif);
		
		startActivityForResult(intent, intentId);		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		try
		{
			// For an unknown code this is null, and the call below throws into the empty catch, so
			// the result is dropped. Result codes other than OK and CANCELED match no case and
			// leave the entry in the map.
			ResultCallbackIF rcif = _callbackMap.get(requestCode);
	
			switch(resultCode)
			{
				case Activity.RESULT_CANCELED:
					rcif.resultCancel(data);
					_callbackMap.remove(requestCode);
					break;
					
				case Activity.RESULT_OK:
					rcif.resultOk(data);
					_callbackMap.remove(requestCode);
					break;
			}
		}
		catch(Exception ex)
		{			
		}
		
	}
	
	public void launchBrowser(String url)
	{
		try 
        {
	        Uri uri = Uri.parse(url); 
	        Intent brw = new Intent(Intent.ACTION_VIEW, uri); 
	        startActivity(brw);
        }
        catch (Exception ex) 
        {
        	Log.logError(ex, this);
        	Util.messageBox("Error launching browser", this);	        
        }		
	}

	// used to hold reference to header text view control
	TextView	tvHeader=null;		
 
	// generally used to set the name of the current activity in the header control
	public void setHeader(String value, int tvResId, boolean addFosmobile) 
	{     
		// The view is looked up once and then cached, so tvResId is ignored on later calls.
		if (tvHeader==null) 
			tvHeader=(TextView) findViewById(tvResId);
				
		// For example, setHeader("Info", id, true) shows "FOSMobile Info", and passing false shows
		// just "Info".
		String strHeader = addFosmobile ? "FOSMobile " + value : value;
		
		tvHeader.setText(strHeader);
    }	
	
	public interface ResultCallbackIF
	{
		public void resultOk(Intent data);
		
		public void resultCancel(Intent data);
	}	
}
