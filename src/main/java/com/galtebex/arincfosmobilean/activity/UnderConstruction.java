/*
 * Placeholder screen that shows the under-construction layout, with its header titled "Under
 * Construction" through BaseActivity's setHeader.
 */
package com.galtebex.arincfosmobilean.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.Button;

import com.galtebex.arincfosmobilean.R;

public class UnderConstruction extends BaseActivity
{
    Button btnResults, btnDefrag, btnDeleteFile, btnHello, btnExit;

    ProgressDialog pd;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.underconstruction);
        setHeader("Under Construction", R.id.tvHeader, true);
    }

}
