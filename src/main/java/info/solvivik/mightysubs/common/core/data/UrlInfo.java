/*
 * Describes one subtitle in one of two ways: as a URL to request, with headers that
 * StringHttpClient copies onto each request made from it, or as content already downloaded
 * together with its file name. Each constructor sets only its own fields and leaves the others
 * null. It serves as its own UrlInfoHolder, and getHeaders returns the live list, not a copy.
 */
package info.solvivik.mightysubs.common.core.data;

import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

public class UrlInfo implements UrlInfoHolder
{
    private URI url;
    private final List<Header> headers = new ArrayList<Header>();
    private InputStream content;
    private String fileName;

    public UrlInfo(URI url)
    {
        this.url = url;
    }

    public UrlInfo(InputStream content, String fileName)
    {
        this.content = content;
        this.fileName = fileName;
    }

    public void addHeader(String name, String value)
    {
        headers.add(new BasicHeader(name, value));
    }

    public List<Header> getHeaders()
    {
        return headers;
    }

    public URI getUrl()
    {
        return url;
    }

    public InputStream getContent()
    {
        return content;
    }

    public String getFileName()
    {
        return fileName;
    }

    @Override
    public UrlInfo getUrlInfo()
    {
        return this;
    }
}
