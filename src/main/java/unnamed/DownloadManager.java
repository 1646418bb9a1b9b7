/*
 * Runs a catalogue update in two phases. The constructor starts a ResourceLoader thread, passing
 * this object as three of its callbacks. In the first phase, resource requests are queued through
 * request and counted, and each result or error counts as received. Response 9 is parsed by the
 * CatalogLoader, and the other responses are stored as image records keyed by a type prefix and
 * item id. When the received count reaches the requested count, the catalogue is persisted and
 * queueImages starts the second phase for screenshots and banners. When that phase completes in
 * onResult, duplicates are removed.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotOpenException;

public final class DownloadManager implements ValueListener {
    /**
     * requested and received together decide when a phase is done, which is when they become
     * equal. queueImages resets both to zero for the second phase.
     */
    private int requested = 0;
    private int received = 0;
    private int progress = 0;
    /**
     * total is the divisor for progress in onResult. It must be set to a non-zero value before any
     * response other than 9 arrives.
     */
    private int total;
    public CatalogLoader updater;
    private AppController controller;
    private Vector pending;
    private Vector existing;
    /**
     * finished stays false during the first phase and becomes true once queueImages has started
     * the second phase.
     */
    private boolean finished = false;

    public DownloadManager(AppController controller, boolean local) {
        this.controller = controller;
        (new Thread(new ResourceLoader(this, this, this, local))).start();
    }

    public final void request(String url, int requestId, Object item) {
        HttpRequest request;
        try {
            (request = new HttpRequest(requestId)).setUserData(item);

            request.init(url, buildHeaders(), null, this);
            this.requested++;
            // Every resource request goes to the next worker at priority 3.
            NetworkWorker.nextWorker().submitPriority(request, 3);
        } catch (IOException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Builds a new array on each call, holding the same three headers ContentFetcher uses plus one
     * carrying AppStrings.userAgent.
     */
    public static HttpHeader[] buildHeaders() {
        HttpHeader[] headers = new HttpHeader[4];

        headers[0] = new HttpHeader("Content-Type",
                "application/x-www-form-urlencoded");

        headers[1] = new HttpHeader("User-Agent",
                "Profile/MIDP-2.0 Configuration/CLDC-1.0");

        headers[2] = new HttpHeader("Cache-Control",
                "no-transform");

        headers[3] = new HttpHeader("EAODP-UserAgent", AppStrings.userAgent);
        return headers;
    }

    /**
     * A failure to persist or to mark the update is only printed. controller.onDataLoaded is
     * called in every case.
     */
    public final void begin(CatalogLoader updater) {
        this.updater = updater;

        try {
            updater.persist();
        } catch (RecordStoreException exception) {
            exception.printStackTrace();
        } catch (IOException exception) {
            exception.printStackTrace();
        }

        try {
            RecordStores.markUpdated();
        } catch (RecordStoreException exception) {
            exception.printStackTrace();
        } catch (IOException exception) {
            exception.printStackTrace();
        }

        this.controller.onDataLoaded();
    }

    public final void setProgress(int percent) {
        // Only values above 100 are clamped, and the status text is the number followed by a
        // percent sign, such as "75%".
        if (percent >= 100) {
            percent = 100;
        }
        controller.onStatusUpdate(percent + "%", percent);
    }

    public final void setTotal(int total) {
        this.total = total;
    }

    public final void showStep(int messageId) {
        controller.updateStatus(messageId);
    }

    public final void setItems(Vector games, Vector existing) {
        this.pending = games;
        this.existing = existing;
    }

    public final void onResult(Object response, Object item, int requestId) {
        if (requestId != 9) {
            this.received++;
            System.out.println("total Items = " + this.total);
            System.out.println("progress = " + this.progress);
            // Integer percentage of finished responses. For example, with total 8 and 6 received,
            // 600/8 gives 75. The value printed just above is still the previous percentage.
            this.progress = this.received * 100 / this.total;
            this.setProgress(this.progress);
        }

        System.out.println("Received = " + this.received);
        System.out.println("Requested = " + this.requested);
        System.out.println("ConnectionWorker.isEmpty() = " + NetworkWorker.isIdle());

        InputStream stream = ((Response) response).getStream();
        byte[] responseData = ((Response) response).getData();

        switch (requestId) {
            case 9:
                try {
                    // responseData[0] is read inside the try block, so an empty body ends up in
                    // the IndexOutOfBoundsException handler.
                    this.updater.loadFromStream(stream, responseData[0] == -17 || responseData[0] == 239);
                    // Only a catalogue that loaded counts as updated; a failed one stays due.
                    RecordStores.saveUpdateTime();
                } catch (CatalogException exception) {
                    exception.printStackTrace();
                } catch (RecordStoreException exception) {
                    exception.printStackTrace();
                } catch (IndexOutOfBoundsException exception) {
                    exception.printStackTrace();
                } catch (InterruptedException exception) {
                    exception.printStackTrace();
                } catch (NumberFormatException exception) {
                    exception.printStackTrace();
                }
                break;

            default:
                try {
                    System.out.println("Command Returned = " + requestId);
                    // Request ids not listed below, such as 8, leave the key empty.
                    String resourceId = "";
                    switch (requestId) {
                        default:
                            break;
                        case 0:
                            // The advert key is parsed as an int, so "007" becomes "ADVERT:7".
                            resourceId = "ADVERT:" + Integer.parseInt(((AdvertEntry) item).getAdvertKey());
                            break;
                        case 1:
                            resourceId = "GAME:" + ((GameInfo) (item)).getId();
                            break;
                        case 2:
                            resourceId = "SUPER:" + ((CategoryEntry) item).getSuperId();
                            break;
                        case 3:
                            resourceId = "CAT:" + ((Category) item).getCategoryId();
                            break;
                        case 4:
                            resourceId = "THEME:" + ((ThemeEntry) item).getThemeId();
                            break;
                        case 5:
                            resourceId = "GAME:" + ((GameInfo) (item)).getId();
                            break;
                        case 6:
                            resourceId = "GAME:" + ((GameInfo) (item)).getId();
                            break;
                        case 7:
                            resourceId = "GAME:" + ((GameInfo) (item)).getId();
                            break;
                        case 10:
                            resourceId = "MENU:" + ((MenuEntry) item).getId();
                            break;
                    }

                    System.out.println("Resource Id = " + resourceId);
                    // Records are looked up by key and request id together. Ids 1, 5, 6 and 7 all
                    // use the GAME prefix but stay separate by type, and queueImages checks types
                    // 5 and 6.
                    RecordStores.saveImage(resourceId, requestId, responseData);
                    break;
                } catch (RecordStoreFullException fullException) {
                    // When storage is full, the user sees a message, whatever was loaded is
                    // persisted through begin, the rsUpdate store is deleted, and every pending
                    // network request is cancelled.
                    this.controller.showWithTitle(AppStrings.getString(90));
                    this.begin(this.updater);

                    try {
                        RecordStore.deleteRecordStore("rsUpdate");
                    } catch (RecordStoreException ignored) {
                    }

                    NetworkWorker.cancelAll();
                    fullException.printStackTrace();
                    break;
                } catch (RecordStoreException exception) {
                    exception.printStackTrace();
                }
        }

        // The phase is complete when every counted request has produced a result or an error.
        if (this.received == this.requested) {
            if (this.finished) {
                try {
                    this.updater.removeDuplicates();
                } catch (RecordStoreException exception) {
                    exception.printStackTrace();
                }
            } else {
                try {
                    // The first phase has finished. The catalogue is persisted before queueImages
                    // starts the image requests, which set finished and reset the counters.
                    this.showStep(301);
                    this.setProgress(100);
                    this.begin(this.updater);
                    this.queueImages();
                } catch (RecordStoreNotOpenException exception) {
                    exception.printStackTrace();
                } catch (RecordStoreException exception) {
                    exception.printStackTrace();
                }
            }

        }
    }

    /**
     * finished is set and the counters are reset before any request is made, because request
     * increments requested. A pending game counts as known only when its inResources is already
     * true and an existing game has the same id. Its inResources then takes the existing value. A
     * game that is not known gets a request for sc0001.png (type 5) and banner.png (type 6), but
     * only for the types with no stored record.
     */
    private void queueImages() throws RecordStoreException {
        this.finished = true;
        this.requested = 0;
        this.received = 0;
        int queued = 0;

        int i;
        GameInfo game;
        boolean known;
        int j;
        GameInfo existingGame;
        for (i = 0; i < this.pending.size(); ++i) {
            game = (GameInfo) this.pending.elementAt(i);
            known = false;

            for (j = 0; j < this.existing.size(); ++j) {
                if (game.getId() == (existingGame = (GameInfo) this.existing.elementAt(j)).getId() && game.inResources) {
                    game.inResources = existingGame.inResources;
                    known = true;
                }
            }

            if (!RecordStores.hasImageRecord("GAME:" + game.getId(), 5) && !known) {
                this.request(game.getPath() + "sc0001.png", 5, game);
                ++queued;
            }

            if (!RecordStores.hasImageRecord("GAME:" + game.getId(), 6) && !known) {
                this.request(game.getPath() + "banner.png", 6, game);
                ++queued;
            }
        }

        // With nothing queued, no callback will ever arrive, so duplicates are removed here
        // directly.
        if (queued == 0) {
            try {
                this.updater.removeDuplicates();
            } catch (RecordStoreException e) {
                e.printStackTrace();
            }
        }

    }

    public final void onError(int code, int requestId) {
        // A failed request still counts as received, so the first phase can still complete and
        // start the second phase.
        ++this.received;
        if (this.received == this.requested && !this.finished) {
            try {
                this.showStep(301);
                this.setProgress(100);
                this.begin(this.updater);
                this.queueImages();
            } catch (RecordStoreNotOpenException exception) {
                exception.printStackTrace();
            } catch (RecordStoreException exception) {
                exception.printStackTrace();
            }
        }

        String message = "";

        // Messages are shown only for the catalogue request, using the same code mapping as
        // ContentFetcher. Failed image requests are not reported to the user.
        if (requestId == 9) {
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
                    break;
            }

            controller.showInfo(message);
        }
    }

    public final void onProgress(int bytesRead, int total, int requestId) {
        switch (requestId) {
            // Only request id 1 logs its progress. The case falls through to an empty default.
            case 1:
                System.out.println("Bytes read = " + bytesRead);
                System.out.println("total = " + total);
            default:
        }
    }

    public final void showMessage(String message) {
        this.controller.showUpdatePrompt(message);
    }
}
