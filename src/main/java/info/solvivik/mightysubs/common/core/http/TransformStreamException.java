/*
 * Wraps the IOException raised while a response body is read into a string.
 */
package info.solvivik.mightysubs.common.core.http;

public class TransformStreamException extends Exception
{
    public TransformStreamException(Throwable cause)
    {
        super(cause);
    }
}
