/*
 * Lets the user type an answer for a question shown either as a one-line text label or as a single
 * list item, then sends it to the session controller and the caller's callback. showQuestion must
 * run before the page is used, because it sets the question id, original answer, source tag and
 * callback that saving and leaving depend on. The constructor stacks the list, the label, a row
 * holding the entry field and submit button, and a divider in a vertical panel. onShow rebuilds
 * the keypad backdrop if the language changed and moves focus to the field. Back key and back
 * press prompt to save only when the text is non-empty and differs from the original answer.
 */
package app.game.files;

import app.catalog.SessionController;
import config.AppState;
import core.Analytics;
import core.Colors;
import resources.LanguageIds;
import core.DeviceInfo;
import core.Platform;
import dialogs.DialogListener;
import dialogs.DialogResult;
import app.game.view.AppHolder;
import app.game.view.BaseScreen;
import app.game.view.PurchaseTable;
import app.language.LayoutFactory;
import app.language.KeyboardLayoutData;
import widgets.Button;
import app.ui.ClickListener;
import app.ui.Divider;
import app.ui.ListBox;
import layout.LinearPanel;
import app.ui.TextEntry;
import app.ui.TextLabel;
import widgets.Widget;
import input.touch.KeyCode;
import keyinput.KeyFocus;
import keyinput.KeyPad;

// Screen for entering the answer to a question shown as text or as a list item.
public class AnswerInputPage extends BaseScreen implements ClickListener {

    /**
     * Answer given to showQuestion; equals is called on it by onClick and confirmExit, so it must
     * be non-null by then, and an unchanged answer is neither saved nor prompted for.
     */
    private String originalAnswer;
    private int questionId;
    private String sourceTag;
    /**
     * Set by the first successful submit, so only that submit shows the follow-up dialog; later
     * submits on this page return to the parent straight away.
     */
    private boolean exitConfirmed;
    private AnswerCallback callback;
    private LinearPanel rootLayout;
    private ListBox itemList;
    private TextLabel questionLabel;
    /**
     * Language the current keyboardLayout was built for; onShow compares it with
     * AppState.language.
     */
    private String layoutLanguage;
    private KeyboardLayoutData keyboardLayout;
    private KeyFocus backgroundView;
    private TextEntry answerField;
    private Button submitButton;
    private LinearPanel answerRow;

    // Builds the question area and the row with the answer field and submit button.
    public AnswerInputPage(PurchaseTable parent) {
        super("InputAnswer", parent);
        DeviceInfo layout = Analytics.instance.getDevice();
        int padding = layout.scale(5);
        rootLayout = new LinearPanel(this, true);
        rootLayout.setBackground(Colors.BACKGROUND);
        itemList = new ListBox(this);
        questionLabel = new TextLabel(this);
        questionLabel.setSingleLine(true);
        questionLabel.setTextSize(28);
        questionLabel.setVisible(false);
        // Keeps the language so onShow rebuilds the backdrop only when AppState.language has
        // changed.
        keyboardLayout = LayoutFactory.createLayout(layoutLanguage = AppState.language);
        backgroundView = createBackground(keyboardLayout);
        KeyPad keyPad = getKeyPad();
        keyPad.setEnabled(true);
        keyPad.setSeparator(' ');
        DeviceInfo.SizeClass sizeClass = layout.sizeClass;
        // Header height is 55 on large tablets and large phones, 50 on small tablets and 70 for
        // any other size class; the header text size is 70, raised to 80 on large tablets only.
        int headerHeight = 55;
        int headerTextSize = 70;
        if (sizeClass != DeviceInfo.SizeClass.LARGE_TABLET) {
            if (sizeClass == DeviceInfo.SizeClass.SMALL_TABLET) {
                headerHeight = 50;
            } else if (sizeClass != DeviceInfo.SizeClass.LARGE_PHONE) {
                headerHeight = 70;
            }
        }
        setHeaderHeight(headerHeight);
        if (layout.sizeClass == DeviceInfo.SizeClass.LARGE_TABLET) {
            headerTextSize = 80;
        }
        setHeaderTextSize(headerTextSize);
        answerField = new TextEntry(this, backgroundView);
        submitButton = new Button(this, LanguageIds.SUBMIT_BUTTON, this);
        submitButton.setEnabled(true);
        // Submit button size: in landscape 240 on large tablets and 160 otherwise; in portrait 110
        // on large phones and 80 otherwise.
        int submitSize = layout.isLandscape() ? (layout.sizeClass == DeviceInfo.SizeClass.LARGE_TABLET ? 240 : 160) : (layout.sizeClass == DeviceInfo.SizeClass.LARGE_PHONE ? 110 : 80);
        answerRow = new LinearPanel(this, false);
        answerRow.add(answerField, 100, 1);
        answerRow.add(submitButton, submitSize, 2);
        answerRow.setGap(padding);
        answerRow.setPadding(padding);
        // The answer row's size: 80 in landscape, 50 on large phones in
        // portrait, and 45 otherwise.
        int answerRowHeight = layout.isLandscape() ? 80 : (layout.sizeClass == DeviceInfo.SizeClass.LARGE_PHONE ? 50 : 45);
        // The list and the label both get a slot here, but showQuestion makes only one of them
        // visible at a time.
        rootLayout.add(itemList, 100, 1);
        rootLayout.add(questionLabel, 100, 1);
        rootLayout.add(answerRow, answerRowHeight, 2);
        rootLayout.add(new Divider(this), 5, 2);
        rootLayout.setGap(padding);
        setContent(rootLayout);
    }

