package unnamed;

import java.io.InputStream;

/**
 * Result of an HttpRequest: the status code, the body as bytes, as a stream and, in url, as text.
 */
public final class Response {
    private int status;
    private byte[] data;
    private String url;
    private InputStream stream;

    public final int getStatus() {
        return status;
    }

    public final void setStatus(int status) {
        this.status = status;
    }

    public final byte[] getData() {
        return data;
    }

    public final void setData(byte[] data) {
        this.data = data;
    }

    public final String getUrl() {
        return url;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public final InputStream getStream() {
        return stream;
    }

    public final void setStream(InputStream stream) {
        this.stream = stream;
    }
}
