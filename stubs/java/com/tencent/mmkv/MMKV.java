// Stand-in for MMKV (served, but its native code doesn't load on the JVM): each store is the app's
// SharedPreferences of the same id, with just the members the app calls.
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

public final class MMKV {
  public static final int MULTI_PROCESS_MODE = 2;
  private static Context context;
  private final SharedPreferences prefs;

  private MMKV(SharedPreferences prefs) {
    this.prefs = prefs;
  }

  public static String initialize(Context appContext) {
    context = appContext.getApplicationContext();
    return context.getFilesDir() + "/mmkv";
  }

  public static MMKV mmkvWithID(String id, int mode) {
    if (context == null) {
      throw new IllegalStateException("MMKV.initialize() was not called");
    }
    // The mode is ignored here, so MULTI_PROCESS_MODE gives none of MMKV's cross-process sharing;
    // every store is simply the private preferences named by the id.
    return new MMKV(context.getSharedPreferences(id, Context.MODE_PRIVATE));
  }

  public boolean encode(String key, boolean value) {
    return prefs.edit().putBoolean(key, value).commit();
  }

  public boolean encode(String key, int value) {
    return prefs.edit().putInt(key, value).commit();
  }

  public boolean encode(String key, long value) {
    return prefs.edit().putLong(key, value).commit();
  }

  public boolean encode(String key, String value) {
    return prefs.edit().putString(key, value).commit();
  }

  public boolean decodeBool(String key, boolean defaultValue) {
    return prefs.getBoolean(key, defaultValue);
  }

  public int decodeInt(String key, int defaultValue) {
    return prefs.getInt(key, defaultValue);
  }

  public long decodeLong(String key) {
    return prefs.getLong(key, 0L);
  }

  public String decodeString(String key) {
    return prefs.getString(key, null);
  }

  public String decodeString(String key, String defaultValue) {
    return prefs.getString(key, defaultValue);
  }

  public String[] allKeys() {
    return prefs.getAll().keySet().toArray(new String[0]);
  }

  public void clearAll() {
    prefs.edit().clear().commit();
  }
}
