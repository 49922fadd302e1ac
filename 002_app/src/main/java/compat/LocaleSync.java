/*
 * Connects device locales to a localization channel. Construction installs a kind-0
 * MultiTypeHolder that wraps this object as the channel's handler. pushLocales sends the
 * configuration's locale list over the channel, and parseLocale turns a tag string into a Locale
 * for the holder's string lookup.
 */
package compat;

import android.content.Context;
import android.content.res.Configuration;
import android.os.LocaleList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import engine.LocalizationChannel;

import plugin.MethodInvoker;

public final class LocaleSync {
  public final LocalizationChannel channel;
  public final Context context;

  public LocaleSync(Context context, LocalizationChannel binaryMessenger) {
    this.context = context;
    MultiTypeHolder delegate = new MultiTypeHolder((Object) this, 0);
    this.channel = binaryMessenger;
    binaryMessenger.handler = delegate;
  }

  /**
   * Maps '_' to '-' and splits on '-'; the first part is the language, a four-letter second part
   * is the script, and the next part of 2–3 letters is the region. For example, "zh_Hant_TW" gives
   * zh, Hant, TW, and "en-US" gives en, US.
   */
  public static Locale parseLocale(String localeTag) {
    Locale.Builder builder = new Locale.Builder();
    String[] tagParts = localeTag.replace('_', '-').split("-");
    builder.setLanguage(tagParts[0]);
    int currentIndex = 1;
    if (tagParts.length > 1 && tagParts[1].length() == 4) {
      builder.setScript(tagParts[1]);
      currentIndex = 2;
    }
    if (tagParts.length > currentIndex && tagParts[currentIndex].length() >= 2 && tagParts[currentIndex].length() <= 3) {
      builder.setRegion(tagParts[currentIndex]);
    }
    return builder.build();
  }

  /**
   * Flattens each locale, in configuration order, into four strings (language, country, script,
   * variant), so two locales send eight entries under "setLocale".
   */
  public final void pushLocales(Configuration config) {
    ArrayList locales = new ArrayList();
    LocaleList localeList = config.getLocales();
    int size = localeList.size();
    for (int i = 0; i < size; i++) {
      locales.add(localeList.get(i));
    }
    LocalizationChannel localization = this.channel;
    localization.getClass();
    ArrayList fields = new ArrayList();
    Iterator it = locales.iterator();
    while (it.hasNext()) {
      Locale locale = (Locale) it.next();
      locale.getLanguage();
      locale.getCountry();
      locale.getVariant();
      fields.add(locale.getLanguage());
      fields.add(locale.getCountry());
      fields.add(locale.getScript());
      fields.add(locale.getVariant());
    }
    ((MethodInvoker) localization.methodChannel).invoke("setLocale", fields, null);
  }

}
