package unnamed;

import java.io.IOException;

import javax.microedition.rms.RecordStoreException;

/**
 * Runs on its own thread to build a CatalogLoader from the two source managers and store it as the
 * target's updater. If construction throws, the failure is only printed and updater keeps its
 * previous value.
 */
final class ResourceLoader implements Runnable {

	private final boolean useCache;
	private final DownloadManager target;
	private final DownloadManager firstSource;
	private final DownloadManager secondSource;

	ResourceLoader(DownloadManager target, DownloadManager firstSource, DownloadManager secondSource, boolean UseBookmark) {
		this.target = target;
		this.firstSource = firstSource;
		this.secondSource = secondSource;
		this.useCache = UseBookmark;
	}

	public final void run() {
		try {
			target.updater = new CatalogLoader(0,
					firstSource, secondSource, useCache);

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
