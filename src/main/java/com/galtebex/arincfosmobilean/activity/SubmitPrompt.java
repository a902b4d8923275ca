/*
 * Dialog that asks a crew member to choose a crew ID and type a password, then hands both to a
 * PromptListener. The views are looked up in onCreate, which runs when the dialog is first shown.
 * OK reports the values and closes the dialog, while Cancel closes it without calling the
 * listener.
 */
package com.galtebex.arincfosmobilean.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.galtebex.arincfosmobilean.R;
import com.galtebex.arincfosmobilean.dao.CodeDao;

/**
 * <p/>
 * Prompt for password
 * <p/>
 * crew id spinner and password text input
 */

public class SubmitPrompt extends Dialog
{

    Spinner spCrewID;
    EditText etPass;
    Context ctx;

    public SubmitPrompt(Context context, PromptListener promptListener)
    {

        super(context);
        this.ctx = context;
        this.promptListener = promptListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.submitprompt);
        setTitle("Crew Authentication");

        spCrewID = (Spinner) findViewById(R.id.spCrewID);
        CodeDao dao = CodeDao.getInstance(ctx);
        // Fills the spinner with the crew stored on the device, headed by a "Choose Crew ID"
        // entry.
        dao.loadSpinnerWithCrewFromDevice(spCrewID, "Choose Crew ID", "", true, ctx);

        etPass = (EditText) findViewById(R.id.etPassword);

        Button btnOk = (Button) findViewById(R.id.btnOk);
        Button btnCancel = (Button) findViewById(R.id.btnCancel);

        btnOk.setOnClickListener(new OKListener());
        btnCancel.setOnClickListener(new CancelListener());
    }

    /**
     * Receives the selected crew code and the typed password when OK is pressed; the password is
     * passed on exactly as entered.
     */
    public interface PromptListener
    {
        public void ok(String crewId, String pass);
    }

    private PromptListener promptListener;

    private class OKListener implements android.view.View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {

            CodeDao dao = CodeDao.getInstance(ctx);
            // The crew ID is the code CodeDao reads from the spinner's selection, and the listener
            // runs before the dialog is dismissed.
            String crewId = dao.getCode(spCrewID);
            promptListener.ok(crewId, String.valueOf(etPass.getText()));
            SubmitPrompt.this.dismiss();

        }

    }

    private class CancelListener implements android.view.View.OnClickListener
    {

        @Override
        public void onClick(View v)
        {
            SubmitPrompt.this.dismiss();

        }
    }

}
