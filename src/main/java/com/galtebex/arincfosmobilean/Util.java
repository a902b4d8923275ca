/*
 * Static helpers shared by the app's screens: date and time counters, the version string, number
 * and text formatting for input boxes, SHA-512 and numeric hashing of strings, Ok-button dialogs,
 * SOAP wrapping of doubles, weather and NOTAM page links, and rounding. The class holds no state,
 * so its methods can be called in any order.
 */
package com.galtebex.arincfosmobilean;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.EditText;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.ksoap2.serialization.SoapPrimitive;

public class Util {
	public static int getDaysSince1970()
	{
		Date dt = new Date();
		long t = dt.getTime();
		// Whole days since the epoch come from UTC milliseconds, and 25,567 (70*365+17) is added
		// to them.
		return (int) (t/1000/60/60/24 + 70*365 + 17);
	}

	public static int getSecDiv2SinceMidnight()
	{
		Date d = new Date();
		TimeZone tz = TimeZone.getTimeZone("UTC");
		Calendar cal = Calendar.getInstance(tz);
		cal.setTime(d);
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int min = cal.get(Calendar.MINUTE);
		int sec = cal.get(Calendar.SECOND);
		// Half-seconds are dropped, so the range is 0 to 43199; at 01:00:05 UTC, 3605/2 gives
		// 1802.
		return (((hour*60)+min)*60+sec)/2;
	}


	public static String getVersion(Activity activity) {
		String vers = "";
		PackageManager manager = activity.getPackageManager();
		try {
			// If no package with this name is installed, the exception is swallowed and "" is
			// returned.
			PackageInfo info = manager.getPackageInfo(
					"com.galtebex.arincfosmobilean2", 0);
			vers = "Version: " + info.versionName + "." + info.versionCode;
		} catch (PackageManager.NameNotFoundException e) { };
		return vers;
	}

	public static void formatToCurrency(EditText et)
	{
		String s = "0.00";
		double d = 0;
		if (et == null)
			return;
		if (et.getText().toString().trim().equals("")) 
			et.setText(s);
		else
		{
			d = toDouble(et.getText().toString());
			s = String.format(Locale.US, "%.2f", d);
			et.setText(s);
		}
	}
	
	/**
	 * Reads a number typed in a box; blank or unreadable text, such as a lone "-", reads as 0.
	 */
	public static double toDouble(String s)
	{
		try {
			// A null s throws here, because only NumberFormatException is caught.
			return Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static String toHtml(String s)
	{
		String cr = "\r\n";
		String line_feed = "\n";
		String html_line_break = "<br>";
		// CRLF is replaced before lone LF so that each Windows line ending gives one <br>, not
		// two.
		return s.replaceAll(cr, html_line_break).replaceAll(line_feed, html_line_break);
	}

	
	public static int fosEncrypt(String inp)
	{
		inp = inp.trim().toUpperCase();
		if (inp.length() > 10)
			inp = inp.substring(0, 10);
		char[] x = inp.toCharArray();
		
		// The seed is the length. For "ab" → "AB": 2*2+65 = 69, then 69*2+66 = 204. With at most
		// 10 characters the sum stays inside int.
		int result = inp.length();
		for (char c : x) result = (result*2)+(int)c;
        return result;				
	}
	
	public static String getHash(String x)
	{
		try {
		java.security.MessageDigest md = java.security.MessageDigest.getInstance("SHA-512");
		// getBytes uses the platform's default charset, so the same text can hash differently
		// under another charset.
		byte[] array = md.digest(x.getBytes());
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < array.length; ++i) {
          // Adding 0x100 and dropping the first digit pads each byte to two lowercase hex digits:
          // 0x0A becomes "10a", then "0a".
          sb.append(Integer.toString((array[i] & 0xFF) + 0x100, 16).substring(1));
       }
		System.out.println(sb);
		return sb.toString();
    	} catch (Exception e) {
    		System.out.println(e);
    		// Any failure gives "", which callers cannot tell apart from a real hash.
    		return "";
    	}		
	}
	
	public static void messageBox(String s, Context ctx, int etype)
	{
		alertview(s, ctx);		
	}
	

    private static void alertview(String etxt, Context ctx)	{
    	// show() returns at once, and Ok only dismisses the dialog.
    	new AlertDialog.Builder(ctx).setTitle(null).setIcon(null).setMessage(etxt)
        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                      public void onClick(DialogInterface dialog, int which) { }
                                      } ).show();
    }
	
    
    
	public static void messageBox(String msg, Context ctx)
	{
		messageBox(msg, ctx, 1);
	}

	/**
	 * Closes the activity after a submit. Any message but "Submit complete." is shown first, and
	 * the activity closes when Ok is pressed.
	 */
	public static void finishAfterSubmit(String msg, final Activity activity)
	{
		if ("Submit complete.".equals(msg)) {
			activity.finish();
			return;
		}
		// Because the dialog is not cancelable, Back cannot close it without finishing the
		// activity.
		new AlertDialog.Builder(activity).setMessage(msg).setCancelable(false)
		.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) { activity.finish(); }
		}).show();
	}
	

    public static SoapPrimitive ksoapPrimative(double in) {
    	// String.valueOf may give exponent form, e.g. 1.0E7 for ten million.
    	return new SoapPrimitive("classMap.xsd", "double", String.valueOf(in));    				    	
    }
    
	public static String getWeatherUrl(String icao)
	{
		String url = 
						"http://adds.aviationweather.gov/metars/index.php?submit=1&station_ids="
					+	icao;
		url = url +"&chk_metars=on&chk_tafs=on&hoursStr=3";
		return url;

	}
	
	public static String getNOTAMSUrl(String icao)
	{
		return "https://pilotweb.nas.faa.gov/PilotWeb/notamRetrievalByICAOAction.do?method=displayByICAOs&formatType=ICAO&reportType=REPORT&actionType=notamRetrievalByICAOs&openItems=&retrieveLocId=" + icao;
	}
	
	/** trim non-numeric characters from a string; every
	 * character that is not a digit is dropped.
	 * 
	 * @param s the string to munge
	 * @return a string with only numeric characters
	*/
	public static String getNumeric(String s)
	{
		if (s == null) return "";
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			// Character.isDigit also keeps digits from non-Latin scripts. For "N-123A" the result
			// is "123".
			if (Character.isDigit(c))
				sb.append(c);
		}
		return sb.toString();
	}

  /**
   * utility routine for conditioning return values from webservice
   *
   * @param s: the value to condition
   * @return  "" (empty string) if null or containing "anyType{}"; else s
   */
	public static String nullToBlank(String s)
	{
	    if ((s == null) || (s.contains("anyType{}")))
	      return "";
	    else
	      return s;
	}

	// rounding properly
	public static double round(double value, int places)
	{
	    long factor = (long) Math.pow(10, places);
	    value = value * factor;
	    // Math.round breaks ties toward positive infinity. With 3.14159 and 2 places: 314.159
	    // rounds to 314, giving 3.14.
	    long tmp = Math.round(value);
	    return (double)tmp / factor;
	}
	
	public static float round(float value, int places)
	{
		   // The float is widened to double, rounded there, and narrowed back, so the result is
		   // the nearest float.
		   return (float) round((double) value, places);		
	}

}
