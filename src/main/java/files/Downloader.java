/*
 * Copies a URL's content into a local file, blocking the caller, and reports progress and the
 * outcome to one listener. download opens the connection, creates missing parent folders and
 * streams the data in 16 KB blocks. It always ends with exactly one onComplete, whose result is 1
 * only when the whole copy finished without an exception.
 */
package files;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads any URL Java can open (http, https, file, jar) into a local file on the calling
 * thread (the game manager's worker) and reports to its DownloadListener there.
 */
public class Downloader {
	private final DownloadListener listener;

	public Downloader(DownloadListener listener) {
		this.listener = listener;
	}

	/**
	 * Copies url to localPath. With showProgress, onProgress gets the percentage read (when the
	 * length is known) as it changes; onComplete follows with result 1 on success, -1 on failure.
	 */
	public void download(int id, String url, String localPath, Object request, boolean showProgress) {
		int result = -1;
		try {
			URLConnection connection = new URL(url).openConnection();
			// Gives -1 when the length is unknown; progress then stays at 0.
			long length = connection.getContentLengthLong();
			File target = new File(localPath);
			if (target.getParentFile() != null)
				target.getParentFile().mkdirs();
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(target);
			try {
				byte[] buffer = new byte[16384];
				long done = 0;
				int shown = -1;
				// Stops at the first read that returns 0 or less.
				for (int n; (n = in.read(buffer)) > 0; ) {
					out.write(buffer, 0, n);
					done += n;
					// Computed in long, so large files do not overflow; for example, 8192 of 32768
					// bytes gives 25.
					int percent = length > 0 ? (int) (done * 100 / length) : 0;
					// Reports only changes, so there are at most about a hundred progress calls
					// per download.
					if (showProgress && percent != shown) {
						shown = percent;
						listener.onProgress(id, percent, request);
					}
				}
			}
			finally {
				in.close();
				out.close();
			}
			// Reached only after both streams have closed without an exception.
			result = 1;
		}
		catch (Exception ex) {
			System.out.println("Download failed: " + url + ": " + ex);
		}
		// Called on success and on failure alike.
		listener.onComplete(id, localPath, result, request);
	}
}
