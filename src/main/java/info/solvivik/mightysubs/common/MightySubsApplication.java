/*
 * Keeps the PreferenceHelper the app shares and reports the limits callers check: unbounded
 * counts, every Language constant, and subtitle shifting on. HttpSubsFetcher.getSubtitles checks
 * getSupportedLanguages and getDailyDownloadThreshold. getPreferencesHelper returns null until
 * onCreate has run.
 */
package info.solvivik.mightysubs.common;

import android.app.Application;

import info.solvivik.mightysubs.common.core.model.show.Language;
import info.solvivik.mightysubs.common.helper.PreferenceHelper;

/**
 * The full edition's limits, which an edition narrows by overriding them.
 */
public class MightySubsApplication extends Application
{
    private PreferenceHelper preferenceHelper;

    @Override
    public void onCreate()
    {
        super.onCreate();
        // Built in onCreate rather than in a field initializer, because during construction the
        // Application has no base Context yet.
        preferenceHelper = new PreferenceHelper(this);
    }

    public PreferenceHelper getPreferencesHelper()
    {
        return preferenceHelper;
    }

    public int getDailyDownloadThreshold()
    {
        return Integer.MAX_VALUE;
    }

    public int getMaximumDirectoryDepth()
    {
        return Integer.MAX_VALUE;
    }

    public Language[] getSupportedLanguages()
    {
        return Language.values();
    }

    public int getMaximumNumberOfProfiles()
    {
        return Integer.MAX_VALUE;
    }

    public boolean isSubtitlesShiftingEnabled()
    {
        return true;
    }
}
