/*
 * Refuses a language that the edition or the provider does not support.
 */
package info.solvivik.mightysubs.common.core.data.exception;

public class UnsupportedLanguageException extends SubtitleFetchingException
{
    public UnsupportedLanguageException(String message)
    {
        super(message);
    }
}
