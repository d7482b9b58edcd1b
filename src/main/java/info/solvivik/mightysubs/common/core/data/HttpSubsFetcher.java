/*
 * Base for subtitle providers. getSubtitles refuses a language missing from the application's
 * list, then refuses once today's stored download count meets the application's threshold, and
 * only then calls a subclass hook. An episode file goes to the TV hooks and any other file to the
 * movie hooks. The hash hook runs first, and the name-based hook runs only if it throws
 * UnsupportedOperationException. Subclasses share one DefaultHttpClient per fetcher and get
 * helpers for show-name variants, stream copying and release-group matching.
 */
package info.solvivik.mightysubs.common.core.data;

import info.solvivik.mightysubs.common.MightySubsApplication;
import info.solvivik.mightysubs.common.R;
import info.solvivik.mightysubs.common.core.data.exception.DownloadThresholdReachedException;
import info.solvivik.mightysubs.common.core.data.exception.SubtitleFetchingException;
import info.solvivik.mightysubs.common.core.data.exception.UnsupportedLanguageException;
import info.solvivik.mightysubs.common.core.http.HttpClientHelper;
import info.solvivik.mightysubs.common.core.http.StringHttpClient;
import info.solvivik.mightysubs.common.core.model.file.MightySubsFile;
import info.solvivik.mightysubs.common.core.model.file.VideoFileMetadata;
import info.solvivik.mightysubs.common.core.model.show.Language;
import info.solvivik.mightysubs.common.helper.PreferenceHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public abstract class HttpSubsFetcher
{
    protected final MightySubsApplication context;
    protected final HttpClientHelper httpClientHelper = new HttpClientHelper();
    protected final StringHttpClient stringHttpClient = new StringHttpClient(httpClientHelper);
    private final int id;
    private final String name;

    public HttpSubsFetcher(MightySubsApplication context, int id, String name)
    {
        this.context = context;
        this.id = id;
        this.name = name;
    }

    // With singleMatch the downloaded best subtitle, else every match, each downloaded when asked
    public List<UrlInfoHolder> getSubtitles(MightySubsFile videoFile, Language lang, boolean singleMatch) throws SubtitleFetchingException
    {
        // Checked before the quota and before any request, so a refused language costs no download
        // and never reaches the provider.
        if (!Arrays.asList(context.getSupportedLanguages()).contains(lang))
        {
            throw new UnsupportedLanguageException(context.getString(R.string.unsupported_language));
        }
        PreferenceHelper preferenceHelper = context.getPreferencesHelper();
        // The >= refuses at the limit: with a threshold of 10 and 10 downloads recorded today, the
        // call fails, and on a new day the count reads 0 again.
        if (preferenceHelper.getDailyDownloadCount() >= context.getDailyDownloadThreshold())
        {
            throw new DownloadThresholdReachedException(context.getString(R.string.daily_download_threshold_reached, context.getDailyDownloadThreshold()));
        }

        // By hash first, unless the provider's hook throws UnsupportedOperationException
        List<UrlInfoHolder> subtitles;
        VideoFileMetadata metadata = videoFile.getMetadata();
        try
        {
            // Metadata is non-null only when the name holds an SxxEyy id, so episodes take the TV
            // hook with the parsed fields and any other file takes the movie hook with the whole
            // file.
            subtitles = metadata != null ? getTvShowSubtitleWithHash(metadata, lang, singleMatch) : getMovieSubtitleWithHash(videoFile, lang, singleMatch);
        }
        catch (UnsupportedOperationException e)
        {
            // Only UnsupportedOperationException falls back; a SubtitleFetchingException from the
            // hash hook propagates without a name-based try.
            subtitles = metadata != null ? getTvShowSubtitleWithMetadata(metadata, lang, singleMatch) : getMovieSubtitleWithFileName(videoFile.getName(), lang, singleMatch);
        }

        // Only single-match results add their size to the daily count, and a null result adds
        // nothing and is returned as is.
        if (singleMatch && subtitles != null)
        {
            preferenceHelper.addDailyDownloads(subtitles.size());
        }
        return subtitles;
    }

    public String getName()
    {
        return name;
    }

    protected String getPrefix()
    {
        return "[" + name + "] ";
    }

    // "Show 2010", then "Show (2010)"; likewise for a country
    protected List<String> getShowNamePossibilities(String showName)
    {
        List<String> names = new ArrayList<String>(Arrays.asList(showName));
        // Only a last space-separated token of four digits or two letters is wrapped: "Old Show
        // 2010" becomes "Old Show (2010)" and "Show US" becomes "Show (US)", while "Show Name"
        // stays a one-entry list.
        String variant = showName.replaceFirst("^(.+) (\\d{4}|[A-Za-z]{2})$", "$1 ($2)");
        if (!variant.equals(showName))
        {
            names.add(variant);
        }
        return names;
    }

    /**
     * Reads the source to its end into memory and returns a fresh stream over those bytes, so the
     * content can be read again; the source is left open.
     */
    protected InputStream cloneInputStream(InputStream is) throws IOException
    {
        ByteArrayOutputStream copy = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n = is.read(buffer); n >= 0; n = is.read(buffer))
        {
            copy.write(buffer, 0, n);
        }
        return new ByteArrayInputStream(copy.toByteArray());
    }

    // With useGroup, whether the version names the file's release group
    protected boolean isAMatch(VideoFileMetadata metadata, String version, boolean useGroup)
    {
        // Without useGroup every version matches; otherwise the group must occur in the version,
        // ignoring case, so LOL matches "x264-lol" but not "DIMENSION", and a file with no group
        // matches nothing.
        return !useGroup || (metadata.getReleaseGroup() != null && version.toUpperCase(Locale.US).contains(metadata.getReleaseGroup().toUpperCase(Locale.US)));
    }

    protected abstract List<UrlInfoHolder> getTvShowSubtitleWithHash(VideoFileMetadata metadata, Language lang, boolean singleMatch) throws SubtitleFetchingException;

    protected abstract List<UrlInfoHolder> getTvShowSubtitleWithMetadata(VideoFileMetadata metadata, Language lang, boolean singleMatch) throws SubtitleFetchingException;

    protected abstract List<UrlInfoHolder> getMovieSubtitleWithHash(MightySubsFile videoFile, Language lang, boolean singleMatch) throws SubtitleFetchingException;

    protected abstract List<UrlInfoHolder> getMovieSubtitleWithFileName(String fileName, Language lang, boolean singleMatch) throws SubtitleFetchingException;
}
