/*
 * Reads settings from the app's default shared preferences and keeps the daily download tally
 * there as a day stamp plus a count. Reading compares the stamp with today, so the tally resets
 * without any scheduled work.
 */
package info.solvivik.mightysubs.common.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;

public class PreferenceHelper
{
    public enum HearingImpairedSetting
    {
        ALL, ONLY_HI, ONLY_NON_HI
    }

    private final SharedPreferences prefs;

    public PreferenceHelper(Context context)
    {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public String getAddic7edUsername()
    {
        return prefs.getString("PrefAddic7edUsername", null);
    }

    public String getAddic7edPassword()
    {
        return prefs.getString("PrefAddic7edPassword", null);
    }

    public HearingImpairedSetting getHearingImpairedSubtitlesSetting()
    {
        // An unset key gives ALL; valueOf throws for stored text that names no constant.
        return HearingImpairedSetting.valueOf(prefs.getString("PrefHearingImpairedSubtitles", "ALL"));
    }

    // Starts again at 0 each day
    public int getDailyDownloadCount()
    {
        return today().equals(prefs.getString("PrefDailyDownloadDay", null)) ? prefs.getInt("PrefDailyDownloadCount", 0) : 0;
    }

    public void addDailyDownloads(int count)
    {
        // The stamp is rewritten to today, so with 2 stored yesterday, adding 3 today stores 3.
        prefs.edit().putString("PrefDailyDownloadDay", today()).putInt("PrefDailyDownloadCount", getDailyDownloadCount() + count).apply();
    }

    private static String today()
    {
        return DateFormat.format("yyyyMMdd", System.currentTimeMillis()).toString();
    }
}
