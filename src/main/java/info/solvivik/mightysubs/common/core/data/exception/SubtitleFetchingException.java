/*
 * Root of the refusals and failures that getSubtitles and the provider hooks declare; their
 * messages come from string resources.
 */
package info.solvivik.mightysubs.common.core.data.exception;

public class SubtitleFetchingException extends Exception
{
    public SubtitleFetchingException(String message)
    {
        super(message);
    }

    public SubtitleFetchingException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
