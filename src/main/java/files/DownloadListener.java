/*
 * Two callbacks: percentage progress during a download, then one completion with the result code,
 * -1 on failure.
 */
package files;

/**
 * Callbacks of Downloader downloads, on the thread that downloads. result 1 means the file is complete.
 */
public interface DownloadListener {
	void onProgress(int id, int progress, Object request);

	void onComplete(int id, String localPath, int result, Object request);
}
