/*
 * A base for Connection implementations that holds an underlying connection, its input and output
 * streams, and byte counters. Subclasses supply flush. close shuts the connection first, then the
 * output stream, then the input stream. It clears all three references even when one close fails,
 * requests garbage collection, and rethrows the failure with its original type.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connection;

public abstract class ConnectionWrapper implements Connection {
    protected Connection connection;
    protected OutputStream output;
    protected InputStream input;
    protected boolean opened;
    private int bufferSize;
    protected int postLength;
    protected int contentLength;
    protected int bytesWritten;
    protected int bytesRead;

    public ConnectionWrapper() {
        this.connection = null;
        this.output = null;
        this.input = null;
        this.opened = false;
        // The buffer size starts at 512 and is read through getBufferSize.
        this.bufferSize = 512;
        this.postLength = 0;
        this.contentLength = 0;
        this.bytesWritten = 0;
        this.bytesRead = 0;
    }

    public abstract void flush();

    public void close() throws IOException {
        try {
            try {
                if (this.connection != null) {
                    this.connection.close();
                    this.connection = null;
                }

                if (this.output != null) {
                    this.output.close();
                    this.output = null;
                }

                if (this.input != null) {
                    this.input.close();
                    this.input = null;
                }
            } finally {
                // Clearing the references in finally means that after a failed close, a second
                // call to close finds nothing left to close and returns normally.
                this.connection = null;
                this.output = null;
                this.input = null;
                System.gc();
            }
        } catch (Throwable thrown) {
            // rethrow never returns, so the throw keyword only satisfies the compiler. An
            // IOException reaches the caller as itself, not wrapped in another exception.
            throw rethrow(thrown);
        }

    }

    public final int getBufferSize() {
        return this.bufferSize;
    }

    // Rethrows checked exceptions from close() without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
