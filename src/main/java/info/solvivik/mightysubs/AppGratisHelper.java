/*
 * Reports whether the paid features are unlocked by reading one boolean from the application's
 * default shared preferences, and gives false when that key was never written.
 */
package info.solvivik.mightysubs;

import android.preference.PreferenceManager;

public class AppGratisHelper
{
    private final static String PREF_APP_GRATIS_UNLOCKED = "PrefAppGratisUnlocked";

    private info.solvivik.mightysubs.common.MightySubsApplication context;

    public AppGratisHelper(info.solvivik.mightysubs.common.MightySubsApplication context)
    {
        this.context = context;
    }

    public boolean isMightySubsUnlocked()
    {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREF_APP_GRATIS_UNLOCKED, false);
    }

}
