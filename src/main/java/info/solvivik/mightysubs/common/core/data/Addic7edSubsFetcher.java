/*
 * Finds TV episode subtitles on the Addic7ed website by scraping its HTML.
 * getTvShowSubtitleWithMetadata first resolves the show's numeric id through getShowId, which
 * loads the home page, logs in with stored credentials when they are set and the session is not
 * already logged in, then matches the show name against the site's option list. It then requests
 * the season page filtered by language, HD and hearing-impaired setting, and pulls completed rows
 * for the episode out with a regex. Each row becomes either a lazy holder (multi match) or a
 * subtitle downloaded at once through getUrlInfo (single match). Hash and movie searches are not
 * supported.
 */
package info.solvivik.mightysubs.common.core.data;

import android.util.Log;

import info.solvivik.mightysubs.common.MightySubsApplication;
import info.solvivik.mightysubs.common.R;
import info.solvivik.mightysubs.common.core.data.exception.DownloadThresholdReachedException;
import info.solvivik.mightysubs.common.core.data.exception.MovieSearchNotAvailableException;
import info.solvivik.mightysubs.common.core.data.exception.SubtitleFetchingException;
import info.solvivik.mightysubs.common.core.data.exception.UnknownShowException;
import info.solvivik.mightysubs.common.core.data.exception.UnsupportedLanguageException;
import info.solvivik.mightysubs.common.core.http.TransformStreamException;
import info.solvivik.mightysubs.common.core.model.file.MightySubsFile;
import info.solvivik.mightysubs.common.core.model.file.VideoFileMetadata;
import info.solvivik.mightysubs.common.core.model.show.Language;
import info.solvivik.mightysubs.common.helper.PreferenceHelper;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.message.BasicNameValuePair;

public class Addic7edSubsFetcher extends HttpSubsFetcher
{
    private static final String SHOWS_URL = "https://www.addic7ed.com";
    private static final String BASE_URL = "https://www.addic7ed.com";
    private static final String LOGIN_URL = BASE_URL + "/dologin.php";
    /**
     * Placeholders in order: show id, season number, HD flag (1 or 0), language id list, and the
     * hi value from getHiParam; for example id 42, season 2, HD and English give
     * "/show/42?season=2&hd=1&langs=%7C1%7C&hi=0".
     */
    private static final String GET_SUBS_URL = BASE_URL + "/show/%s?season=%d&hd=%d&langs=%s&hi=%d";

    public Addic7edSubsFetcher(MightySubsApplication context, int id, String name)
    {
        super(context, id, name);
    }

