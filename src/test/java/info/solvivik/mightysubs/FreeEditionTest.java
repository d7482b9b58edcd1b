/*
 * Robolectric tests of the free edition. Until the PrefAppGratisUnlocked flag is set, the edition
 * allows 10 downloads a day, a directory depth of 3 and 3 profiles; it also disables shifting and
 * supports English plus the device's language where Language has one. After the unlock, the counts
 * are Integer.MAX_VALUE, shifting is on and every Language is supported. The tests also check the
 * main menu's Purchase and Preferences actions, and three settings that stay disabled until the
 * unlock.
 */
package info.solvivik.mightysubs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.ListPreference;
import android.preference.PreferenceManager;

import info.solvivik.mightysubs.activity.MainActivity;
import info.solvivik.mightysubs.activity.MightySubsPrefs;
import info.solvivik.mightysubs.common.core.model.show.Language;
import info.solvivik.mightysubs.common.helper.PreferenceHelper.HearingImpairedSetting;

import java.util.Arrays;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class FreeEditionTest
{
    private final MightySubsApplication app = (MightySubsApplication) RuntimeEnvironment.getApplication();

    private void unlock()
    {
        // commit writes at once, so the next read of the limits already sees the flag.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("PrefAppGratisUnlocked", true).commit();
    }

    private String limits(Locale device)
    {
        // Set before each read, since the expected language list follows the default Locale.
        Locale.setDefault(device);
        // Joined as threshold, depth, profiles, shifting and languages; a locked app on a French
        // device gives "10 3 3 false [EN, FR]".
        return app.getDailyDownloadThreshold() + " " + app.getMaximumDirectoryDepth() + " " + app.getMaximumNumberOfProfiles() + " " + app.isSubtitlesShiftingEnabled() + " " + Arrays.toString(app.getSupportedLanguages());
    }

    @Test
    public void limitsHoldUntilUnlocked()
    {
        assertEquals("10 3 3 false [EN]", limits(Locale.UK));
        assertEquals("10 3 3 false [EN, FR]", limits(Locale.FRANCE));
        assertEquals("10 3 3 false [EN, BR]", limits(new Locale("pt", "BR")));
        // Language has no Japanese constant, so EN stays alone.
        assertEquals("10 3 3 false [EN]", limits(Locale.JAPAN));

        unlock();
        int max = Integer.MAX_VALUE;
        assertEquals(max + " " + max + " " + max + " true " + Arrays.toString(Language.values()), limits(Locale.FRANCE));
    }

    @Test
    public void mainScreenMenu()
    {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        ShadowActivity screen = shadowOf(Robolectric.buildActivity(MainActivity.class, launch).setup().get());
        assertTrue(screen.getOptionsMenu().findItem(R.id.ActionPurchase).isVisible());

        assertTrue(screen.clickMenuItem(R.id.ActionPurchase));
        Intent store = screen.getNextStartedActivity();
        // The common handler builds this link from getPackageName, which here is
        // info.solvivik.mightysubs.
        assertEquals(Intent.ACTION_VIEW + " market://details?id=info.solvivik.mightysubs", store.getAction() + " " + store.getDataString());

        assertTrue(screen.clickMenuItem(info.solvivik.mightysubs.common.R.id.ActionPreferences));
        // The common handler starts getPackageName() + ".activity.MightySubsPrefs", which here
        // names this edition's MightySubsPrefs.
        assertEquals(MightySubsPrefs.class.getName(), screen.getNextStartedActivity().getComponent().getClassName());
    }

    private MightySubsPrefs preferencesEnabled(boolean enabled)
    {
        MightySubsPrefs prefs = Robolectric.buildActivity(MightySubsPrefs.class).setup().get();
        for (String key : new String[] { "PrefAddic7edUsername", "PrefAddic7edPassword", "PrefCurrentProfileSchedulerEnable" })
        {
            // The key is the failure message, so a failure names the preference in the wrong
            // state.
            assertEquals(key, enabled, prefs.findPreference(key).isEnabled());
        }
        return prefs;
    }

    @Test
    public void preferencesLockedUntilUnlocked()
    {
        ((ListPreference) preferencesEnabled(false).findPreference("PrefHearingImpairedSubtitles")).setValue("ONLY_HI");
        // setValue persists to the default shared preferences, so PreferenceHelper reads ONLY_HI
        // even while the app is locked.
        assertEquals(HearingImpairedSetting.ONLY_HI, app.getPreferencesHelper().getHearingImpairedSubtitlesSetting());
        unlock();
        preferencesEnabled(true);
    }
}
