/*
 * Lays out a review page as a vertical panel: a picture area, the answer text below it and a row
 * of five buttons. Each button press is forwarded to the listener registered by the last show
 * call. show fills the page for one question and records its listener and question, and clicks
 * before the first show are ignored. The inner Picture draws either the question's label as text
 * or a square image sized to the smaller side of its area. It reloads the image only when that
 * side changes or show clears it.
 */
package app.game.files;

import app.catalog.AbstractSlotEntry;
import app.game.view.AppHolder;
import app.game.view.BaseScreen;
import app.game.view.PurchaseTable;
import app.language.LanguageConfig;
import app.ui.ClickListener;
import app.ui.TextLabel;
import app.ui.layout.ButtonRow;
import core.Analytics;
import core.Colors;
import core.DeviceInfo;
import input.touch.Align;
import input.touch.Canvas;
import input.touch.Color;
import input.touch.Image;
import layout.LinearPanel;
import resources.LanguageIds;
import widgets.Button;
import widgets.Widget;

/**
 * One reviewed question on a page of its own: its picture (or its label), its answer in the colour
 * the review row gives it, and buttons for the previous and next question, translate, confirm and
 * edit, which the review panel answers.
 */
public class AnswerEditor extends BaseScreen implements ClickListener {

    /**
     * Callbacks for the page's buttons; the page itself never changes question and waits for the
     * listener to call show again.
     */
    public interface AnswerEditorListener {
        void showTranslation(PurchaseTable previous, AbstractSlotEntry question, String answer);

        void showNext();

        void showPrevious();

        void openNotes();

        void markSaved();
    }

    private final Picture picture;
    private final TextLabel answerLabel;
    private final Button previousButton, translateButton, saveButton, noteButton, nextButton;
    private AnswerEditorListener listener;
    private AbstractSlotEntry question;

    public AnswerEditor(PurchaseTable previous) {
        super("AnswerEditor", previous);
        DeviceInfo device = Analytics.instance.getDevice();
        LinearPanel panel = new LinearPanel(this, true);
        panel.setPadding(device.scale(5));
        picture = new Picture(panel);
        answerLabel = new TextLabel(panel);
        answerLabel.setAutoSize(true);
        answerLabel.setHorizontalAlignment(Align.CENTER);
        previousButton = new Button(this, "base/previous.png", "base/previous_grey.png");
        nextButton = new Button(this, "base/next.png", "base/next_grey.png");
        translateButton = new Button(this, LanguageIds.TRANSLATE, this);
        saveButton = new Button(this, LanguageIds.CONFIRM, this);
        noteButton = new Button(this, LanguageIds.EDIT, this);
        Button[] row = {previousButton, translateButton, saveButton, noteButton, nextButton};
        for (Button b : row) {
            b.setListener(this);
            b.setCompact(true);
        }
        previousButton.setStyle(Button.PLAIN);
        nextButton.setStyle(Button.PLAIN);
        panel.add(picture, 100, 1);
        panel.add(answerLabel, device.scale(50), 2);
        panel.add(new ButtonRow(panel, row), device.scale(50), 2);
        setContent(panel);
    }

    /**
     * Shows question number pos of total with its answer text, picture payload and the colours of
     * its row's confirm and edit buttons.
     */
    public void show(String text, AbstractSlotEntry q, Object payload, AnswerEditorListener l, int pos, int total,
            LanguageConfig language, boolean translatable, Color save, Color note) {
        listener = l;
        question = q;
        setTitle(pos + "/" + total);
        answerLabel.setText(text);
        // The answer takes the confirm colour when that is Colors.CORRECT and the edit colour
        // otherwise; the colours are compared by reference.
        answerLabel.setTextColor(save == Colors.CORRECT ? save : note);
        saveButton.setTextColor(save);
        noteButton.setTextColor(note);
        translateButton.setEnabled(translatable);
        // Previous is off on the first question and next on the last, so at 1 of 1 both are
        // disabled.
        previousButton.setEnabled(pos > 1);
        nextButton.setEnabled(pos < total);
        // A question with a label draws that text instead of a picture; a null question has no
        // label.
        picture.label = q == null ? null : q.getLabel();
        picture.payload = payload;
        // Dropping the cached image makes the next draw load the new payload.
        picture.image = null;
        AppHolder.instance.repaint();
    }

    /** Drops the picture; the next show brings one. */
    public void clear() {
        picture.payload = null;
        picture.image = null;
    }

    @Override
    public void onClick(Widget item) {
        // There is no listener until show has run, so early clicks do nothing.
        if (listener == null) {
            return;
        }
        if (item == previousButton) {
            listener.showPrevious();
        } else if (item == nextButton) {
            listener.showNext();
        } else if (item == translateButton) {
            // The translation gets the answer text currently shown.
            listener.showTranslation(this, question, answerLabel.getText());
        } else if (item == saveButton) {
            listener.markSaved();
        } else if (item == noteButton) {
            listener.openNotes();
        }
    }

    /** The question's picture in a centred square, the placeholder without one, or its label. */
    private static class Picture extends TextLabel {
        String label;
        Object payload;
        Image image;

        Picture(Widget parent) {
            super(parent);
            setWrap(true);
            setHorizontalAlignment(Align.CENTER);
            setVerticalAlignment(Align.CENTER);
        }

        @Override
        public void onDraw(Canvas c) {
            // The label takes precedence over the payload: a labelled question never loads an
            // image.
            if (label != null) {
                setText(label);
                super.onDraw(c);
                return;
            }
            int side = Math.min(width, height);
            // Nothing is drawn before the widget has a size.
            if (side <= 0) {
                return;
            }
            // The image is loaded as a side-by-side square and kept until the side changes; a 300
            // by 200 area loads one 200 square.
            if (image == null || image.getHeight() != side) {
                // Without a payload, the fixed placeholder image is loaded.
                image = Analytics.instance.loadImage(payload == null ? "base/havos.png" : payload, side, side);
            }
            // Centred: in a 300 by 200 area, the 200 square starts 50 in from the left and at the
            // top.
            c.drawImage(image, left + (width - side) / 2, top + (height - side) / 2);
        }
    }
}