    /**
     * Returns null when the page does not confirm the requested language or when no single match
     * is found. It returns a list otherwise, which can be empty in multi mode. Failures other than
     * SubtitleFetchingException are wrapped in one.
     */
    @Override
    protected List<UrlInfoHolder> getTvShowSubtitleWithMetadata(VideoFileMetadata metadata, Language lang, boolean singleMatch) throws SubtitleFetchingException
    {
        try
        {
            String showId = getShowId(metadata.getShowName());
            // getShowId returns null when no candidate name matches any option on the home page.
            if (showId == null)
            {
                throw new UnknownShowException(context.getString(R.string.unknown_show, metadata.getPrettyName()));
            }

            // Each supported Language is mapped to the site's language id values. Every case
            // assigns or throws, so the initial value is always replaced. ES sends three ids.
            String[] language = { "1" }; // en
            switch (lang)
            {
                case EN:
                    language = new String[] { "1" };
                    break;
                case BR:
                    language = new String[] { "10" };
                    break;
                case BG:
                    language = new String[] { "35" };
                    break;
                case HR:
                    language = new String[] { "31" };
                    break;
                case NL:
                    language = new String[] { "17" };
                    break;
                case FR:
                    language = new String[] { "8" };
                    break;
                case DE:
                    language = new String[] { "11" };
                    break;
                case EL:
                    language = new String[] { "27" };
                    break;
                case IW:
                    language = new String[] { "23" };
                    break;
                case IN:
                    language = new String[] { "37" };
                    break;
                case IT:
                    language = new String[] { "7" };
                    break;
                case NB:
                    language = new String[] { "29" };
                    break;
                case FA:
                    language = new String[] { "43" };
                    break;
                case PL:
                    language = new String[] { "21" };
                    break;
                case PT:
                    language = new String[] { "9" };
                    break;
                case RO:
                    language = new String[] { "26" };
                    break;
                case ES:
                    language = new String[] { "4", "5", "6" };
                    break;
                case SV:
                    language = new String[] { "18" };
                    break;
                case AR:
                    language = new String[] { "38" };
                    break;
                case RU:
                    language = new String[] { "19" };
                    break;
                case CS:
                    language = new String[] { "14" };
                    break;
                case VI:
                    language = new String[] { "45" };
                    break;
                // Languages with no case here fail before any season page is requested.
                default:
                    throw new UnsupportedLanguageException(context.getString(R.string.unsupported_language));
            }
            // "%7C" is the URL-encoded "|", so the ids end up pipe-delimited on both sides: ES
            // gives "%7C4%7C5%7C6%7C".
            String languageParam = "%7C";
            for (String l : language)
            {
                languageParam += l + "%7C";
            }

            // URL encoding is already done
            UrlInfo urlInfo = new UrlInfo(new URI(String.format(GET_SUBS_URL, showId, metadata.getEpId().getSeasonNb(), metadata.isHD() ? 1 : 0, languageParam, getHiParam(context.getPreferencesHelper().getHearingImpairedSubtitlesSetting()))));

            // Desktop Chrome user agent
            urlInfo.addHeader("User-Agent", "Mozilla/5.0 (Windows; U; Windows NT 5.1; en-US) AppleWebKit/525.13 (KHTML, like Gecko) Chrome/0.A.B.C Safari/525.13");
            // The Referer is the request URL itself.
            urlInfo.addHeader("Referer", urlInfo.getUrl().toString());

            String htmlContent = stringHttpClient.doGet(urlInfo);

            // The site marks the checkbox of each language it applied as checked. If none of the
            // requested ids appears checked, the method returns null rather than risk rows in
            // another language. The || stops searching once one id is found.
            boolean present = false;
            for (String l : language)
            {
                Pattern p = Pattern.compile("<input\\s*checked=\"checked\"\\s*id=\"lang" + l + "\"");
                Matcher m = p.matcher(htmlContent);
                present = present || m.find();
            }

            if (!present)
            {
                return null;
            }

            // Matches "epeven completed" rows whose first two cells hold this season and episode,
            // for example "<td>2</td><td>5</td>". Group 1 is the version cell, group 2 the cell
            // after "Completed" (a non-empty value counts as hearing impaired), and group 3 the
            // relative download link. DOTALL lets a row span lines.
            Pattern p = Pattern.compile("<tr\\s*class=\"epeven completed\"><td>" + metadata.getEpId().getSeasonNb() + "</td><td>" + metadata.getEpId().getEpisodeNb() + "</td><td><a.*?</td><td\\s*class=\"c\">(.*?)</td>.*?<td\\s*class=\"c\">Completed</td><td\\s*class=\"c\">(.*?)</td>.*?<td\\s*class=\"c\"><a\\s*href=\"(.*?)\">Download</a></td>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
            Matcher m = p.matcher(htmlContent);

            // Multi match => return the list of matches
            if (!singleMatch)
            {
                // Multi mode downloads nothing yet. Each row becomes a labelled holder, and a
                // blank version is shown as "?".
                List<UrlInfoHolder> matches = new ArrayList<UrlInfoHolder>();
                while (m.find())
                {
                    String version = m.group(1);
                    if (version == null || version.trim().isEmpty())
                    {
                        version = "?";
                    }
                    boolean hi = m.group(2) != null && m.group(2).length() > 0;
                    // Kept final so the anonymous holder can fetch this row's file only when
                    // getUrlInfo is called on it.
                    final String partialUrl = m.group(3);
                    matches.add(new UrlInfoMatch(metadata.getPrettyName() + " " + metadata.getEpId() + (hi ? " HI " : " ") + ": version " + version, getName(), lang)
                    {
                        @Override
                        public UrlInfo getUrlInfo() throws Exception
                        {
                            return Addic7edSubsFetcher.this.getUrlInfo(partialUrl);
                        }
                    });
                }
                return matches;
            }

            // Single match => return the first match, trying the strict match
            // first.
            UrlInfo currentMatch = findMatch(metadata, m, true);

            // The first pass uses isAMatch with useGroup true. Only when it finds nothing is the
            // looser pass run, and findMatch resets the matcher so each pass scans every row.
            if (currentMatch == null)
            {
                currentMatch = findMatch(metadata, m, false);
            }

            return currentMatch == null ? null : Arrays.asList(new UrlInfoHolder[] { currentMatch });

        }
        catch (SubtitleFetchingException e)
        {
            // Rethrown as is so that specific subclasses such as UnknownShowException or
            // DownloadThresholdReachedException are not wrapped by the generic catch below.
            throw e;
        }
        catch (Exception e)
        {
            // Network, URI and parsing failures become one error naming the episode and show.
            throw new SubtitleFetchingException(context.getString(R.string.error_fetching_tvshow_subtitle, metadata.getEpId(), metadata.getPrettyName()), e);
        }
    }

    /**
     * Downloads the first row whose version passes isAMatch and returns null when none does. The
     * matcher may be partly consumed by an earlier pass, so it is reset first.
     */
    private UrlInfo findMatch(VideoFileMetadata metadata, Matcher m, boolean useGroup) throws Exception
    {
        m.reset();
        while (m.find())
        {
            if (isAMatch(metadata, m.group(1), useGroup))
                return getUrlInfo(m.group(3));
        }
        return null;
    }

    private UrlInfo getUrlInfo(String partialUrl) throws Exception
    {
        final String url = BASE_URL + partialUrl;
        URI uri = new URI(url);
        HttpGet method = new HttpGet(uri);
        method.setHeader("Referer", url);

        // The raw client is used rather than stringHttpClient because the response headers and the
        // binary body are both needed.
        HttpResponse response = httpClientHelper.getHttpClient().execute(method);

        Header contentDisp = response.getFirstHeader("Content-Disposition");
        // A response with no Content-Disposition is treated as the provider's download limit. The
        // body is consumed before throwing so the connection is released.
        if (contentDisp == null)
        {
            Log.e("MightySubs", getPrefix() + "Download limit has been reached for this provider !");
            response.getEntity().consumeContent();
            throw new DownloadThresholdReachedException(context.getString(R.string.addic7ed_download_threshold_reached));
        }
        // The file name is taken after the first "=" with quotes removed: 'attachment;
        // filename="a.srt"' gives "a.srt". A header without "=" makes the index fail and the
        // exception goes to the caller.
        String attachement = contentDisp.getValue().split("=", 2)[1].replaceAll("\"", "").trim();
        Log.d("MightySubs", getPrefix() + "Attachement found : " + attachement);

        InputStream is = null;
        UrlInfo currentSub = null;
        HttpEntity entity = response.getEntity();
        try
        {
            is = entity.getContent();
            // The stream is still open here, and the finally block closes it and consumes the
            // entity even when building the UrlInfo throws.
            currentSub = new UrlInfo(cloneInputStream(is), attachement);
        }
        finally
        {
            if (is != null)
            {
                is.close();
            }

            entity.consumeContent();
        }

        return currentSub;
    }

    private String getShowId(String name) throws TransformStreamException, IOException, URISyntaxException, SubtitleFetchingException
    {
        // The one home page fetch serves both the login check and the show list.
        UrlInfo urlInfo = new UrlInfo(new URI(BASE_URL));
        urlInfo.addHeader("User-Agent", "Mozilla/5.0 (Windows; U; Windows NT 5.1; en-US) AppleWebKit/525.13 (KHTML, like Gecko) Chrome/0.A.B.C Safari/525.13");
        String htmlContent = stringHttpClient.doGet(urlInfo);

        if (!isLoggedIn(htmlContent))
        {
            // A failed login stops the search with a wrong-credentials error instead of searching
            // anonymously.
            if (!login())
            {
                throw new SubtitleFetchingException(context.getString(R.string.addic7ed_wrong_credentials));
            }
            Log.d("MightySubs", getPrefix() + "Login OK");
        }
        else
        {
            Log.d("MightySubs", getPrefix() + "No credentials or already logged in");
        }

        // Candidate names are tried in order, and the first option found gives the id.
        for (String currentName : getShowNamePossibilities(name))
        {
            // The show name is matched literally
            currentName = Pattern.quote(currentName);
            // Matching ignores case and tolerates whitespace around the name inside the option
            // tag.
            Pattern p = Pattern.compile("<option\\s*value=\"([0-9]+)\"\\s*>\\s*" + currentName + "\\s*</option>", Pattern.CASE_INSENSITIVE);
            Matcher m = p.matcher(htmlContent);

            if (m.find())
            {
                return m.group(1);
            }
        }

        return null;
    }

    private boolean isLoggedIn(String content)
    {
        // Counts as logged in when no username is configured, so anonymous use skips login, or
        // when the page shows a logout link.
        return context.getPreferencesHelper().getAddic7edUsername() == null || context.getPreferencesHelper().getAddic7edUsername().isEmpty() || content.contains("href=\"/logout.php\"");
    }

    /**
     * Posts username, password and remember=1. Success is assumed unless the reply contains one of
     * the two known error phrases, so any other reply counts as logged in.
     */
    private boolean login() throws TransformStreamException, IOException, URISyntaxException
    {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("username", context.getPreferencesHelper().getAddic7edUsername()));
        params.add(new BasicNameValuePair("password", context.getPreferencesHelper().getAddic7edPassword()));
        params.add(new BasicNameValuePair("remember", "1"));
        String result = stringHttpClient.doPost(new UrlInfo(new URI(LOGIN_URL)), null, params);
        return !(result.contains("Wrong password") || result.contains("doesn't exist"));
    }

