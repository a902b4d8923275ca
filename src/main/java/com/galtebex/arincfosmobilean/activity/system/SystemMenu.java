/*
 * Lists the system screens and opens the one tapped. Each MenuAdapterItem pairs a title, a
 * subtitle and the activity class to start. The same list backs both the adapter and the click
 * handler, so a row's position indexes the item whose actClass is launched.
 */
package com.galtebex.arincfosmobilean.activity.system;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galtebex.arincfosmobilean.MenuAdapter;
import com.galtebex.arincfosmobilean.MenuAdapterItem;
import com.galtebex.arincfosmobilean.R;
import com.galtebex.arincfosmobilean.activity.BaseActivity;

import java.util.ArrayList;

public class SystemMenu extends BaseActivity
{
	ListView listView;
	public ArrayList<MenuAdapterItem> items; 
	
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.systemmenu);

        setHeader("System Menu", R.id.tvHeader, true);
        
        listView = (ListView) findViewById(R.id.mmListView);

        // create array of items
        items = new ArrayList<MenuAdapterItem>();
        items.add(new MenuAdapterItem("About","About FOS Mobile", SystemAbout.class)); 
        items.add(new MenuAdapterItem("New Configuration","Reconfigure this device", SystemNewConfig.class));
        items.add(new MenuAdapterItem("Update Configuration","Update current configuration", SystemUpdateConfig.class));
        items.add(new MenuAdapterItem("Update Codes","Update FOS codes for this device", SystemUpdateCodes.class));
        items.add(new MenuAdapterItem("Connection Test","Test connection with FOS server", SystemConnectionTest.class));
        items.add(new MenuAdapterItem("Clear Data","Clear saved data on this device", SystemClearData.class));
        items.add(new MenuAdapterItem("System Log","System event log and config", SystemLog.class));

        // set adapter        
        MenuAdapter adapter = new MenuAdapter(this,R.layout.mainmenu_item,items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			public void onItemClick(AdapterView<?> parent, View v, int position, long id) 
			{
				// position indexes the same list the adapter displays, so the tapped row and the
				// started class match.
				Intent intent = new Intent(SystemMenu.this, items.get(position).actClass);
	            startActivity(intent);
			}}); 
        
    } // end of onCreate
}
