package info.solvivik.mightysubs;

import info.solvivik.mightysubs.common.core.model.show.Language;

import java.util.Locale;

public class MightySubsApplication extends info.solvivik.mightysubs.common.MightySubsApplication
{
    private AppGratisHelper appGratisHelper;

    @Override
    public void onCreate()
    {
        super.onCreate();

        // Created only after super.onCreate(); every override below dereferences this helper, so
        // calling them earlier throws a NullPointerException.
        appGratisHelper = new AppGratisHelper(this);
    }

    public AppGratisHelper getAppGratisHelper()
    {
        return appGratisHelper;
    }

    /**
     * Returns the daily download threshold. Only allowed 10 subs per day when
     * MightySubs is not unlocked.
     */
    @Override
    public int getDailyDownloadThreshold()
    {
        return appGratisHelper.isMightySubsUnlocked() ? super.getDailyDownloadThreshold() : 10;
    }

    /**
     * Directory fetching maximum depth. Only allowed 3 subdirectories when
     * MightySubs is not unlocked.
     */
    @Override
    public int getMaximumDirectoryDepth()
    {
        return appGratisHelper.isMightySubsUnlocked() ? super.getMaximumDirectoryDepth() : 3;
    }

    /**
     * Only supporting English and current device's language. Unlock MightySubs
     * to get all languages.
     */
    @Override
    public Language[] getSupportedLanguages()
    {
        Language mine = Language.fromLocale(Locale.getDefault());
        // mine is null when the device locale has no Language, and then only EN is offered. EN is
        // never listed twice, so an English device also gets just { EN }.
        return appGratisHelper.isMightySubsUnlocked() ? super.getSupportedLanguages() : (mine == null || mine == Language.EN) ? new Language[] { Language.EN } : new Language[] { Language.EN, mine };
    }

    /**
     * Cannot have more than 3 profiles when MightySubs is not unlocked
     */
    @Override
    public int getMaximumNumberOfProfiles()
    {
        return appGratisHelper.isMightySubsUnlocked() ? super.getMaximumNumberOfProfiles() : 3;
    }

    /**
     * Disallows subtitles shifting for MightySubs non-unlocked
     */
    @Override
    public boolean isSubtitlesShiftingEnabled()
    {
        return appGratisHelper.isMightySubsUnlocked();
    }
}
