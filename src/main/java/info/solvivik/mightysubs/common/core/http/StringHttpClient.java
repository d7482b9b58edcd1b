/*
 * Sends a GET or a form POST for a UrlInfo through the shared helper's client, after copying the
 * UrlInfo's headers onto the request, and returns the response body as a string. Errors from
 * sending the request surface as IOException, while an IOException from reading the body is
 * wrapped in TransformStreamException.
 */
package info.solvivik.mightysubs.common.core.http;

import info.solvivik.mightysubs.common.core.data.UrlInfo;

import java.io.IOException;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.util.EntityUtils;

public class StringHttpClient
{
    private final HttpClientHelper httpClientHelper;

    public StringHttpClient(HttpClientHelper httpClientHelper)
    {
        this.httpClientHelper = httpClientHelper;
    }

    public String doGet(UrlInfo urlInfo) throws TransformStreamException, IOException
    {
        return execute(urlInfo, new HttpGet(urlInfo.getUrl()));
    }

    // The form is encoded in ISO-8859-1 when encoding is null
    public String doPost(UrlInfo urlInfo, String encoding, List<NameValuePair> params) throws TransformStreamException, IOException
    {
        HttpPost post = new HttpPost(urlInfo.getUrl());
        post.setEntity(new UrlEncodedFormEntity(params, encoding));
        return execute(urlInfo, post);
    }

    private String execute(UrlInfo urlInfo, HttpUriRequest request) throws TransformStreamException, IOException
    {
        for (Header header : urlInfo.getHeaders())
        {
            request.addHeader(header);
        }
        HttpEntity entity = httpClientHelper.getHttpClient().execute(request).getEntity();
        try
        {
            // UTF-8 applies only when the response's Content-Type names no charset; a named
            // charset wins.
            return EntityUtils.toString(entity, "UTF-8");
        }
        catch (IOException e)
        {
            throw new TransformStreamException(e);
        }
    }
}
