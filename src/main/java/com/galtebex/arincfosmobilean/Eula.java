package com.galtebex.arincfosmobilean;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class Eula {

	/**
	 * readLine strips line breaks, so the lines are joined without separators. A read error
	 * returns whatever was read so far. The reader, and with it the resource stream, is closed
	 * either way.
	 */
	public static String getEulaText(Context ctx) {
		InputStream iss = ctx.getResources().openRawResource(R.raw.eula);
        BufferedReader reader = new BufferedReader(new InputStreamReader(iss));
        StringBuilder out = new StringBuilder();
        String line;
        try {
			while ((line = reader.readLine()) != null) {
			    out.append(line);
			}
		} catch (IOException e) {
		}
		try {
			reader.close();
		} catch (IOException e) {
		}

		return out.toString();
	}
	
}
