/*
 * Serves the midlet a non-catalogue body first and a gzip-compressed real catalogue second,
 * through one handler whose answer the test switches between updates. The first update must leave
 * the stored titles and the update-due flag as they were, and the second must store the full
 * catalogue.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.zip.GZIPOutputStream;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import standin.StandInServer;

/** Catalogue answers other than plain XML: one that is no catalogue, then a gzip-encoded one. */
public class CatalogueResponseTest {
    /**
     * Volatile because the server's handler thread reads these fields while the test thread
     * changes them.
     */
    private volatile byte[] answer = "no catalogue here".getBytes(StandardCharsets.UTF_8);
    private volatile boolean gzip;

    @Test
    public void aBrokenCatalogueKeepsTheStoredOneAndStaysDueAndAGzipOneIsInflated() throws Exception {
        // Port 0 lets the system pick a free port, which is then read back from getAddress.
        HttpServer server = StandInServer.start(0, Paths.get("stubs/data"), StandInServer.UNPAID);
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        ByteArrayOutputStream packed = new ByteArrayOutputStream();
        try (InputStream in = new URL(base + "catalogue").openStream();
                GZIPOutputStream out = new GZIPOutputStream(packed)) {
            for (int b = in.read(); b != -1; b = in.read()) {
                out.write(b);
            }
        }
        server.createContext("/catalogue", exchange -> {
            byte[] body = answer;
            if (gzip) {
                exchange.getResponseHeaders().add("Content-Encoding", "gzip");
            }
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        StandIn run = StandIn.midletFor(server);
        run.acceptUpdate();
        run.waitForUpdate();
        assertEquals("{1=Starter}", StandIn.storedTitles().toString());
        assertTrue("update still due", RecordStores.isUpdateDue());

        answer = packed.toByteArray();
        gzip = true;
        run.updateFromMenu();
        assertEquals("{1=Starter, 101=Rock Drop, 102=Block Stack, 103=Tile Swap, 104=Kick Off}",
                StandIn.storedTitles().toString());
        server.stop(0);
    }
}
