/*
 * Sends one HTTP request for a game's content and reports the outcome to an AppController. run
 * builds the request with a long timeout and three headers and hands it to a NetworkWorker. The
 * result then arrives asynchronously through onResult or onError, with this object as the
 * listener. On HTTP 200, a response URL beginning with -1 to -5 becomes an error message. Any
 * other URL is saved as the bought game's location and shown for confirmation.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.io.HttpConnection;
import javax.microedition.rms.RecordStoreException;

public final class ContentFetcher implements ValueListener, Runnable {
    /**
     * This field is static, so every instance uses the URL passed to the constructor that ran most
     * recently.
     */
    private static String url;
    private AppController listener = null;
    private boolean success = true;
    private String message;
    private GameInfo game;

    public ContentFetcher(GameInfo game, String url, AppController listener) {
        this.url = url;
        this.game = game;
        this.listener = listener;
    }

    public final void run() {
        try {
            HttpRequest request = new HttpRequest(0);
            // The timeout is 360000 ms, which is six minutes.
            request.setTimeout(360000L);

            HttpHeader[] headers =  new HttpHeader[3];
            headers[0] =new HttpHeader("Content-Type",
                    "application/x-www-form-urlencoded");

            headers[1] = new HttpHeader("User-Agent",
                    "Profile/MIDP-2.0 Configuration/CLDC-1.0");

            headers[2] = new HttpHeader("Cache-Control",
                    "no-transform");
            request.init(url, headers, null, this);
            // submit only queues the request, and run returns before any response exists.
            NetworkWorker.nextWorker().submit(request);
        } catch (IOException exception) { exception.printStackTrace(); }
    }

    public final void onResult(Object response, Object userData, int requestId) {
        int status = ((Response)response).getStatus();
        // This local url is the URL reported by the response, and it hides the static request URL.
        String url = ((Response)response).getUrl();
        if (status == HttpConnection.HTTP_OK) {

            this.success = true;
            // The prefixes are checked in order, and each maps to a string id 400 higher than its
            // number. For example, a URL "-3..." shows string 403 and skips saving.
            if (url.startsWith("-1")) {
                this.message = AppStrings.getString(401);
                this.success = false;
            } else if (url.startsWith("-2")) {
                this.message = AppStrings.getString(402);
                this.success = false;
            } else if (url.startsWith("-3")) {
                this.message = AppStrings.getString(403);
                this.success = false;
            } else if (url.startsWith("-4")) {
                this.message = AppStrings.getString(404);
                this.success = false;
            } else if (url.startsWith("-5")) {
                this.message = AppStrings.getString(405);
                this.success = false;
            }

            // success is reset to true at the start of each 200 response, so an earlier failure
            // does not carry over to this one.
            if (success) {
                try {
                    RecordStores.saveBoughtGame(this.game, url);
                } catch (RecordStoreException exception) {
                    exception.printStackTrace();
                }

                listener.showConfirm(url);
            } else {
                this.listener.showMessage(this.message);
            }


        } else {
            // Any status other than 200 shows the message with a null argument, without checking
            // the URL.
            this.listener.showMessage(null);
        }
    }

    public final void onError(int code, int requestId) {
        String message;
        // Error codes 2, 3 and 5 map to strings 87, 88 and 86, and every other code maps to 89.
        // DownloadManager uses the same mapping for catalogue errors.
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

        this.listener.showMessage(message);
    }

    public final void onProgress(int bytesRead, int total, int requestId) {}
}
