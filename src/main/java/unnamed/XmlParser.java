package unnamed;

import java.io.IOException;
import java.io.Reader;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Pull parser over kXML, with XmlPullParser's event types. Text events are skipped; the text of a
 * leaf element is read with getText at its start tag. Every failure is thrown as CatalogException.
 */
public final class XmlParser {
    private final KXmlParser parser = new KXmlParser();

    public XmlParser() {
    }

    public final void setInput(Reader reader) {
        try {
            parser.setInput(reader);
        } catch (XmlPullParserException e) {
            throw new CatalogException(e.toString());
        }
    }

    /**
     * Moves to the next start tag, end tag or end of document, and stays at the end of document.
     */
    public final int next() {
        try {
            if (parser.getEventType() == XmlPullParser.END_DOCUMENT) {
                return 1;
            }
            int type;
            do {
                type = parser.next();
            } while (type == XmlPullParser.TEXT);
            return type;
        } catch (XmlPullParserException e) {
            throw new CatalogException(e.toString());
        } catch (IOException e) {
            throw new CatalogException(e.toString());
        }
    }

    public final int getEventType() {
        try {
            return parser.getEventType();
        } catch (XmlPullParserException e) {
            throw new CatalogException(e.toString());
        }
    }

    public final String getName() {
        return parser.getName();
    }

    public final int getAttributeCount() {
        return parser.getAttributeCount();
    }

    public final String getAttributeName(int index) {
        return parser.getAttributeName(index);
    }

    /**
     * Gives null for an index past the last attribute.
     */
    public final String getAttributeValue(int index) {
        if (index < 0 || index >= parser.getAttributeCount()) {
            return null;
        }
        return parser.getAttributeValue(index);
    }

    /**
     * At a start tag, reads the element's text ("" if it has none) and ends on its end tag.
     */
    public final String getText() {
        try {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                return parser.nextText();
            }
            return parser.getText();
        } catch (XmlPullParserException e) {
            throw new CatalogException(e.toString());
        } catch (IOException e) {
            throw new CatalogException(e.toString());
        }
    }

    /**
     * Checks the current event, type and name; null matches any namespace or name.
     */
    public final void require(int type, String namespace, String name) {
        try {
            parser.require(type, namespace, name);
        } catch (XmlPullParserException e) {
            throw new CatalogException(e.toString());
        } catch (IOException e) {
            throw new CatalogException(e.toString());
        }
    }

    /**
     * Same as require: checks the current event without moving on.
     */
    public final void expect(int type, String namespace, String name) {
        require(type, namespace, name);
    }
}
