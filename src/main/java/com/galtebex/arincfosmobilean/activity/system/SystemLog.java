/*
 * Shows the app's event log in a text view and lets the options menu switch between the log, the
 * stored configuration as text, and the log after clearing it.
 */
package com.galtebex.arincfosmobilean.activity.system;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galtebex.arincfosmobilean.Log;
import com.galtebex.arincfosmobilean.R;
import com.galtebex.arincfosmobilean.activity.BaseActivity;
import com.galtebex.arincfosmobilean.dao.ConfigDao;

public class SystemLog extends BaseActivity
{
	TextView tvLog;
	ScrollView svLog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.systemlog);
        
        setHeader("System Log", R.id.tvHeader, true);
        
        tvLog = (TextView) findViewById(R.id.tvLog);
        
        // get log
        String log = Log.getLogText(this);
        
        // load log textview 
        tvLog.setText(log);
        
    } // end of onCreate
    
    @Override 
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        
        // Ids 0, 1 and 2 are the values onOptionsItemSelected switches on; changing one needs the
        // matching case changed.
        menu.add(0, 0, 0, "Show Log");
        menu.add(0, 1, 1, "Show Config");
        menu.add(0, 2, 2, "Clear Log");

        return true;
    }
    
    @Override 
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) 
        {
        	case 0:
        	{
        		String log = Log.getLogText(this);
                tvLog.setText(log);
        		return true;
        	}
        	case 1:
        	{
        		String config = ConfigDao.getInstance(this).getAllConfigString();
        		tvLog.setText(config);
        		return true;
        	}
        	case 2:
        	{
        		// Clears first and then re-reads, so the view shows what the log holds after
        		// clearing rather than the old text.
        		Log.clearLogFile(this);
        		String log = Log.getLogText(this);
                tvLog.setText(log);
        		return true;
        	}
        	default:
        		// Unknown ids are reported as handled, so nothing else acts on them.
        		return true;
        }
    }
     
}
