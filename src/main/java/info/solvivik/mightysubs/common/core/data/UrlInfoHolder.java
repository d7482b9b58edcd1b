/*
 * Yields a subtitle's UrlInfo on demand; a lazy match may download here and throw.
 */
package info.solvivik.mightysubs.common.core.data;

public interface UrlInfoHolder
{
    UrlInfo getUrlInfo() throws Exception;
}
