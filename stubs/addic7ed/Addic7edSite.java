// Stand-in for the Addic7ed site, for tests and tries: a small HTTP server on 127.0.0.1 (JDK only)
// that computes its pages from its own catalogue of shows, subtitles and users, which its caller fills.
package addic7ed;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.*;

public class Addic7edSite
{
    public record Subtitle(String showId, int season, int episode, String langId, String version, boolean hd, boolean hi, boolean completed, String fileName, String content)
    {
    }

    /** Show names by show id */
    public final Map<String, String> shows = new HashMap<>();
    public final List<Subtitle> subtitles = new ArrayList<>();
    /** Passwords by username */
    public final Map<String, String> users = new HashMap<>();
    public int dailyDownloadLimit = Integer.MAX_VALUE;
    private int downloads;
    public final HttpServer server;

    public Addic7edSite() throws IOException
    {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    private void handle(HttpExchange exchange) throws IOException
    {
        String path = exchange.getRequestURI().getPath();
        String page = "";
        if (path.equals("/dologin.php"))
        {
            Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1));
            String password = users.get(form.get("username"));
            page = password == null ? "User doesn't exist" : password.equals(form.get("password")) ? "Welcome back" : "Wrong password";
            if (page.startsWith("Welcome"))
            {
                exchange.getResponseHeaders().add("Set-Cookie", "user=" + form.get("username") + "; path=/");
            }
        }
        else if (path.startsWith("/show/"))
        {
            page = showPage(path.substring(6), parse(exchange.getRequestURI().getRawQuery()));
        }
        else if (path.startsWith("/download/"))
        {
            Subtitle subtitle = subtitles.get(Integer.parseInt(path.substring(10)));
            page = ++downloads > dailyDownloadLimit ? "Daily download count exceeded" : subtitle.content();
            if (downloads <= dailyDownloadLimit)
            {
                exchange.getResponseHeaders().add("Content-Disposition", "attachment; filename=\"" + subtitle.fileName() + "\"");
            }
        }
        else
        {
            String cookie = String.valueOf(exchange.getRequestHeaders().getFirst("Cookie"));
            page = users.containsKey(cookie.replace("user=", "")) ? "<a href=\"/logout.php\">Logout</a>" : "";
            for (Map.Entry<String, String> show : shows.entrySet())
            {
                page += "<option value=\"" + show.getKey() + "\">" + show.getValue() + "</option>\n";
            }
        }
        byte[] bytes = page.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    // hd=1: HD only; hi=1: hearing impaired only, hi=-1: none
    private String showPage(String showId, Map<String, String> query)
    {
        String page = "";
        List<String> langs = Arrays.asList(query.get("langs").split("\\|"));
        for (String lang : langs)
        {
            if (subtitles.stream().anyMatch(s -> s.showId().equals(showId) && s.langId().equals(lang)))
            {
                page += "<input checked=\"checked\" id=\"lang" + lang + "\">\n";
            }
        }
        int hi = Integer.parseInt(query.get("hi"));
        for (int i = 0; i < subtitles.size(); i++)
        {
            Subtitle s = subtitles.get(i);
            if (s.showId().equals(showId) && query.get("season").equals("" + s.season()) && langs.contains(s.langId()) && (s.hd() || query.get("hd").equals("0")) && (hi == 0 || s.hi() == (hi == 1)))
            {
                page += String.format("<tr class=\"epeven%s\"><td>%d</td><td>%d</td><td><a href=\"/serie/%s\">Episode</a></td><td class=\"c\">%s</td><td class=\"c\">%s</td>"
                        + "<td class=\"c\">%s</td><td class=\"c\"><a href=\"/download/%d\">Download</a></td></tr>\n", s.completed() ? " completed" : "", s.season(), s.episode(), showId,
                        s.version(), s.completed() ? "Completed" : "50%", s.hi() ? "HI" : "", i);
            }
        }
        return page;
    }

    private static Map<String, String> parse(String encoded)
    {
        Map<String, String> values = new HashMap<>();
        for (String pair : encoded.split("&"))
        {
            String[] nameValue = pair.split("=", 2);
            values.put(nameValue[0], nameValue.length < 2 ? "" : URLDecoder.decode(nameValue[1], StandardCharsets.ISO_8859_1));
        }
        return values;
    }
}
