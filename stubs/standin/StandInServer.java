// Stand-in for the catalogue, news and billing servers: serves the files of a data folder
// (catalogue.xml, news.txt, PNGs) over HTTP on 127.0.0.1, computing each answer per request.
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.HashSet;
import java.util.Set;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public final class StandInServer {

    /** Decides a purchase: the answer is the /buy body, "-1".."-5" an error, anything else the download URL. */
    public interface Billing {
        String answer(String gameId);
    }

    /** Every purchase fails with "-5" (insufficient funds). */
    public static final Billing UNPAID = new Billing() {
        public String answer(String gameId) {
            return "-5";
        }
    };

    private StandInServer() {
    }

    /** Arguments: port (default 8080), data folder (default stubs/data). Billing is always unpaid. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/data");
        HttpServer server = start(port, data, UNPAID);
        System.out.println("Stand-in server on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    /** Starts serving data on 127.0.0.1:port (0 picks a free port); stop it with stop(0). */
    public static HttpServer start(int port, final Path data, final Billing billing) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    serve(exchange, data, billing);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (exchange.getResponseCode() == -1) {
                        send(exchange, 500, null, new byte[0]);
                    }
                } finally {
                    exchange.close();
                }
            }
        });
        server.start();
        return server;
    }

    private static void serve(HttpExchange exchange, Path data, Billing billing) throws Exception {
        if (!"GET".equals(exchange.getRequestMethod())) {
            exchange.getResponseHeaders().set("Allow", "GET");
            send(exchange, 405, null, new byte[0]);
            return;
        }
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/catalogue")) {
            send(exchange, 200, "text/xml; charset=utf-8", utf8(catalogue(data.resolve("catalogue.xml"), base(exchange))));
        } else if (path.equals("/news")) {
            send(exchange, 200, "text/xml; charset=utf-8", utf8(news(data, base(exchange))));
        } else if (path.equals("/buy")) {
            String game = parameter(exchange.getRequestURI().getRawQuery(), "g");
            String answer = game != null && gameIds(data.resolve("catalogue.xml")).contains(game)
                    ? billing.answer(game) : "-2";
            send(exchange, 200, "text/plain; charset=utf-8", utf8(answer));
        } else if ((path.startsWith("/img/") || path.startsWith("/games/")) && !path.contains("..")
                && Files.isRegularFile(data.resolve(path.substring(1)))) {
            send(exchange, 200, "image/png", Files.readAllBytes(data.resolve(path.substring(1))));
        } else {
            send(exchange, 404, null, new byte[0]);
        }
    }

    /** Content-Length is always the exact count; an empty body sends 0 (never chunked). */
    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        if (type != null) {
            exchange.getResponseHeaders().set("Content-Type", type);
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            exchange.getResponseBody().write(body);
        }
    }

    private static String base(HttpExchange exchange) {
        String host = exchange.getRequestHeaders().getFirst("Host");
        if (host == null) {
            host = "127.0.0.1:" + exchange.getLocalAddress().getPort();
        }
        return "http://" + host + "/";
    }

    /**
     * catalogue.xml with every URL, Image and path attribute and the Purchase text resolved against
     * base, and the root's games and items set from the counts. Attributes keep their order.
     */
    private static String catalogue(Path file, String base) throws IOException, XMLStreamException {
        URI baseUri = URI.create(base);
        StringBuilder root = new StringBuilder();
        StringBuilder body = new StringBuilder();
        StringBuilder purchase = null;
        int games = 0;
        int items = 0;
        int depth = 0;
        try (InputStream in = Files.newInputStream(file)) {
            XMLStreamReader r = reader(in);
            while (r.hasNext()) {
                int event = r.next();
                if (event == XMLStreamConstants.START_ELEMENT) {
                    String name = r.getLocalName();
                    if (name.equals("Game")) {
                        games++;
                    }
                    if (name.equals("Theme") || name.equals("Advert") || name.equals("Supercategory")
                            || name.equals("Category") || name.equals("Game")) {
                        items++;
                    }
                    StringBuilder out = depth == 0 ? root : body;
                    out.append('<').append(name);
                    for (int i = 0; i < r.getAttributeCount(); i++) {
                        String key = r.getAttributeLocalName(i);
                        String value = r.getAttributeValue(i);
                        if (depth == 0 && (key.equals("games") || key.equals("items"))) {
                            continue;
                        }
                        if (key.equals("URL") || key.equals("Image") || key.equals("path")) {
                            value = baseUri.resolve(value).toString();
                        }
                        out.append(' ').append(key).append("=\"").append(escape(value)).append('"');
                    }
                    if (depth > 0) {
                        body.append('>');
                    }
                    if (name.equals("Purchase")) {
                        purchase = new StringBuilder();
                    }
                    depth++;
                } else if (event == XMLStreamConstants.END_ELEMENT) {
                    depth--;
                    if (purchase != null) {
                        body.append(escape(baseUri.resolve(purchase.toString().trim()).toString()));
                        purchase = null;
                    }
                    body.append("</").append(r.getLocalName()).append('>');
                } else if ((event == XMLStreamConstants.CHARACTERS || event == XMLStreamConstants.SPACE) && depth > 0) {
                    if (purchase != null) {
                        purchase.append(r.getText());
                    } else {
                        body.append(escape(r.getText()));
                    }
                }
            }
        }
        root.append(" games=\"").append(games).append("\" items=\"").append(items).append("\">");
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" + root + body + "\n";
    }

    private static Set<String> gameIds(Path file) throws IOException, XMLStreamException {
        Set<String> ids = new HashSet<String>();
        try (InputStream in = Files.newInputStream(file)) {
            XMLStreamReader r = reader(in);
            while (r.hasNext()) {
                if (r.next() == XMLStreamConstants.START_ELEMENT && r.getLocalName().equals("Game")) {
                    ids.add(r.getAttributeValue(null, "id"));
                }
            }
        }
        return ids;
    }

    /** RSS 2.0 from news.txt (title TAB description TAB PNG path per line), PNGs base64-encoded. */
    private static String news(Path data, String base) throws IOException {
        StringBuilder rss = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n")
                .append("<rss version=\"2.0\"><channel><title>News</title><link>").append(escape(base))
                .append("</link><description>News</description>\n");
        for (String line : Files.readAllLines(data.resolve("news.txt"), StandardCharsets.UTF_8)) {
            if (line.trim().length() == 0) {
                continue;
            }
            String[] fields = line.split("\t");
            byte[] png = Files.readAllBytes(data.resolve(fields[2].trim()));
            rss.append("<item><title>").append(escape(fields[0])).append("</title><description>")
                    .append(escape(fields[1])).append("</description><image>")
                    .append(Base64.getEncoder().encodeToString(png)).append("</image></item>\n");
        }
        return rss.append("</channel></rss>\n").toString();
    }

    private static XMLStreamReader reader(InputStream in) throws XMLStreamException {
        XMLInputFactory factory = XMLInputFactory.newInstance();
        factory.setProperty(XMLInputFactory.IS_COALESCING, Boolean.TRUE);
        factory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
        return factory.createXMLStreamReader(in, "UTF-8");
    }

    private static String parameter(String query, String name) throws IOException {
        if (query == null) {
            return null;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            }
        }
        return null;
    }

    private static String escape(String text) {
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '&') {
                out.append("&amp;");
            } else if (c == '<') {
                out.append("&lt;");
            } else if (c == '>') {
                out.append("&gt;");
            } else if (c == '"') {
                out.append("&quot;");
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }

    private static byte[] utf8(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }
}
