/*
 * A single callback that receives a confirm dialog's answer.
 */
package dialogs;

/** Told the answer of a confirm dialog once it has closed. */
public interface DialogListener {
    void onResult(DialogResult result);
}
