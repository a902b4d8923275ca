package com.galtebex.arincfosmobilean.activity;

import android.content.Context;

import com.galtebex.arincfosmobilean.Util;

/**
 * Collects validation messages and shows them together in one message box.
 */
public class Validator
{

    public String Message = "";
    public boolean HasErrors;

    public Validator()
    {
        // Message starts with a heading, so it is never empty unless reset. After adding "A" and
        // "B" it reads "Please correct the following:\n\nA\nB".
        Message += "Please correct the following:\n";
    }

    public void AddValMessage(String messageToAdd)
    {
        HasErrors = true;

        // Message is public and may be reset to empty. In that case the first added message gets
        // no leading newline.
        if (!Message.equals(""))
        {
            Message += '\n';
        }
        Message += messageToAdd;
    }

    /**
     * Will show a message box if there are any errors and return a boolean value of if errors have been found.
     * 
     * @param ctx
     * @return true if errors were found and a message box was shown, false otherwise.
     */
    public boolean ShowMessage(Context ctx)
    {
        // No box is shown when nothing was added.
        if (HasErrors)
        {
            Util.messageBox(Message, ctx);
        }
        return HasErrors;
    }

}
