/*
 * Stores and reads app settings as typed values in the private shared-preferences file "gwell",
 * through static setter and getter pairs that each open the file, then write with commit or read
 * with a fixed default. Most keys are built at call time by putting the current
 * GlobalState.keyPrefix in front of a fixed stem, so changing that prefix sends every later read
 * and write of those keys to a separate set of entries. Keys without the prefix hold one value for
 * every prefix: login type, remembered-password flags, unread count, mall URL, system message
 * index, focus zoom time and the email flag. A getter returns its default until the setter that
 * uses the same key string has run. The singleton holds no settings, since the class has no
 * instance fields and every accessor is static.
 */
package com.landalia.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static helpers around the "gwell" shared preferences; most keys are
 * prefixed with the current account's key prefix.
 */
public class SettingsStore {
  /**
   * Created lazily by getInstance and then kept for the life of the class; it carries no data of
   * its own.
   */
  private static SettingsStore instance = null;

  /**
   * Private, so getInstance is the only way to obtain an object.
   */
  private SettingsStore() {

  }

  /**
   * The method is synchronized on the class object, and the nested block locks the same monitor
   * and repeats the null test. The first caller creates the instance, and every later call returns
   * that same object.
   */
  public static synchronized SettingsStore getInstance() {
    if (instance == null) {
      synchronized (SettingsStore.class) {
        if (instance == null) {
          instance = new SettingsStore();
        }
      }
    }
    return instance;
  }

  public static String getStringPreference(Context context, String fileName, String key) {
    // Any file name is accepted, not only "gwell". An absent key
    // yields the empty string, not null, unlike getMallUrl and getSystemMessageIndex.
    SharedPreferences prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    return prefs.getString(key, "");
  }

  /**
   * Returns 0L when nothing has been stored under the current keyPrefix, as happens the first time
   * a new prefix is used.
   */
  public static long getLastAutoCheckUpdateTime(Context context) {
    SharedPreferences prefs = context.getSharedPreferences("gwell", Context.MODE_PRIVATE);
    return prefs.getLong(com.landalia.global.GlobalState.keyPrefix + "last_auto_check_update_time", 0L);
  }

