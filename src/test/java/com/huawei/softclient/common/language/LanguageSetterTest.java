/*
 * Checks that after switching from Chinese to English and syncing, the application configuration
 * locale is English and English strings resolve.
 */
package com.huawei.softclient.common.language;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.lanretix.softclient.rbt.shanxi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LanguageSetterTest
{
    @Test
    public void switchingToEnglishShowsTheEnglishTexts()
    {
        Context app = RuntimeEnvironment.getApplication();
        LanguageSetter setter = LanguageSetter.getInstance(app);
        // Switching to Chinese first means the change to English is a real change rather than a
        // no-op.
        setter.changeLanguage(LanguageSetter.CHINESE);
        setter.changeLanguage(LanguageSetter.ENGLISH);
        // every screen syncs the language when it starts
        setter.syncAppLanguageMandatoryIfNotSame(false);
        assertEquals("en", app.getResources().getConfiguration().locale.getLanguage());
        // A known string resource shows that resources now resolve through the English locale.
        assertEquals("My profile", app.getString(R.string.account_info_title));
    }
}
