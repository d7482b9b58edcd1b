/*
 * Parses an episode file name. fromFileName drops the extension and matches EPISODE, and the
 * private constructor turns the groups into the show name, an EpId, an HD flag and the release
 * group. A name that does not match gives null, and the fields never change.
 */
package info.solvivik.mightysubs.common.core.model.file;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * From Show.Name.S01E02.720p.HDTV.x264-LOL.mkv: "Show Name", S01E02, HD and the release group LOL.
 */
public class VideoFileMetadata
{
    /**
     * The lazy first group stops at the first SxxEyy after a run of separators:
     * "Show.Name.S01E02.720p.HDTV.x264-LOL" gives "Show.Name", 01, 02 and ".720p.HDTV.x264-LOL";
     * s01e02 matches too.
     */
    private static final Pattern EPISODE = Pattern.compile("(.+?)[._ -]+S(\\d+)E(\\d+)(.*)", Pattern.CASE_INSENSITIVE);

    public static class EpId
    {
        private final int seasonNb;
        private final int episodeNb;

        public EpId(int seasonNb, int episodeNb)
        {
            this.seasonNb = seasonNb;
            this.episodeNb = episodeNb;
        }

        public int getSeasonNb()
        {
            return seasonNb;
        }

        public int getEpisodeNb()
        {
            return episodeNb;
        }

        @Override
        public String toString()
        {
            return String.format(Locale.US, "S%02dE%02d", seasonNb, episodeNb);
        }
    }

    private final String showName;
    private final EpId epId;
    private final boolean hd;
    private final String releaseGroup;

    private VideoFileMetadata(Matcher m)
    {
        String rest = m.group(4);
        // Only dots and underscores become spaces: "Old.Show.2010" gives "Old Show 2010", while
        // dashes stay.
        showName = m.group(1).replaceAll("[._]", " ").trim();
        epId = new EpId(Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)));
        hd = rest.matches("(?i).*\\b(720|1080)p\\b.*");
        // Text after the last dash: "x264-LOL" gives LOL, a tail without a dash gives null, and a
        // trailing dash gives an empty string.
        releaseGroup = rest.contains("-") ? rest.substring(rest.lastIndexOf('-') + 1) : null;
    }

    /**
     * Null when the file name has no SxxEyy episode id, as a movie's.
     */
    public static VideoFileMetadata fromFileName(String fileName)
    {
        Matcher m = EPISODE.matcher(fileName.replaceFirst("\\.[^.]*$", ""));
        return m.matches() ? new VideoFileMetadata(m) : null;
    }

    public String getShowName()
    {
        return showName;
    }

    public String getPrettyName()
    {
        // "show name" becomes "Show Name": each word's first letter is upper-cased and the rest is
        // kept.
        String pretty = "";
        for (String word : showName.split(" +"))
        {
            pretty += " " + word.substring(0, 1).toUpperCase(Locale.US) + word.substring(1);
        }
        return pretty.substring(1);
    }

    public EpId getEpId()
    {
        return epId;
    }

    public boolean isHD()
    {
        return hd;
    }

    public String getReleaseGroup()
    {
        return releaseGroup;
    }
}