    /**
     * Maps the hearing-impaired preference to the hi query value: ONLY_HI gives 1, ONLY_NON_HI
     * gives -1, and any other setting gives 0.
     */
    private int getHiParam(PreferenceHelper.HearingImpairedSetting setting)
    {
        switch (setting)
        {
            case ONLY_HI:
                return 1;
            case ONLY_NON_HI:
                return -1;
            default:
                return 0;
        }
    }

    @Override
    protected List<UrlInfoHolder> getTvShowSubtitleWithHash(VideoFileMetadata metadata, Language lang, boolean singleMatch) throws SubtitleFetchingException
    {
        // This throws an unchecked exception, not a SubtitleFetchingException, so callers must not
        // route hash searches to this provider.
        throw new UnsupportedOperationException();
    }

    @Override
    protected List<UrlInfoHolder> getMovieSubtitleWithHash(MightySubsFile videoFile, Language lang, boolean singleMatch) throws SubtitleFetchingException
    {
        // Movie searches are refused with a message naming this provider.
        throw new MovieSearchNotAvailableException(context.getString(R.string.movie_search_not_available, getName()));
    }

    @Override
    protected List<UrlInfoHolder> getMovieSubtitleWithFileName(String fileName, Language lang, boolean singleMatch) throws SubtitleFetchingException
    {
        throw new MovieSearchNotAvailableException(context.getString(R.string.movie_search_not_available, getName()));
    }

}
