/*
 * Tracks pack downloads started from the shop and shows their progress in one shared progress
 * dialog. startDownload either registers a new PackStorageCall and hands it to the ListView
 * through addDetail, or reuses the call already running for that packId; in both cases it points
 * the dialog at that packId and shows it. Each PackStorageCall treats a text callback as failure
 * and a number callback as a percent. It updates the PackRecord flags, touches the dialog only
 * while the dialog is active and set to its own packId, and removes itself from the active list
 * when it ends.
 */
package app.game.files;

import java.util.ArrayList;

import config.AppState;
import app.catalog.ItemNode;
import app.catalog.ListView;
import app.catalog.Listener;
import app.catalog.PackCurrency;
import app.catalog.Shelf;
import dialogs.DialogListener;
import dialogs.DialogResult;
import pack.PackRecord;
import resources.LanguageIds;
import app.game.view.AppHolder;

public class PackDownloader {
	/**
	 * Running transfers. An entry is added only when getPackStorageCall finds none for the packId,
	 * and each call removes itself on failure or at 100 percent, so a packId appears here at most
	 * once.
	 */
	private ArrayList<PackStorageCall> activeDownloads = new ArrayList<>();
	private ListView purchaseHandler;
	/**
	 * One dialog serves every download; its packId and active flag record which transfer it
	 * currently shows and whether it is on screen.
	 */
	private PackProgressDialog progressDialog;
	/**
	 * Created on the first getInstance call and kept for the life of the class.
	 */
	private static PackDownloader instance;

	private PackDownloader(ListView purchaseHandler) {
		this.purchaseHandler = purchaseHandler;
		// The dialog has no parent widget; its constructor casts this null to PurchaseTable for
		// the meter.
		progressDialog = new PackProgressDialog(null);
	}

	/**
	 * Linear search by packId; null means no transfer is running for that id.
	 */
	private PackStorageCall getPackStorageCall(int packId) {
		for (PackStorageCall downloadCall : activeDownloads) {
			if (downloadCall.packId == packId) {
				return downloadCall;
			}
		}
		return null;
	}
	/**
	 * Only the purchaseHandler from the first call is kept; later arguments are ignored once the
	 * instance exists.
	 */
	public static PackDownloader getInstance(ListView purchaseHandler) {
		if (instance == null) {
			instance = new PackDownloader(purchaseHandler);
		}
		return instance;
	}

	/**
	 * Repeating a request for a packId already downloading starts no second transfer; it only
	 * reopens the dialog, whose bar shows the percent reached so far. A new transfer starts at 0.
	 */
	public void startDownload(PackRecord packItem, int packId, ItemNode profilePack, String packCode, int purchasePrice) {
		PackStorageCall downloadCall = getPackStorageCall(packId);
		if (downloadCall == null) {
			// The PackStorageCall constructor marks the record as downloading at progress 0 before
			// the call is registered.
			downloadCall = new PackStorageCall(packItem, packId, profilePack, purchasePrice);
			activeDownloads.add(downloadCall);
			// downloadCall goes to addDetail as its Listener argument.
			purchaseHandler.addDetail(AppState.current().key, packCode, null, packId, downloadCall);
			progressDialog.resetProgress();
		} else {
			// The record stores progress as a fraction, so 0.42 becomes 42 on the bar.
			int percent = (int) (100.0 * packItem.getProgress());
			progressDialog.setProgress(percent);
		}
		// The packId is set on every request, so callbacks from another pack's transfer see a
		// mismatch and leave the dialog alone.
		progressDialog.setPackId(packId);
		progressDialog.setActive(true);
		AppHolder.instance.showDialog(progressDialog);
	}

	/**
	 * Listener bound to one transfer; it keeps the record, node and price it needs to finish or
	 * roll back.
	 */
	private class PackStorageCall implements Listener {
		private PackRecord packItem;
		private int packId;
		private ItemNode profilePack;
		private int purchasePrice;

		public PackStorageCall(PackRecord packItem, int packId, ItemNode profilePack, int purchasePrice) {
			this.packItem = packItem;
			this.packId = packId;
			this.profilePack = profilePack;
			this.purchasePrice = purchasePrice;

			packItem.setDownloading(true);
			packItem.setProgress(0);
		}
		@Override
		public void onText(String text) {
			// The dialog is dismissed only if it is still showing this pack; if the user hid it or
			// another download took it over, it stays as it is.
			if (progressDialog.isActive() && progressDialog.getPackId() == packId) {
				AppHolder.instance.dismissDialog(progressDialog);
				progressDialog.setActive(false);
			}
			PackRecord item = profilePack.getItem();
			item.setDownloading(false);
			item.setDownloaded(false);
			item.setProgress(0);
			AppHolder.instance.showMessage(LanguageIds.DOWNLOAD_FAILED);
			AppHolder.instance.refreshScreen();

			// Removal comes last, so a retry through startDownload finds no entry and starts a new
			// transfer from 0.
			activeDownloads.remove(this);
		}
		@Override
		public void onNumber(final int percent) {
			System.out.println("Pack: " + packId + " downloaded " + percent + "%");
			if (percent == 100) {
				packItem.setDownloading(false);
				packItem.setDownloaded(true);
				packItem.setProgress(0);
				packItem.setStatus(0);
				// If the dialog is open on this pack, completion opens the pack page at once;
				// otherwise a confirmation asks before opening it.
				if (progressDialog.isActive() && progressDialog.getPackId() == packId) {
					AppHolder.instance.dismissDialog(progressDialog);
					progressDialog.setActive(false);
					// The category code comes from the rank of profilePack's grandparent, the same
					// node tryPurchase uses for its code.
					String packCode = Shelf.codeForType(profilePack.getParent().getParent().getRank());
					purchaseHandler.addPage(AppState.current().key, packCode, null, profilePack.getRank(), profilePack.getParent().getParent().getRank(), 0);
				} else {
					AppHolder.instance.showConfirmResource(LanguageIds.DOWNLOAD_COMPLETE, new DialogListener() {
						@Override
						public void onResult(DialogResult e) {
							if (e == DialogResult.YES) {
								String packCode = Shelf.codeForType(profilePack.getParent().getParent().getRank());
								purchaseHandler.addPage(AppState.current().key, packCode, null, profilePack.getRank(), profilePack.getParent().getParent().getRank(), 0);
							}
						}
					});
				}
				AppHolder.instance.refreshScreen();

				// The price given to startDownload is spent only here, after completion, so a
				// failed transfer spends nothing.
				if (purchasePrice > 0) {
					PackCurrency.getInstance().spend(purchasePrice, false, "GAME_IN_PACK", "Out Of Sequence", true);
				}
				activeDownloads.remove(this);
			} else {
				// Only a repaint is requested for progress; the full refreshScreen runs on
				// completion or failure.
				packItem.setProgress(percent / 100.0);
				if (progressDialog.isActive() && progressDialog.getPackId() == packId) {
					progressDialog.setProgress(percent);
				}
				AppHolder.instance.repaint();
			}
		}
	}
}
