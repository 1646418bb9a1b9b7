package unnamed;

/**
 * Unchecked failure of an XmlParser read: malformed XML, an unexpected event or a read error.
 */
public final class CatalogException extends RuntimeException {

    public CatalogException(String message) {
        super(message);
    }
}
