/*
 * The three answers that Dialog.confirm maps its button indices to.
 */
package dialogs;

/** A confirm dialog's answer: its first, second or third button; closing it gives CANCEL. */
public enum DialogResult {
    YES, NO, CANCEL
}