  /**
   * commit() writes the change to storage before it returns, so a getter called right afterwards
   * sees the new value. Its boolean result is not checked here or in any other setter.
   */
  public static void setCallVibrateState(int value, Context context) {
    SharedPreferences prefs = context.getSharedPreferences("gwell", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = prefs.edit();
    editor.putInt(com.landalia.global.GlobalState.keyPrefix + "c_vibrate_state", value);
    editor.commit();
  }

  /**
   * Writes the prefixed key that getLastAutoCheckUpdateTime reads. For example, with keyPrefix
   * "u1" the key is "u1last_auto_check_update_time".
   */
  public static void setLastAutoCheckUpdateTime(long time, Context context) {
    SharedPreferences prefs = context.getSharedPreferences("gwell", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = prefs.edit();
    editor.putLong(com.landalia.global.GlobalState.keyPrefix + "last_auto_check_update_time", time);
    editor.commit();
  }

  /**
   * Pairs with getAlarmTimeInterval, which returns 10 when the current prefix has never stored a
   * value.
   */
  public static void setAlarmTimeInterval(Context context, int value) {
    SharedPreferences prefs = context.getSharedPreferences("gwell", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = prefs.edit();
    editor.putInt(com.landalia.global.GlobalState.keyPrefix + "alarm_time_interval", value);
    editor.commit();
  }

  /**
   * Read back by getIgnoreAlarmTime under the same prefixed key; a value stored under one prefix
   * is not visible after keyPrefix changes.
   */
  public static void setIgnoreAlarmTime(Context context, long time) {
    SharedPreferences prefs = context.getSharedPreferences("gwell", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = prefs.edit();
    editor.putLong(com.landalia.global.GlobalState.keyPrefix + "ignore_alarm_time", time);
    editor.commit();
  }

  /**
   * The key is used exactly as given, with no keyPrefix, in whatever file is named.
   * getStringPreference finds the value only when it is given the same file name and key. Passing
   * a null value makes putString remove the key, so a later getStringPreference returns "".
   */
  public static void setStringPreference(Context context, String fileName, String key, String value) {
    SharedPreferences prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = prefs.edit();
    editor.putString(key, value);
    editor.commit();
  }

  /**
   * Writes with the current keyPrefix, but isAutoStart reads with a prefix that the caller
   * supplies. The two match only when the caller passes the same prefix string.
   */
  public static void setAutoStart(Context context, boolean value) {
    SharedPreferences prefs = context.getSharedPreferences("gwell", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = prefs.edit();
    editor.putBoolean(com.landalia.global.GlobalState.keyPrefix + "is_auto_start", value);
    editor.commit();
  }

  /**
   * Stores the key exactly as given, without keyPrefix, and behaves the same as
   * setBooleanPreference. Either getBooleanPreference or getBooleanFlag reads the value back.
   */
  public static void saveBoolean(String key, boolean value, Context context) {
    SharedPreferences prefs = context.getSharedPreferences("gwell", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = prefs.edit();
    editor.putBoolean(key, value);
    editor.commit();
  }

  /**
   * Lets a caller check the flag for any prefix, not only the current one. For example, prefix
   * "u2" reads "u2is_auto_start". It returns false when that prefix has never stored the flag.
   */
  public static boolean isAutoStart(Context context, String prefix) {
    SharedPreferences prefs = context.getSharedPreferences("gwell", Context.MODE_PRIVATE);
    return prefs.getBoolean(prefix + "is_auto_start", false);
  }

  /**
   * Returns 0L until setIgnoreAlarmTime has run for the current keyPrefix.
   */
  public static long getIgnoreAlarmTime(Context context) {
    SharedPreferences prefs = context.getSharedPreferences("gwell", Context.MODE_PRIVATE);
    return prefs.getLong(com.landalia.global.GlobalState.keyPrefix + "ignore_alarm_time", 0L);
  }

  public static void setAlarmVibrateState(int value, Context context) {
    SharedPreferences prefs = context.getSharedPreferences("gwell", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = prefs.edit();
    editor.putInt(com.landalia.global.GlobalState.keyPrefix + "a_vibrate_state", value);
    editor.commit();
  }

  /**
   * Stored without keyPrefix, so the value is shared by all prefixes and stays the same when the
   * prefix changes. getRecentLoginType returns 0 when it is absent.
   */
  public static void setRecentLoginType(Context context, int value) {
    SharedPreferences prefs = context.getSharedPreferences("gwell", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = prefs.edit();
    editor.putInt("recent_login_type", value);
    editor.commit();
  }

  /**
   * This key has no prefix. getFocusZoomTime returns 0L until this setter has run.
   */
  public static void setFocusZoomTime(Context context, long time) {
    SharedPreferences prefs = context.getSharedPreferences("gwell", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = prefs.edit();
    editor.putLong("focus_zoom_time", time);
    editor.commit();
  }

  /**
   * isShowNotify defaults to true, so notifications count as on for a prefix until false is stored
   * under it.
   */
  public static void setShowNotify(Context context, boolean value) {
    SharedPreferences prefs = context.getSharedPreferences("gwell", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = prefs.edit();
    editor.putBoolean(com.landalia.global.GlobalState.keyPrefix + "is_show_notify", value);
    editor.commit();
  }

  /**
   * Uses the raw key in the "gwell" file; the argument order (key, value, context) matches
   * saveBoolean.
   */
  public static void setBooleanPreference(String key, boolean value, Context context) {
    SharedPreferences prefs = context.getSharedPreferences("gwell", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = prefs.edit();
    editor.putBoolean(key, value);
    editor.commit();
  }

  /**
   * Returns false when the key is absent. As with any SharedPreferences getter, it throws
   * ClassCastException if the key holds a value of a different type, such as an int stored by one
   * of the int setters.
   */
  public static boolean getBooleanPreference(Context context, String key) {
    SharedPreferences prefs = context.getSharedPreferences("gwell", Context.MODE_PRIVATE);
    return prefs.getBoolean(key, false);
  }

  /**
   * The default of 10 applies only when the prefixed key is absent; a stored 0 comes back as 0.
   */
  public static int getAlarmTimeInterval(Context context) {
    SharedPreferences prefs = context.getSharedPreferences("gwell", Context.MODE_PRIVATE);
    return prefs.getInt(com.landalia.global.GlobalState.keyPrefix + "alarm_time_interval", 10);
  }

  /**
   * Call settings use the "c_" stems and alarm settings the "a_" stems, both after the current
   * keyPrefix. getCallSystemBell returns -1 until this setter has run.
   */
  public static void setCallSystemBell(int value, Context context) {
    SharedPreferences prefs = context.getSharedPreferences("gwell", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = prefs.edit();
    editor.putInt(com.landalia.global.GlobalState.keyPrefix + "c_system_bell", value);
    editor.commit();
  }

  /**
   * Stored without a prefix, so one count is shared by all prefixes; getNoReadCount returns 0
   * until it is set.
   */
  public static void setNoReadCount(Context context, int value) {
    SharedPreferences prefs = context.getSharedPreferences("gwell", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = prefs.edit();
    editor.putInt("no_read_count", value);
    editor.commit();
  }

  /**
   * isRememberPass defaults to true, so only an explicitly stored false turns it off.
   */
  public static void setRememberPass(Context context, boolean value) {
    SharedPreferences prefs = context.getSharedPreferences("gwell", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = prefs.edit();
    editor.putBoolean("is_remember_pass", value);
    editor.commit();
  }

  /**
   * Reads the same way as getBooleanPreference: raw key, with false when absent.
   */
  public static boolean getBooleanFlag(Context context, String key) {
    SharedPreferences prefs = context.getSharedPreferences("gwell", Context.MODE_PRIVATE);
    return prefs.getBoolean(key, false);
  }

  public static void setAlarmSystemBell(int value, Context context) {
    SharedPreferences prefs = context.getSharedPreferences("gwell", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = prefs.edit();
    editor.putInt(com.landalia.global.GlobalState.keyPrefix + "a_system_bell", value);
    editor.commit();
  }

  /**
   * Read back by getMallUrl under the unprefixed key "mall_url". A null url removes the entry, and
   * getMallUrl then returns null again.
   */
  public static void setMallUrl(Context context, String url) {
    SharedPreferences prefs = context.getSharedPreferences("gwell", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = prefs.edit();
    editor.putString("mall_url", url);
    editor.commit();
  }

  /**
   * Separate from "is_remember_pass". isRememberPassEmail also defaults to true when the key is
   * absent.
   */
  public static void setRememberPassEmail(Context context, boolean value) {
    SharedPreferences prefs = context.getSharedPreferences("gwell", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = prefs.edit();
    editor.putBoolean("is_remember_pass_email", value);
    editor.commit();
  }

  public static boolean isShowNotify(Context context) {
    SharedPreferences prefs = context.getSharedPreferences("gwell", Context.MODE_PRIVATE);
    return prefs.getBoolean(com.landalia.global.GlobalState.keyPrefix + "is_show_notify", true);
  }

  /**
   * getCallSdBell returns -1 for a prefix that has never stored this value.
   */
  public static void setCallSdBell(int value, Context context) {
    SharedPreferences prefs = context.getSharedPreferences("gwell", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = prefs.edit();
    editor.putInt(com.landalia.global.GlobalState.keyPrefix + "c_sd_bell", value);
    editor.commit();
  }

  /**
   * Stored as a String, without a prefix. getSystemMessageIndex returns null until this setter has
   * run.
   */
  public static void setSystemMessageIndex(Context context, String index) {
    SharedPreferences prefs = context.getSharedPreferences("gwell", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = prefs.edit();
    editor.putString("system_message_index", index);
    editor.commit();
  }

  /**
   * An unprefixed boolean stored under "is_email_sendself", so one value is shared by all
   * prefixes.
   */
  public static void setEmailSendSelf(Context context, boolean value) {
    SharedPreferences prefs = context.getSharedPreferences("gwell", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = prefs.edit();
    editor.putBoolean("is_email_sendself", value);
    editor.commit();
  }

  public static boolean isRememberPass(Context context) {
    SharedPreferences prefs = context.getSharedPreferences("gwell", Context.MODE_PRIVATE);
    return prefs.getBoolean("is_remember_pass", true);
  }

  /**
   * The alarm counterpart of the "c_sd_bell" key, with the same -1 default in its getter.
   */
  public static void setAlarmSdBell(int value, Context context) {
    SharedPreferences prefs = context.getSharedPreferences("gwell", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = prefs.edit();
    editor.putInt(com.landalia.global.GlobalState.keyPrefix + "a_sd_bell", value);
    editor.commit();
  }

  public static boolean isRememberPassEmail(Context context) {
    SharedPreferences prefs = context.getSharedPreferences("gwell", Context.MODE_PRIVATE);
    return prefs.getBoolean("is_remember_pass_email", true);
  }

  /**
   * Returns 0 both when nothing has been stored and when 0 was stored, so the two cases cannot be
   * told apart here.
   */
  public static int getRecentLoginType(Context context) {
    SharedPreferences prefs = context.getSharedPreferences("gwell", Context.MODE_PRIVATE);
    return prefs.getInt("recent_login_type", 0);
  }

  public static void setCallSelectPos(int value, Context context) {
    SharedPreferences prefs = context.getSharedPreferences("gwell", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = prefs.edit();
    editor.putInt(com.landalia.global.GlobalState.keyPrefix + "c_selectpos", value);
    editor.commit();
  }

  /**
   * Defaults to 1 when the prefixed key is absent; the alarm vibrate state and both mute states
   * use the same default.
   */
  public static int getCallVibrateState(Context context) {
    SharedPreferences prefs = context.getSharedPreferences("gwell", Context.MODE_PRIVATE);
    return prefs.getInt(com.landalia.global.GlobalState.keyPrefix + "c_vibrate_state", 1);
  }

  public static void setAlarmSelectPos(int value, Context context) {
    SharedPreferences prefs = context.getSharedPreferences("gwell", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = prefs.edit();
    editor.putInt(com.landalia.global.GlobalState.keyPrefix + "a_selectpos", value);
    editor.commit();
  }

  public static int getAlarmVibrateState(Context context) {
    SharedPreferences prefs = context.getSharedPreferences("gwell", Context.MODE_PRIVATE);
    return prefs.getInt(com.landalia.global.GlobalState.keyPrefix + "a_vibrate_state", 1);
  }

  public static void setCallMuteState(int value, Context context) {
    SharedPreferences prefs = context.getSharedPreferences("gwell", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = prefs.edit();
    editor.putInt(com.landalia.global.GlobalState.keyPrefix + "c_mute_state", value);
    editor.commit();
  }

  /**
   * -1 means no value has been stored for the current prefix. Both sd bell getters use the same -1
   * default.
   */
  public static int getCallSystemBell(Context context) {
    SharedPreferences prefs = context.getSharedPreferences("gwell", Context.MODE_PRIVATE);
    return prefs.getInt(com.landalia.global.GlobalState.keyPrefix + "c_system_bell", -1);
  }

  public static void setAlarmMuteState(int value, Context context) {
    SharedPreferences prefs = context.getSharedPreferences("gwell", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = prefs.edit();
    editor.putInt(com.landalia.global.GlobalState.keyPrefix + "a_mute_state", value);
    editor.commit();
  }

  /**
   * Reads "a_system_bell" under the current keyPrefix; a bell stored for another prefix is not
   * seen.
   */
  public static int getAlarmSystemBell(Context context) {
    SharedPreferences prefs = context.getSharedPreferences("gwell", Context.MODE_PRIVATE);
    return prefs.getInt(com.landalia.global.GlobalState.keyPrefix + "a_system_bell", -1);
  }

  public static void setCallBellType(int value, Context context) {
    SharedPreferences prefs = context.getSharedPreferences("gwell", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = prefs.edit();
    editor.putInt(com.landalia.global.GlobalState.keyPrefix + "c_bell_type", value);
    editor.commit();
  }

  public static int getCallSdBell(Context context) {
    SharedPreferences prefs = context.getSharedPreferences("gwell", Context.MODE_PRIVATE);
    return prefs.getInt(com.landalia.global.GlobalState.keyPrefix + "c_sd_bell", -1);
  }

  public static void setAlarmBellType(int value, Context context) {
    SharedPreferences prefs = context.getSharedPreferences("gwell", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = prefs.edit();
    editor.putInt(com.landalia.global.GlobalState.keyPrefix + "a_bell_type", value);
    editor.commit();
  }

  public static int getAlarmSdBell(Context context) {
    SharedPreferences prefs = context.getSharedPreferences("gwell", Context.MODE_PRIVATE);
    return prefs.getInt(com.landalia.global.GlobalState.keyPrefix + "a_sd_bell", -1);
  }

  /**
   * Defaults to 0, as both bell-type getters do.
   */
  public static int getCallSelectPos(Context context) {
    SharedPreferences prefs = context.getSharedPreferences("gwell", Context.MODE_PRIVATE);
    return prefs.getInt(com.landalia.global.GlobalState.keyPrefix + "c_selectpos", 0);
  }

  public static int getAlarmSelectPos(Context context) {
    SharedPreferences prefs = context.getSharedPreferences("gwell", Context.MODE_PRIVATE);
    return prefs.getInt(com.landalia.global.GlobalState.keyPrefix + "a_selectpos", 0);
  }

  public static int getCallMuteState(Context context) {
    SharedPreferences prefs = context.getSharedPreferences("gwell", Context.MODE_PRIVATE);
    return prefs.getInt(com.landalia.global.GlobalState.keyPrefix + "c_mute_state", 1);
  }

  public static int getAlarmMuteState(Context context) {
    SharedPreferences prefs = context.getSharedPreferences("gwell", Context.MODE_PRIVATE);
    return prefs.getInt(com.landalia.global.GlobalState.keyPrefix + "a_mute_state", 1);
  }

  public static int getCallBellType(Context context) {
    SharedPreferences prefs = context.getSharedPreferences("gwell", Context.MODE_PRIVATE);
    return prefs.getInt(com.landalia.global.GlobalState.keyPrefix + "c_bell_type", 0);
  }

  public static int getAlarmBellType(Context context) {
    SharedPreferences prefs = context.getSharedPreferences("gwell", Context.MODE_PRIVATE);
    return prefs.getInt(com.landalia.global.GlobalState.keyPrefix + "a_bell_type", 0);
  }

  /**
   * Returns null when setMallUrl has never run or was given null.
   */
  public static String getMallUrl(Context context) {
    SharedPreferences prefs = context.getSharedPreferences("gwell", Context.MODE_PRIVATE);
    return prefs.getString("mall_url", null);
  }

  /**
   * Returns the stored String unchanged, or null when absent.
   */
  public static String getSystemMessageIndex(Context context) {
    SharedPreferences prefs = context.getSharedPreferences("gwell", Context.MODE_PRIVATE);
    return prefs.getString("system_message_index", null);
  }

  /**
   * Shared by all prefixes; returns 0 until setNoReadCount has run.
   */
  public static int getNoReadCount(Context context) {
    SharedPreferences prefs = context.getSharedPreferences("gwell", Context.MODE_PRIVATE);
    return prefs.getInt("no_read_count", 0);
  }

  /**
   * Unprefixed, so one value serves every prefix; returns 0L until setFocusZoomTime has run.
   */
  public static long getFocusZoomTime(Context context) {
    SharedPreferences prefs = context.getSharedPreferences("gwell", Context.MODE_PRIVATE);
    return prefs.getLong("focus_zoom_time", 0L);
  }
}
