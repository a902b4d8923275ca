/*
 * Shows a screen with the app version text, obtained from Util.getVersion, in a single text view.
 */
package com.galtebex.arincfosmobilean.activity.system;

import android.os.Bundle;
import android.widget.TextView;

import com.galtebex.arincfosmobilean.R;
import com.galtebex.arincfosmobilean.Util;
import com.galtebex.arincfosmobilean.activity.BaseActivity;

public class SystemAbout extends BaseActivity
{
	TextView tvVersion;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.systemabout);
        
        // The lookup must follow setContentView, since findViewById searches the layout just set.
        tvVersion = (TextView) findViewById(R.id.tvVersion);
        
        tvVersion.setText(Util.getVersion(this));
    }
   
//--- end of onCreate -----------------------------------------------------------------------------
 
    
    
    
}
