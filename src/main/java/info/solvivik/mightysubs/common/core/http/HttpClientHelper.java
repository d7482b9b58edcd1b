package info.solvivik.mightysubs.common.core.http;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

// One client, so that all requests share its cookies
public class HttpClientHelper
{
    private final HttpClient httpClient = new DefaultHttpClient();

    public HttpClient getHttpClient()
    {
        return httpClient;
    }
}
