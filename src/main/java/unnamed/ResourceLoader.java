package unnamed;

import java.io.IOException;

import javax.microedition.rms.RecordStoreException;

/**
 * Runs on its own thread to build a CatalogLoader from its load and progress listeners and store
 * it as the target's updater. If construction throws, the failure is only printed and updater
 * keeps its previous value.
 */
final class ResourceLoader implements Runnable {

	private final boolean local;
	private final DownloadManager target;
	private final DownloadManager loadListener;
	private final DownloadManager progressListener;

	ResourceLoader(DownloadManager target, DownloadManager loadListener, DownloadManager progressListener, boolean local) {
		this.target = target;
		this.loadListener = loadListener;
		this.progressListener = progressListener;
		this.local = local;
	}

	public final void run() {
		try {
			target.updater = new CatalogLoader(0,
					loadListener, progressListener, local);

		} catch (RecordStoreException ex) {
			ex.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();
		} catch (CatalogException ex) {
			ex.printStackTrace();
		} catch (IndexOutOfBoundsException ex) {
			ex.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

	}
}
