package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

/**
 * Inflates a gzip response body.
 */
public final class GzipInputStream extends GZIPInputStream {

    public GzipInputStream(InputStream in) throws IOException {
        super(in);
    }
}
