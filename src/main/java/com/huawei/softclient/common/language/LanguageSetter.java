/*
 * Keeps the app's chosen language in a process-wide singleton. The value is read lazily from the
 * default SharedPreferences, falling back to a settable default, then cached in currLanguage and
 * applied through Locale.setDefault and the resource Configuration. changeLanguage caches, stores
 * and then applies a new value, while the sync methods apply the stored value again when the
 * system locale's language differs from it. Both paths notify registered listeners while holding
 * the locklist monitor, which also guards adding and removing listeners. Language strings take the
 * form "zh" or "en_US": the text before the first underscore is the language and any rest is the
 * country.
 */
package com.huawei.softclient.common.language;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.preference.PreferenceManager;
import android.util.Log;

import com.huawei.softclient.common.util.ObjectUtils;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * 多语言设置
 *
 */
public final class LanguageSetter {

    private static final String SP_KEY_SET_LANGUAGE = "sp_key_set_language";

    public static final String CHINESE = "zh";

    public static final String ENGLISH = "en_US";

    //西班牙语
    public static final String SPANISH = "es";

    /**
     * Read only when currLanguage is still null and no value is stored, so changing it later has
     * no effect once a language is loaded.
     */
    private static String defaultLanguage = ENGLISH;

    public static final String ARABIC = "ar_SA";

    private Context mContext;

    private String currLanguage;

    /**
     * A set, so registering the same listener twice keeps one entry.
     */
    private Set<LanguageChangeListener> languageChangeListeners = new HashSet<LanguageChangeListener>();

    private static LanguageSetter mInstance;

    private SharedPreferences sharedPreferences;

    /**
     * An empty array that serves only as the monitor for the listener set.
     */
    private static Object[] locklist = new Object[0];

    private final static String TAG = LanguageSetter.class.getName();

    /**
     * Synchronized so only one instance is built; the context given on later calls is ignored.
     */
    public static synchronized LanguageSetter getInstance(Context context) {

        if (mInstance == null) {
            mInstance = new LanguageSetter(context);
        }
        return mInstance;
    }

    private LanguageSetter(Context context) {

        this.mContext = context;
        if (mContext == null) {
            throw new IllegalArgumentException("请设置application context");
        }
        this.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
    }

    public static void setDefaultLanguage(String defaultLanguage) {

        LanguageSetter.defaultLanguage = defaultLanguage;
    }

    public void addLanguageChangeListener(LanguageChangeListener l) {

        synchronized (locklist) {
            languageChangeListeners.add(l);
        }
    }

    public boolean changeLanguage(String newLanguage) {

        String language = newLanguage;
        // Returns false without writing or firing anything when the value equals the current
        // language (for example "en_US" over "en_US"); a null argument throws NullPointerException
        // here.
        if (language.equals(getLanguage())) {
            return false;
        }
        synchronized (currLanguage) {
            // Cache first, then persist, then apply; setLanguage is the step that may notify
            // listeners.
            currLanguage = language;
            saveLanguage(currLanguage);
            setLanguage(currLanguage);
            return true;
        }
    }

    public String getLanguage() {

        // The first call loads the stored value and caches it; later stored changes are not
        // reread.
        if (currLanguage == null) {
            currLanguage = sharedPreferences.getString(SP_KEY_SET_LANGUAGE, defaultLanguage);
        }
        return currLanguage;
    }

    public boolean isArabic() {

        // Compares the whole string, so "ar" alone is not treated as Arabic.
        return ObjectUtils.isEqual(getLanguage(), ARABIC);
    }

    public void removeLanguageChangeListener(LanguageChangeListener l) {

        synchronized (locklist) {
            languageChangeListeners.remove(l);
        }
    }

    public void saveSysLanguage(String language) {

        // Writes straight to preferences without touching currLanguage, so a language already
        // cached keeps being returned by getLanguage. commit writes synchronously.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(SP_KEY_SET_LANGUAGE, language);
        editor.commit();
    }

    /**
     * 强制同步，保证语言在系统语言和应用加载的SharedPreferences中语言一致，语言不同时触发LanguageChangeEvent：语言切换事件
     */
    public void syncAppLanguageMandatoryIfNotSame() {

        syncAppLanguageMandatoryIfNotSame(true);
    }

