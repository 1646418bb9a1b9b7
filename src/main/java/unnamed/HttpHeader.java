/*
 * An immutable HTTP header made of a name and a value. The name must be non-null and non-empty,
 * and the value may be null. Equality and the hash code use both parts and treat a null value as a
 * value in its own right.
 */
package unnamed;

public final class HttpHeader {
    private final String name;
    private final String value;

	public HttpHeader(String name, String value) {
		if (name == null || "".equals(name))
			throw new IllegalArgumentException("Invalid key");
		this.name = name;
		this.value = value;
	}
	public final String getName() {
		return this.name;
	}
	public final String getValue() {
            return this.value;
    }
	public final int hashCode() {
        if (value == null)
		    return name.hashCode();
        // The hash is the XOR of both hash codes, so headers that are equal always produce the
        // same hash.
        return name.hashCode() ^ value.hashCode();
	}
	public final boolean equals(Object obj) {
            HttpHeader header;
	    if (obj instanceof HttpHeader) {
	        header = (HttpHeader) obj;
	    } else {
	        return false;
	    }
	    if (value == null) {
	        // A header with a null value equals only another header with the same name that also
	        // has a null value.
	        return name.equals( header.name) && header.value == null;
	    }
	    if (!(name.equals( header.name) && value.equals( header.value))) {
	        return false;
	    }
	    return true;
	}
	public final String toString() {
        StringBuffer buf = new StringBuffer();
		// For example, the result is "Cache-Control: no-transform". A null value is printed as
		// "null" by StringBuffer.append.
		buf.append(name).append(": ").append(value);
		return buf.toString();
	}
}
