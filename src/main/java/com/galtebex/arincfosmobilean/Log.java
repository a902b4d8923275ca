/*
 * Keeps a text log in the app's private data directory, newest entry first. Every write rewrites
 * the whole file: an append reads the current text through getLogText, which stops after 501
 * lines, and puts the stamped entry in front of it. Read and write errors are swallowed.
 */
package com.galtebex.arincfosmobilean;

import android.content.Context;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Arrays;

public class Log {

    public static String getLogFileName(Context ctx) {
        return ctx.getDir( "data", Context.MODE_PRIVATE) + "/" + "fosmobile.log";
    }
    
    public static String getLogText(Context ctx) {
        String logFileName = getLogFileName(ctx);
        File logFile = new File(logFileName);
        FileReader fileReader;
        StringBuilder buf = new StringBuilder();
        int lineLimit = 500;
        int lineCount = 0;

        try {
            fileReader = new FileReader(logFile);
            BufferedReader reader = new BufferedReader(fileReader);
            String line;
            try {
                while ((line = reader.readLine()) != null && (lineCount <= lineLimit)) {
                    buf.append(line);
                    buf.append(System.getProperty("line.separator"));
                    lineCount++;
                }
            }
            finally {
                reader.close();
            }
        }
        catch (Exception ex) {

        }
        // A missing file or a read error returns whatever was collected, which may be empty.
        return buf.toString();
    }
    
    public static void clearLogFile(Context ctx) {
        // A non-append write of an empty string skips the timestamp and truncates the file to
        // empty.
        write("", false, ctx);
    }

  public static void logError(Exception ex, Context ctx) {
      String nl = System.getProperty("line.separator");
      // Arrays.toString puts the whole stack trace on one bracketed, comma-separated line.
      String strEx = ex.getMessage() + nl + Arrays.toString(ex.getStackTrace());
      write(strEx, true, ctx);
  }

  public static void logErrorMessage(Exception ex, Context ctx) {
      write(ex.getMessage(), true, ctx);
  }
  
  public static void logMessage(String msg, Context ctx) {
      write(msg, true, ctx);
  }
  
  // New entries are placed before the existing log text, which is rewritten in full
  public static void write(String msg, boolean append, Context ctx) {
      BufferedWriter writer = null;
      try {
    	  String nl = System.getProperty("line.separator");
          // The stamp is ToDateTimeString of the current instant, so it shows UTC clock fields.
          String strDateTime = DateTime.Now().ToDateTimeString();
          String logFileName = getLogFileName(ctx);
          if (append) {
                  msg = strDateTime + ": " + msg + nl + nl + getLogText(ctx);
          }
          else if (!msg.equals("")) {
                  msg = strDateTime + ": " + msg + nl + nl;
          }
          writer = new BufferedWriter(new FileWriter(logFileName, false));
           writer.write(msg);
      }
      catch (Exception ex){
      }
      finally
      {
          try
          {
              if (writer != null)
                  writer.close();
          }
          catch (Exception ex) {
          }
      }
  }
}