    /**
     * 强制同步，保证语言在系统语言和应用加载的SharedPreferences中语言一致，语言不同时触发LanguageChangeEvent：语言切换事件
     *
     * @param fireChangeEvent 是否触发事件，true语言不一致时会触发LanguageChangeEvent事件；false不触发事件
     */
    public void syncAppLanguageMandatoryIfNotSame(boolean fireChangeEvent) {

        String language = getLanguage();
        // With limit 2, "en_US" splits into "en" and "US" and "zh" into just "zh".
        String[] parts = language.split("_", 2);
        Locale locale = parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
        Locale systemLocale = mContext.getResources()
                                      .getConfiguration().locale;

        Log.i(TAG, "initLanguage().language: " + language + ", systemLocale: " + systemLocale);

        // Only the language parts are compared, so a system "en_GB" against a stored "en_US"
        // counts as matching and nothing is applied.
        if (systemLocale == null || !systemLocale.getLanguage()
                                                 .equals(locale.getLanguage())) {
            Locale.setDefault(locale);
            Configuration config = mContext.getResources()
                                           .getConfiguration();
            config.locale = locale;
            mContext.getApplicationContext()
                    .getResources()
                    .updateConfiguration(config, mContext.getResources()
                                                         .getDisplayMetrics());
            // The event carries the system language part as the old value and the full stored
            // string as the new one.
            if (fireChangeEvent) {
                String systemLanguage = systemLocale == null ? null : systemLocale.getLanguage();
                LanguageChangeEvent changeEvent = new LanguageChangeEvent(systemLanguage,
                        language);
                fireChangeEventMandatory(changeEvent);
            }
        } else {
            Log.i(TAG, "The application language has already been set to " + language);
        }
    }

    private void fireChangeEvent(LanguageChangeEvent changeEvent) {

        String oldLanguage = changeEvent.getOldLang();
        String newLanguage = changeEvent.getNewLang();
        // Listeners are skipped when the old and new strings are equal, with two nulls also
        // counting as equal.
        if (!ObjectUtils.isEqual(oldLanguage, newLanguage)) {
            fireChangeEventMandatory(changeEvent);
        }
    }

    private void fireChangeEventMandatory(LanguageChangeEvent changeEvent) {

        synchronized (locklist) {
            // Listeners are called on a copy while locklist is held; the same thread can enter the
            // lock again, so a callback may add or remove listeners without disturbing the loop.
            LanguageChangeListener[] listeners = languageChangeListeners.toArray(new LanguageChangeListener[0]);
            for (LanguageChangeListener listener : listeners) {
                listener.onLanguageChange(changeEvent);
            }
        }
    }

    private void saveLanguage(String language) {

        // This locale and the system locale are used only for logging.
        Locale locale = new Locale(language);
        Locale systemLocale = mContext.getResources()
                                      .getConfiguration().locale;
        Log.d(TAG, "locale:" + locale.getLanguage());
        Log.d(TAG, "systemLocale:" + (systemLocale == null ? null : systemLocale.getLanguage()));

        // Writes only when the stored value differs, with a missing entry read as null.
        if (!language.equals(sharedPreferences.getString(SP_KEY_SET_LANGUAGE, null))) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(SP_KEY_SET_LANGUAGE, language);
            editor.commit();
        }
    }

    private void setLanguage(String language) {

        setLanguage0(language);
    }

    /**
     * Parses the string the same way as the sync method and acts only when the language part
     * differs from the system one.
     */
    private void setLanguage0(String language) {

        String[] parts = language.split("_", 2);
        Locale locale = parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
        Locale systemLocale = mContext.getResources()
                                      .getConfiguration().locale;
        String oldLanguage = systemLocale == null ? null : systemLocale.getLanguage();
        if (oldLanguage == null || !oldLanguage.equals(locale.getLanguage())) {
            Locale.setDefault(locale);
            Configuration config = mContext.getResources()
                                           .getConfiguration();
            config.locale = locale;
            // Updates through mContext's resources, while the sync path goes through the
            // application context.
            mContext.getResources()
                    .updateConfiguration(config, mContext.getResources()
                                                         .getDisplayMetrics());
            // For "en_US" while the system is "zh", the event carries "zh" as old and "en_US" as
            // new.
            LanguageChangeEvent changeEvent = new LanguageChangeEvent(oldLanguage, language);
            fireChangeEvent(changeEvent);
        }
    }
}
