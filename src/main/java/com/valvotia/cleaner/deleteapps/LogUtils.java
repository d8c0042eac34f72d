/*
 * Forwards debug and warning messages, with their tag, to Android's Log.
 */
package com.valvotia.cleaner.deleteapps;

import android.util.Log;

public class LogUtils
{
  public static void debug(String tag, String message)
  {
    Log.d(tag, message);
  }

  public static void warning(String tag, String message)
  {
    Log.w(tag, message);
  }
}
