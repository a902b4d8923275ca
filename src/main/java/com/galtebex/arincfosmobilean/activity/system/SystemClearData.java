/*
 * Gives the user four actions on local data: wiping schedule, code and config records, wiping
 * config only, deleting the database file outright, and opening the picture gallery. After each
 * data change the shown file size is recomputed through Db4oHelper, and the picture count is
 * refreshed when the gallery returns.
 */
package com.galtebex.arincfosmobilean.activity.system;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galtebex.arincfosmobilean.R;
import com.galtebex.arincfosmobilean.Util;
import com.galtebex.arincfosmobilean.activity.BaseActivity;
import com.galtebex.arincfosmobilean.activity.GalleryView;
import com.galtebex.arincfosmobilean.dao.CodeDao;
import com.galtebex.arincfosmobilean.dao.ConfigDao;
import com.galtebex.arincfosmobilean.dao.Db4oHelper;
import com.galtebex.arincfosmobilean.dao.ImageDao;
import com.galtebex.arincfosmobilean.dao.SchedDao;

import java.io.File;
import java.text.NumberFormat;

public class SystemClearData extends BaseActivity
{
	TextView tvDataSize,
			 tvNumPics;
	Button btnClearAll,
		   btnClearConfigOnly,
		   btnDeleteFile,
		   btnManagePics;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.systemcleardata);

        setHeader("Clear Data", R.id.tvHeader, true);

        tvDataSize = (TextView) findViewById(R.id.tvDataSize);
        // setFileSize writes to tvDataSize, so it runs only after that view is looked up.
        setFileSize();

        tvNumPics = (TextView) findViewById(R.id.tvNumPics);
        setNumPics();

        btnClearAll = (Button) findViewById(R.id.btnClearAll);
        btnClearConfigOnly = (Button) findViewById(R.id.btnClearConfigOnly);
        btnDeleteFile = (Button) findViewById(R.id.btnDeleteFile);
        btnManagePics = (Button) findViewById(R.id.btnManagePics);
        
        btnClearAll.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				// Clears the three stores in turn, then re-reads the file size so the label shows
				// the size after clearing.
				new SchedDao(SystemClearData.this).deleteAll();
				CodeDao.getInstance(SystemClearData.this).deleteAll();
				ConfigDao.getInstance(SystemClearData.this).deleteAll();
				setFileSize();
				Util.messageBox("Device data has been cleared.", SystemClearData.this);
			}});// end of onClick

        // only deletes config data
        btnClearConfigOnly.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {

				ConfigDao.getInstance(SystemClearData.this).deleteAll();
				setFileSize();
				Util.messageBox("Device configuration has been cleared.", SystemClearData.this);
			}});
        
        btnDeleteFile.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				
				// Removes the database file itself, at the path ConfigDao reports, instead of
				// deleting records.
				File f = new File(ConfigDao.getInstance(SystemClearData.this).db4oDBFullPath(SystemClearData.this));
			    f.delete();

				setFileSize();
				Util.messageBox("Data File Deleted.", SystemClearData.this);
			}});
        
        btnManagePics.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				
				Intent intent = new Intent(SystemClearData.this, GalleryView.class);
		        
		        // 9999 is the request code onActivityResult checks before refreshing the picture
		        // count.
		        startActivityForResult(intent, 9999);
			}});
        
        
    } // end of onCreate
   
    /**
     * Refreshes the count for request 9999 whatever the result code, so closing the gallery with
     * Back still updates it.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent intent){
    	 if(requestCode == 9999){
    		 setNumPics();
    	 }
    }
    
    public void setFileSize()
    {
    	Db4oHelper helper = new Db4oHelper(this);
    	long size = helper.getFileSizeInBytes(); 
    	
		// Formats with the default locale's grouping, e.g. 1234567 becomes "1,234,567 bytes" in an
		// English locale.
		String str = NumberFormat.getIntegerInstance().format(size) + " bytes";
		
		tvDataSize.setText("Data file size: " + str);
    }
    
    public void setNumPics()
    {
    	int count = ImageDao.getInstance(this).getPicCount(this);
		
		tvNumPics.setText("FOS picture count: " + String.valueOf(count));
		
    }
    
}
