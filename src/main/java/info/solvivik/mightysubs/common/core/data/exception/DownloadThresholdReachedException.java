/*
 * Thrown when a daily download limit, the app's or a provider's, is reached.
 */
package info.solvivik.mightysubs.common.core.data.exception;

public class DownloadThresholdReachedException extends SubtitleFetchingException
{
    public DownloadThresholdReachedException(String message)
    {
        super(message);
    }
}
