/*
 * Looks up string resources in a chosen locale, English by default, either by resource name or by
 * id. The path depends on the platform level: from API 17 a separate context with its own
 * configuration is built, while older levels briefly switch the locale of the app's shared
 * resources and then switch it back.
 */
package com.weldenor.commonutilityandroid.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import com.weldenor.commonutilityandroid.app.AppHolder;

import java.util.Locale;

public class LocaleUtils {

 /**
  * @return English version of the string.
  */
 public static String getDefaultString(String key) {
   // getIdentifier returns 0 when no string has this name, and looking up id 0 then throws
   // Resources.NotFoundException.
   int id = AppHolder.getResources().getIdentifier(key, "string", AppHolder.getContext().getPackageName());
   return getDefaultString(id);
 }

 /**
  * @return English version of the string.
  */
 public static String getDefaultString(int id) {
   return getLocaleString(Locale.ENGLISH, id);
 }

 /**
  * @return String in locale.
  */
 public static String getLocaleString(Locale l, int id) {
   if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
     return getLocaleStringAPI17(l, id);
   else
     return getLocaleStringOld(l, id);
 }

 public static String getLocaleStringOld(Locale l, int id) {
   Resources res = AppHolder.getResources();
   Configuration conf = res.getConfiguration();
   Locale locale = conf.locale;
   // The switch and the restore must stay paired. The configuration belongs to the shared
   // resources, so until the restore every other read of them sees locale l.
   conf.locale = l;
   res.updateConfiguration(conf, null);
   String value = res.getString(id);
   conf.locale = locale;
   res.updateConfiguration(conf, null);
   return value;
 }

 @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
 public static String getLocaleStringAPI17(Locale l, int id) {
   // Copying the configuration leaves the shared resources on their own locale.
   final Configuration configuration = new Configuration(AppHolder.getResources().getConfiguration());
   configuration.setLocale(l);
   Context context = AppHolder.getContext().createConfigurationContext(configuration);
   return context.getText(id).toString();
 }

}
