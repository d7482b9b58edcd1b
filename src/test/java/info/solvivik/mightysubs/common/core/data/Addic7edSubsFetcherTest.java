/*
 * Robolectric tests that run Addic7edSubsFetcher against a local Addic7edSite server, filled in
 * setUp with two shows and seven season-1 subtitles in language id 1. They cover several cases:
 * the single-match choice by release group, and multi-match lists filtered by the hearing-impaired
 * setting and downloaded only when asked. They also cover login with stored credentials and each
 * refusal.
 */
package info.solvivik.mightysubs.common.core.data;

import static org.junit.Assert.*;

import android.preference.PreferenceManager;

import addic7ed.Addic7edSite;
import info.solvivik.mightysubs.common.MightySubsApplication;
import info.solvivik.mightysubs.common.R;
import info.solvivik.mightysubs.common.core.data.exception.*;
import info.solvivik.mightysubs.common.core.model.file.MightySubsFile;
import info.solvivik.mightysubs.common.core.model.show.Language;

import java.io.File;
import java.util.List;
import java.util.Locale;

import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class Addic7edSubsFetcherTest
{
    /**
     * 720p makes this file HD, and "-LOL" gives the release group LOL.
     */
    private static final String FILE = "Show.Name.S01E02.720p.HDTV.x264-LOL.mkv";

    private final MightySubsApplication app = (MightySubsApplication) RuntimeEnvironment.getApplication();
    private final Addic7edSubsFetcher fetcher = new Addic7edSubsFetcher(app, 1, "Addic7ed");
    private Addic7edSite site;

    @Before
    public void setUp() throws Exception
    {
        Locale.setDefault(Locale.US);
        site = new Addic7edSite();
        site.shows.put("42", "Show Name");
        // "Old.Show.2010" parses as "Old Show 2010", so only the "Old Show (2010)" variant from
        // getShowNamePossibilities equals this name.
        site.shows.put("43", "Old Show (2010)");
        // The site's https goes to the stand-in over plain sockets
        fetcher.httpClientHelper.getHttpClient().getConnectionManager().getSchemeRegistry().register(new Scheme("https", PlainSocketFactory.getSocketFactory(), site.server.getAddress().getPort()));
        // These get indexes 0 to 6, which are also their download ids: 0 DIMENSION, 1 LOL not
        // completed, 2 LOL for episode 3, 3 LOL not HD, 4 x264-lol hearing impaired, 5 a blank
        // version, and 6 LOL of show 43.
        subtitle("42", 2, "DIMENSION", true, false, true);
        subtitle("42", 2, "LOL", true, false, false);
        subtitle("42", 3, "LOL", true, false, true);
        subtitle("42", 2, "LOL", false, false, true);
        subtitle("42", 2, "x264-lol", true, true, true);
        subtitle("42", 2, " ", true, false, true);
        subtitle("43", 2, "LOL", true, false, true);
    }

    @After
    public void tearDown()
    {
        site.server.stop(0);
    }

    private void subtitle(String show, int episode, String version, boolean hd, boolean hi, boolean completed)
    {
        String name = site.subtitles.size() + "-" + version.trim();
        site.subtitles.add(new Addic7edSite.Subtitle(show, 1, episode, "1", version, hd, hi, completed, name + ".srt", name));
    }

    private List<UrlInfoHolder> fetch(String file, Language lang, boolean singleMatch) throws SubtitleFetchingException
    {
        // Only the name reaches the fetcher, through MightySubsFile.getName, so /videos need not
        // exist.
        return fetcher.getSubtitles(new MightySubsFile(new File("/videos", file)), lang, singleMatch);
    }

    private static String read(UrlInfoHolder holder) throws Exception
    {
        UrlInfo info = holder.getUrlInfo();
        return info.getFileName() + ": " + new String(info.getContent().readAllBytes());
    }

    private String refusal(Class<? extends Exception> type, String file, Language lang)
    {
        // Always asks for a single match; assertThrows fails the test unless an exception of the
        // given type is thrown.
        return assertThrows(type, () -> fetch(file, lang, true)).getMessage();
    }

    private void setPreference(String key, String value)
    {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(key, value).commit();
    }

    @Test
    public void singleMatchTakesReleaseGroupElseFirst() throws Exception
    {
        // 4 is the completed HD episode-2 entry whose version contains LOL, ignoring case; 1 names
        // LOL too but is not completed.
        assertEquals("4-x264-lol.srt: 4-x264-lol", read(fetch(FILE, Language.EN, true).get(0)));
        // XYZ occurs in no version, so the first entry, 0, comes back.
        assertEquals("0-DIMENSION.srt: 0-DIMENSION", read(fetch("Show.Name.S01E02.720p.HDTV.x264-XYZ.mkv", Language.EN, true).get(0)));
        // Only 6 belongs to show 43, and 1080p makes the file HD.
        assertEquals("6-LOL.srt: 6-LOL", read(fetch("Old.Show.2010.S01E02.1080p.WEB-LOL.mkv", Language.EN, true).get(0)));
        assertEquals(3, app.getPreferencesHelper().getDailyDownloadCount());
    }

    @Test
    public void multiMatchListsAndDownloadsWhenAsked() throws Exception
    {
        setPreference("PrefHearingImpairedSubtitles", "ONLY_NON_HI");
        // Left are 0 and 5; the blank version is labelled "?".
        assertEquals("[Show Name S01E02 : version DIMENSION, Show Name S01E02 : version ?]", fetch(FILE, Language.EN, false).toString());
        setPreference("PrefHearingImpairedSubtitles", "ONLY_HI");
        assertEquals("[Show Name S01E02 HI : version x264-lol]", fetch(FILE, Language.EN, false).toString());

        setPreference("PrefHearingImpairedSubtitles", "ALL");
        site.dailyDownloadLimit = 1;
        List<UrlInfoHolder> matches = fetch(FILE, Language.EN, false);
        // The listing downloads nothing, since the first read below still fits a limit of 1.
        assertEquals("[Show Name S01E02 : version DIMENSION, Show Name S01E02 HI : version x264-lol, Show Name S01E02 : version ?]", matches.toString());
        assertEquals("4-x264-lol.srt: 4-x264-lol", read(matches.get(1)));
        // The site has counted 2 downloads, over its limit, and its refusal page surfaces from
        // getUrlInfo as this exception with the provider's message.
        assertEquals(app.getString(R.string.addic7ed_download_threshold_reached), assertThrows(DownloadThresholdReachedException.class, () -> matches.get(0).getUrlInfo()).getMessage());
        site.dailyDownloadLimit = 3;
        // The refused try still counted, so at limit 3 this retry is download 3 and passes.
        assertEquals("0-DIMENSION.srt: 0-DIMENSION", read(matches.get(0)));
        // Downloads from a multi-match list leave the app's count at 0.
        assertEquals(0, app.getPreferencesHelper().getDailyDownloadCount());
    }

    @Test
    public void logsInWithCredentials() throws Exception
    {
        site.users.put("bob", "secret");
        setPreference("PrefAddic7edUsername", "bob");
        setPreference("PrefAddic7edPassword", "guess");
        // The stored password differs from the site's, so the login is refused with the
        // wrong-credentials message.
        assertEquals(app.getString(R.string.addic7ed_wrong_credentials), refusal(SubtitleFetchingException.class, FILE, Language.EN));
        setPreference("PrefAddic7edPassword", "secret");
        assertEquals(1, fetch(FILE, Language.EN, true).size());
    }

    @Test
    public void refusals() throws Exception
    {
        // The message uses the pretty name: lost.show becomes "Lost Show".
        assertEquals(app.getString(R.string.unknown_show, "Lost Show"), refusal(UnknownShowException.class, "lost.show.S01E02.mkv", Language.EN));
        // There is no SxxEyy, so metadata is null and the movie path runs and is refused with the
        // provider's name in the message.
        assertEquals(app.getString(R.string.movie_search_not_available, "Addic7ed"), refusal(MovieSearchNotAvailableException.class, "Some.Movie.2010.mkv", Language.EN));
        assertEquals(app.getString(R.string.unsupported_language), refusal(UnsupportedLanguageException.class, FILE, Language.DE));
        Locale.setDefault(new Locale("tr"));
        assertEquals(app.getString(R.string.unsupported_language), refusal(UnsupportedLanguageException.class, FILE, Language.TR));
        Locale.setDefault(Locale.FRANCE);
        // A single match that finds nothing gives null, not an empty list, and adds nothing to the
        // count.
        assertNull(fetch(FILE, Language.FR, true));

        site.server.stop(0);
        // With the server stopped the request fails, and the failure is reported with the episode
        // id and the show name.
        assertEquals(app.getString(R.string.error_fetching_tvshow_subtitle, "S01E02", "Show Name"), refusal(SubtitleFetchingException.class, FILE, Language.EN));
        app.getPreferencesHelper().addDailyDownloads(10);
        // Adds 10 to today's count; the quota check runs before any request, so the stopped server
        // is never reached.
        refusal(DownloadThresholdReachedException.class, FILE, Language.EN);
    }
}
