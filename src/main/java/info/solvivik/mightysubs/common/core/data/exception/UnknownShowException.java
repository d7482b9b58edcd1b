/*
 * Signals that the provider lists no show by that name.
 */
package info.solvivik.mightysubs.common.core.data.exception;

public class UnknownShowException extends SubtitleFetchingException
{
    public UnknownShowException(String message)
    {
        super(message);
    }
}
