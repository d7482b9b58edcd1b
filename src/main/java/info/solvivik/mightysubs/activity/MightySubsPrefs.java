/*
 * Extends the common preferences screen so that the Addic7ed username and password fields and the
 * current profile's scheduler switch can be edited only while the unlock flag is set.
 */
package info.solvivik.mightysubs.activity;

import android.os.Bundle;

import info.solvivik.mightysubs.AppGratisHelper;
import info.solvivik.mightysubs.MightySubsApplication;

public class MightySubsPrefs extends info.solvivik.mightysubs.common.activity.MightySubsPrefs
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The parent builds the preference screen first, so findPreference below has entries to
        // look up.
        super.onCreate(savedInstanceState);

        // disable addic7ed preferences if not unlocked
        AppGratisHelper appGratisHelper = ((MightySubsApplication)getApplication()).getAppGratisHelper();
        findPreference("PrefAddic7edUsername").setEnabled(appGratisHelper.isMightySubsUnlocked());
        findPreference("PrefAddic7edPassword").setEnabled(appGratisHelper.isMightySubsUnlocked());

        // disable scheduler if not unlocked
        findPreference("PrefCurrentProfileSchedulerEnable").setEnabled(appGratisHelper.isMightySubsUnlocked());
    }
}
