/*
 * Fetches the news feed on a NetworkWorker as soon as it is built, then reports back through the
 * ValueListener methods: progress as a whole percentage, failures as one of four error strings,
 * and a result that is walked item by item into a Vector for the controller.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;

/**
 * Downloads the news feed and hands its items to the controller as GameEntry objects. Each item
 * gives its title, description and base64 PNG image; an image that fails to load is left out
 * without dropping the item.
 */
public final class RssFeedLoader implements ValueListener {
    private AppController controller;

    public RssFeedLoader(AppController controller) {
        this.controller = controller;
        HttpRequest r = new HttpRequest();
        r.init(AppStrings.newsUrl, DownloadManager.buildHeaders(), null, this);
        try {
            // When called from a worker thread, nextWorker picks that same worker; otherwise the
            // workers take turns, and a failed submit shows the catch-all error string.
            NetworkWorker.nextWorker().submit(r);
        } catch (IOException exception) {
            exception.printStackTrace();
            controller.showError(AppStrings.getString(89));
        }
    }

    public final void onProgress(int bytesRead, int total, int requestId) {
        // The percentage is truncated by integer division: 1023 of 4096 bytes gives 24.
        controller.updateProgress(bytesRead * 100 / total);
    }

    public final void onError(int code, int requestId) {
        String message;
        // Only codes 2, 3 and 5 get their own strings; every other code falls through to string
        // 89.
        switch (code) {
            case 2:
                message = AppStrings.getString(87);
                break;
            case 3:
                message = AppStrings.getString(88);
                break;
            case 5:
                message = AppStrings.getString(86);
                break;
            default:
                message = AppStrings.getString(89);
        }
        controller.showError(message);
    }

    public final void onResult(Object response, Object userData, int requestId) {
        Vector items = new Vector();
        try {
            XmlParser parser = new XmlParser();
            parser.setInput(new InputStreamReader(((Response) response).getStream()));
            // Skips every event until an item start tag; at the end of the document next keeps
            // returning END_DOCUMENT, so this loop ends.
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                if (parser.getEventType() != XmlPullParser.START_TAG || !parser.getName().equals("item")) {
                    continue;
                }
                String title = "";
                String description = "";
                String image = null;
                // Reads the item's children until its end tag, where getText at a child's start
                // tag consumes that child up to its own end tag; a repeated title, description or
                // image keeps the last one.
                while (parser.next() != XmlPullParser.END_DOCUMENT) {
                    if (parser.getEventType() == XmlPullParser.END_TAG && parser.getName().equals("item")) {
                        break;
                    }
                    if (parser.getEventType() == XmlPullParser.START_TAG) {
                        String tag = parser.getName();
                        if (tag.equals("title")) {
                            title = parser.getText().trim();
                        } else if (tag.equals("description")) {
                            description = parser.getText().trim();
                        } else if (tag.equals("image")) {
                            image = parser.getText().trim();
                        }
                    }
                }
                // An item cut off by the end of the document is still added with whatever was
                // read.
                GameEntry entry = new GameEntry();
                entry.setName(title);
                entry.setDescription(description);
                if (image != null) {
                    try {
                        entry.loadImage(image);
                    } catch (RuntimeException exception) {
                        exception.printStackTrace();
                    }
                }
                items.addElement(entry);
            }
        } catch (CatalogException exception) {
            exception.printStackTrace();
        }
        controller.setPendingItems(items);
    }
}
