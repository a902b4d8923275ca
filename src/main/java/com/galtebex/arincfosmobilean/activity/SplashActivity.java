/*
 * Shows the splash layout for about two seconds on a background thread, then closes itself and
 * opens the main menu.
 */
package com.galtebex.arincfosmobilean.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galtebex.arincfosmobilean.R;

public class SplashActivity extends Activity
{
    private volatile Thread splashTread;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splashactivity);

        splashTread = new Thread()
        {
            @Override
            public void run()
            {
                try
                {
                    // Any exception, including an interrupt, ends the wait early, and the finally
                    // block still finishes this activity and starts MainMenu.
                    sleep(2000);
                } catch (Exception e)
                {
                } finally
                {
                    finish();
                    Intent mainIntent = new Intent(SplashActivity.this, MainMenu.class);
                    SplashActivity.this.startActivity(mainIntent);
                    stopThread();
                }
            }

            // The shared field is cleared before the thread is interrupted, so a second call finds
            // null and does nothing.
            private synchronized void stopThread()
            {
                if (splashTread != null)
                {
                    Thread moribund = splashTread;
                    splashTread = null;
                    moribund.interrupt();
                }
            }
        };

        splashTread.start();
    }
}
