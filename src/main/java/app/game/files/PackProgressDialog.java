/*
 * Dialog holding a ProgressMeter and one hide button, shared by every pack download.
 * PackDownloader sets its packId and active flag and checks both before it changes the bar or
 * dismisses it. Pressing hide dismisses it and clears active, so later callbacks stop targeting it
 * and completion shows a confirmation instead.
 */
package app.game.files;

import dialogs.MessageDialog;
import resources.LanguageIds;
import app.game.view.AppHolder;
import app.game.view.PurchaseTable;
import widgets.ProgressMeter;
import widgets.Widget;

public class PackProgressDialog extends MessageDialog {
	private ProgressMeter progressBar;
	private int packId;
	/**
	 * Starts true; PackDownloader also sets it true each time it shows the dialog.
	 */
	private boolean active = true;

	public PackProgressDialog(Widget parentScreen) {
		super(parentScreen, 1, false, true, null);

		setTitle(LanguageIds.DOWNLOAD_TITLE);
		setMessage(LanguageIds.DOWNLOAD_MESSAGE);

		// The parent widget is cast to PurchaseTable; PackDownloader passes null here.
		progressBar = new ProgressMeter((PurchaseTable) parentScreen, true);
		setBody(progressBar);

		setListener(new DismissListener());
		setButton(0, LanguageIds.HIDE);
	}
	public void resetProgress() {
		progressBar.setValue(0);
	}
	public int getPackId() {
		return packId;
	}
	public boolean isActive() {
		return active;
	}
	public void setActive(boolean active) {
		this.active = active;
	}
	public void setPackId(int packId) {
		this.packId = packId;
	}
	public void setProgress(int percent) {
		progressBar.setValue(percent);
	}
	private class DismissListener implements MessageDialog.Listener {
		@Override
		public void onButton(int which) {
			// Button 0 is the hide button set in the constructor; clearing active is what tells
			// PackDownloader that the dialog is no longer on screen.
			if (which == 0) {
				AppHolder.instance.dismissDialog(PackProgressDialog.this);
				active = false;
			}
		}
	}
}
