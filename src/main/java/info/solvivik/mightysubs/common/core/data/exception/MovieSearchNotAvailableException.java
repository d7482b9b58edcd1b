/*
 * Signals that a provider refuses searching subtitles for movie files.
 */
package info.solvivik.mightysubs.common.core.data.exception;

public class MovieSearchNotAvailableException extends SubtitleFetchingException
{
    public MovieSearchNotAvailableException(String message)
    {
        super(message);
    }
}
