package files;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads any URL Java can open (http, https, file, jar) into a local file, one download at a
 * time on its own thread, and reports to its DownloadListener on that thread.
 */
public class Logger {
	private final DownloadListener listener;
	private final ExecutorService thread = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, "downloader");
		t.setDaemon(true);
		return t;
	});

	public Logger(DownloadListener listener) {
		this.listener = listener;
	}

	/**
	 * Copies url to localPath. With showProgress, onProgress gets the percentage read (when the
	 * length is known) as it changes; onComplete follows with result 1 on success, -1 on failure.
	 */
	public void download(final int id, final String url, final String localPath, final Object request, final boolean showProgress) {
		thread.execute(new Runnable() {
			public void run() {
				int result = -1;
				try {
					URLConnection connection = new URL(url).openConnection();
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
						for (int n; (n = in.read(buffer)) > 0; ) {
							out.write(buffer, 0, n);
							done += n;
							int percent = length > 0 ? (int) (done * 100 / length) : 0;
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
					result = 1;
				}
				catch (Exception ex) {
					System.out.println("Download failed: " + url + ": " + ex);
				}
				listener.onComplete(id, localPath, result, request);
			}
		});
	}
}