    // Asks whether to save a changed answer before leaving.
    private void confirmExit() {
        // An empty field or an unchanged answer leaves at once, with no dialog and nothing saved.
        String answer = answerField.getText();
        if (answer.length() <= 0 || originalAnswer.equals(answer)) {
            AppHolder.instance.showScreen(parent);
            return;
        }
        // The dialog shows the localized answer label and the typed text; YES saves first, and
        // either result returns to the parent screen.
        String message = Analytics.instance.getString(LanguageIds.ANSWER_LABEL) + ": " + answer;
        AppHolder.instance.showConfirm(message, new DialogListener() {
            @Override
            public void onResult(DialogResult result) {
                if (result == DialogResult.YES) {
                    saveAnswer();
                }
                AppHolder.instance.showScreen(parent);
            }
        });
    }

    /**
     * Sends the question id, original answer, new text and source tag, then hands the new text to
     * the callback, then empties the field; the callback comes from showQuestion, so this must not
     * run before it.
     */
    private void saveAnswer() {
        SessionController.getInstance().sendMessage(questionId, originalAnswer, answerField.getText(), sourceTag);
        callback.onAnswer(answerField.getText());
        answerField.setText("");
    }

    // Handle answer submission.
    @Override
    public void onClick(Widget widget) {
        // Ignores clicks from any other widget, and submits whose text is empty or equal to the
        // original answer.
        if (widget != submitButton || answerField.getText().length() <= 0 || originalAnswer.equals(answerField.getText())) {
            return;
        }
        saveAnswer();
        // Only the first submit opens this dialog; whatever the result, its listener returns to
        // the parent screen.
        if (!exitConfirmed) {
            exitConfirmed = true;
            AppHolder.instance.showConfirmResource(LanguageIds.EXIT_WITHOUT_SAVING, new DialogListener() {
                @Override
                public void onResult(DialogResult result) {
                    AppHolder.instance.showScreen(AnswerInputPage.this.parent);
                }
            }, true);
            return;
        }
        AppHolder.instance.showScreen(parent);
    }

    @Override
    public void onShow() {
        super.onShow();
        // Rebuilds the keypad backdrop only when the language changed since the last build.
        if (!layoutLanguage.equals(AppState.language)) {
            keyboardLayout = LayoutFactory.createLayout(layoutLanguage = AppState.language);
            getKeyPad().setBackdrop(keyboardLayout);
        }
        // Auto focus is turned off so focus goes to the answer field only after layoutViews has
        // placed the views.
        getKeyPad().setAutoFocus(false);
        layoutViews();
        getFocus().replaceTarget(answerField);
    }

    // Swing-specific sizes.
    @Override
    public void onSizeChanged(int width, int height) {
        super.onSizeChanged(width, height);
        // Only on the Swing platform the constructor sizes are replaced: submit 180 on large
        // landscape tablets, 120 in other landscape cases, 60 in portrait; answer row 90 in
        // landscape, 60 in portrait.
        if (Analytics.instance.getPlatform() == Platform.SWING) {
            DeviceInfo layout = Analytics.instance.getDevice();
            int submitSize = layout.isLandscape() ? (layout.sizeClass == DeviceInfo.SizeClass.LARGE_TABLET ? 180 : 120) : 60;
            int rowHeight = layout.isLandscape() ? 90 : 60;
            answerRow.setSize(submitButton, submitSize, 2);
            rootLayout.setSize(answerRow, rowHeight, 2);
        }
    }

    // Interface for the answer result.
    interface AnswerCallback {
        void onAnswer(String text);
    }

    /**
     * A null question selects list mode: the list is cleared and holds only item; otherwise the
     * question text goes to the label and the list keeps its old items but is hidden.
     */
    public void showQuestion(int questionId, String answer, String question, String source, Object item, AnswerCallback callback) {
        this.questionId = questionId;
        originalAnswer = answer;
        sourceTag = source;
        this.callback = callback;
        if (question == null) {
            itemList.clear();
            itemList.addItem(item);
        } else {
            questionLabel.setText(question);
        }
        itemList.setVisible(question == null);
        questionLabel.setVisible(question != null);
        // A list that already has a width is laid out again so the new item is measured.
        if (question == null && itemList.getWidth() > 0) {
            itemList.onSizeChanged(itemList.getWidth(), itemList.getHeight());
        }
        // A label that has never been sized (width 0) takes the list's width and height.
        if (question != null && questionLabel.getWidth() == 0) {
            questionLabel.onSizeChanged(itemList.getWidth(), itemList.getHeight());
        }
        setTitleId(LanguageIds.TITLE_ANSWER);
        // The field starts with the original answer, so submitting without edits is ignored by
        // onClick.
        answerField.setText(answer);
    }

    // Return.
    @Override
    public void onClose() {
        // Closing returns to the parent without the save prompt used by the back paths.
        super.onClose();
        AppHolder.instance.showScreen(parent);
    }

    @Override
    public boolean onKey(KeyCode key) {
        // Only the back key is handled, through the same save prompt as a back press, and reported
        // as consumed; every other key returns false.
        if (key == KeyCode.BACK) {
            confirmExit();
            return true;
        }
        return false;
    }

    @Override
    protected void onBackPressed() {
        confirmExit();
    }
}
