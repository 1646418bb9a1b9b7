/*
 * Formats a content-length line followed by each header's text, one after another, into a single
 * string.
 */
package unnamed;

public final class ContentSummary {
    public final String toString() {
        StringBuffer buffer;
        (buffer = new StringBuffer())
                .append("\n Content length : ")
                .append(((Object[])null).length)
                .append("\n");

        for(int i = 0; i < ((Object[])null).length; ++i) {
            buffer.append(((HttpHeader)null).toString());
        }

        return buffer.toString();
    }
}
