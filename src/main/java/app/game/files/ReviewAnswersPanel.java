/*
 * Shows the questions of a game session's attempt one page at a time, one reusable QuestionRow per
 * slot, with previous and next buttons and an AnswerEditor screen that steps through the rows.
 * loadAttempt collects the questions by walking the attempt's pack chain, then sets the direction
 * and language and starts loading. Each page fills one row at a time: loadQuestion hands an
 * enabled question's progress entry to the ListView, and assignAnswer puts the question and an
 * answer object into the next free row before loading the next question. currentIndex, filledRows
 * and currentRow are shared by paging, the rows and the editor callbacks, so a page change resets
 * filledRows and reloads from currentIndex.
 */
package app.game.files;

import java.util.ArrayList;
import java.util.Iterator;

import app.catalog.AbstractPackList;
import app.catalog.AbstractSlotEntry;
import app.catalog.ListView;
import app.catalog.GameSession;
import app.catalog.SessionController;
import app.catalog.Table;
import config.AppState;
import config.GameConfig;
import core.StringHash;
import core.Analytics;
import core.Colors;
import core.DeviceInfo;
import resources.LanguageIds;
import app.dialog.TranslationDialog;
import app.game.view.AppHolder;
import app.game.view.PurchaseTable;
import app.game.view.BaseScreen;
import app.language.LayoutRegistry;
import app.ui.ClickListener;
import widgets.Widget;
import widgets.Button;
import app.ui.TextLabel;
import app.ui.Divider;
import app.ui.layout.ButtonRow;
import layout.LinearPanel;
import input.touch.Align;
import input.touch.Color;
import input.touch.Canvas;
import input.touch.Image;
import input.touch.TextStyle;
import input.touch.TouchEvent;
import question.BlockQuestion;
import question.HintQuestion;
import question.QuestionFactory;

/**
 * The panel is also the editor's listener. showNext, showPrevious, openNotes and markSaved act on
 * currentRow and do nothing while it is null.
 */
public class ReviewAnswersPanel extends BaseScreen implements ClickListener,  AnswerEditor.AnswerEditorListener{

    /**
     * A row has a number field at the left, then a square of side height minus twice padding
     * holding an icon or a wrapped label, then innerPanel with the answer text above the
     * translate, confirm and edit buttons. Rows are reused across pages: setQuestion and setAnswer
     * refill a row and clearRow empties it.
     */
    private class QuestionRow extends Widget implements ClickListener, AnswerInputPage.AnswerCallback {
        AbstractSlotEntry question;
        /**
         * The solution from quiz.getSolution. A typed answer equal to it is shown in the normal
         * colour instead of the wrong colour.
         */
        String questionKey;
        /**
         * Object given to setAnswer. It is used to load the icon only when the question has no
         * label.
         */
        Object answer;
        Image icon;
        String label;
        /**
         * One-based number of the question, shown in numberField and passed to the editor.
         */
        int position;
        LinearPanel innerPanel;
        Button translateButton;
        Button saveButton;
        Button noteButton;
        TextLabel answerField;
        TextLabel numberField;
        /**
         * True once the answer is confirmed for languageIndex. markSaved sends only while it is
         * false, and onAnswer resets it.
         */
        boolean saved;
        TextLabel imageLabel;

        QuestionRow(Widget parent){
            super(parent);
            innerPanel = new LinearPanel(parent, true);
            answerField = new TextLabel(this);
            answerField.setBackground(null);
            answerField.setAutoSize(true);
            answerField.setClipped(true);
            answerField.setTextColor(Colors.TEXT);
            numberField= new TextLabel(this);
            numberField.setBackground(null);
            numberField.setAutoSize(true);
            numberField.setTextColor(Colors.TEXT);
            // answerField and the button row share innerPanel with equal weights of 50.
            innerPanel.add(answerField, 50, 1);
            translateButton = new Button(parent, LanguageIds.TRANSLATE, this);
            saveButton = new Button(parent, LanguageIds.CONFIRM, this);
            noteButton = new Button(parent, LanguageIds.EDIT, this);
            translateButton.setCompact(true);
            saveButton.setCompact(true);
            noteButton.setCompact(true);
            imageLabel = new TextLabel(this);
            imageLabel.setWrap(true);
            DeviceInfo p = Analytics.instance.getDevice();
            imageLabel.setTextSize(p.scale(16));

            Button[] row = {translateButton, saveButton, noteButton};
            ButtonRow buttonRow = new ButtonRow(parent, row);
            innerPanel.add(buttonRow, 50, 1);
        }

        @Override
        public void onClick(Widget item) {
            if (item == translateButton) {
                // The solution key is passed as the country for the translation lookup.
                ReviewAnswersPanel.this.showTranslation( ReviewAnswersPanel.this, question, questionKey);
            } else if (item == saveButton) {
                markSaved();
            }else if (item == noteButton) {
                openNotes( ReviewAnswersPanel.this);
            }
        }

        @Override
        public void paint(Canvas gc) {
            super.paint(gc);
            if (question != null) {
                // An icon takes precedence over the label; both sit in the square that onTouch
                // uses as its hit area.
                if (icon != null){
                    gc.drawImage(icon, left
                            + padding + cellSpacing, top + padding);
                } else if (label != null){
                    imageLabel.paint(gc);
                }
                numberField.paint(gc);
                innerPanel.paint(gc);
            }

        }

        @Override
        public void setPosition(int x, int y) {
            super.setPosition(x, y);
            numberField.setPosition(x, y);
            // The square spans from x+padding+cellSpacing to x+cellSpacing+height-padding, so
            // starting innerPanel at x+height+cellSpacing leaves a gap of padding after it.
            innerPanel.setPosition(x + height
                    + cellSpacing, y);
            imageLabel.setPosition(x + padding + cellSpacing, y + padding);
        }

        @Override
        public void setSize(int w, int h) {
            super.setSize(w, h);
            // The parts are placed from the height, which containers set after the position.
            setPosition(left, top);
            // innerPanel takes the rest of the width. With w=600, h=100, cellSpacing=40 and
            // padding=5, the number field covers 0-40, the square 45-135 (side 90), and innerPanel
            // starts at 140 with width 460.
            innerPanel.setSize(w - h - cellSpacing, h);
            numberField.setSize(cellSpacing, h);
            int side = h - padding * 2;
            // The icon is reloaded only when its height no longer matches the square. Rows with a
            // label never load one.
            if (label == null && answer != null && (icon == null || icon.getHeight() != side)) {
                icon = Analytics.instance.loadImage(answer, side, side);
            }
            imageLabel.setSize(side, side);
        }

        @Override
        public void onAnswer(String answer) {
            // The typed answer is stored as a hint under languageIndex, and the row returns to the
            // unconfirmed state.
            getQuestionData().addHint(languageIndex, answer);
            saved = false;
            answerField.setText(answer);
            Color color=(answer.equals(questionKey))? Colors.TEXT: Colors.WRONG;
            answerField.setTextColor(color);
            noteButton.setTextColor(color);
            saveButton.setTextColor(Colors.TEXT);
            // Enabling the attempt marks it as changed, so onClose records a group for it.
            attempt.setEnabled( true);
            // This refreshes the editor for currentRow, which is the row the editor shows and not
            // necessarily this one.
            if (answerEditor != null && currentRow != null) {
                currentRow.notifyEditor();
            }
        }

        @Override
        public void onTouch(TouchEvent ev) {
            // Cleared rows ignore touches. Otherwise touches go to innerPanel first, and a release
            // inside the icon square opens the editor.
            if (question == null) return;
            innerPanel.onTouch(ev);
            if (ev.isRelease() && question != null) {
                int x0 = left + padding + cellSpacing;
                int y0 = top + padding;
                int side = height - padding * 2;
                if (ev.getX() >= x0 && ev.getX() < x0 + side &&
                        ev.getY() >= y0 && ev.getY() < y0 + side) {
                    openEditor();
                }
            }
        }

        /**
         * The label and imageLabel's text stay, and paint skips the row while question is null.
         */
        public void clearRow(){
            answer = null;
            icon = null;
            question = null;
            answerField.setText("");
        }

        /**
         * Returns the hint data attached to the question, creating and attaching an empty one
         * first, so callers can always add to it.
         */
        private HintQuestion getQuestionData(){
            HintQuestion data = QuestionFactory.getHintQuestion(question);
            if (data == null) {
                data = new HintQuestion();
                // attach the new hint data to the question in slot 5
                question.setSlot(5, data);
            }
            return data;
        }

        private String getAnswerText(){
            String answer = ReviewAnswersPanel.this.quiz.getSolutionKey(question);
            BlockQuestion q = QuestionFactory.getBlockQuestion(question);
            String text = null;
            if (q != null) {
                text =q.getChoiceText(0, answer, LayoutRegistry.getInstance().getConfig("en"));
            }
            return (text != null)? text : "@" + answer;
        }

        /**
         * One AnswerInputPage is shared by all rows and created on first use. previous is the
         * screen to return to: this panel when the row's button is clicked, or the editor when it
         * comes through the panel's openNotes. Passing this row as the callback routes onAnswer
         * back here.
         */
        private void openNotes(PurchaseTable previous){
            if( ReviewAnswersPanel.this.noteDialog == null) {
                ReviewAnswersPanel.this.noteDialog = new AnswerInputPage( ReviewAnswersPanel.this);
            }
            ReviewAnswersPanel.this.noteDialog.setReturnScreen(previous);
            ReviewAnswersPanel.this.noteDialog.showQuestion(
                ReviewAnswersPanel.this.quiz.getPack().getId(), answerField.getText(), label, getAnswerText(), answer, this);
            AppHolder.instance.showScreen(ReviewAnswersPanel.this.noteDialog);
        }

        /**
         * Setting currentRow first makes the editor's later callbacks (next, previous, save,
         * notes) act on this row.
         */
        private void openEditor(){
            if (ReviewAnswersPanel.this.answerEditor == null) {
                ReviewAnswersPanel.this.answerEditor = new AnswerEditor(ReviewAnswersPanel.this);
            }
            ReviewAnswersPanel.this.currentRow = this;
            notifyEditor();
            AppHolder.instance.showScreen(ReviewAnswersPanel.this.answerEditor);
        }

        /**
         * Runs only once per row state: it sends the solution and its answer text, records a
         * confirmed answer under languageIndex, shows the solution in the confirmed colour and
         * marks the quiz modified. tipShown is only ever set here, so the toast appears on the
         * first save in this panel.
         */
        private void markSaved(){
            if (!saved) {
                String countryText = ReviewAnswersPanel.this.quiz.getSolution(question);
                SessionController.getInstance().sendSimple(
                    ReviewAnswersPanel.this.quiz.getPack().getId(), countryText, getAnswerText());
                getQuestionData().addAnswer(ReviewAnswersPanel.this.languageIndex, true);
                saved = true;
                saveButton.setTextColor(Colors.CORRECT);
                answerField.setText(countryText);
                answerField.setTextColor(Colors.CORRECT);
                noteButton.setTextColor(Colors.TEXT);
                ReviewAnswersPanel.this.quiz.setModified(true);
                if (ReviewAnswersPanel.this.tipShown == false) {
                    ReviewAnswersPanel.this.tipShown = true;
                    AppHolder.instance.showToast(LanguageIds.SAVED_TIP);
                }
            }
        }

        /**
         * Needs answerEditor to exist. It passes the row's text, its position out of
         * questions.length and the current button colours, so the editor mirrors the row's state.
         */
        private void notifyEditor(){
            ReviewAnswersPanel.this.answerEditor.show(answerField.getText(), question, answer,
                ReviewAnswersPanel.this, position, ReviewAnswersPanel.this.questions.length,
                 ReviewAnswersPanel.this.attempt.getStore(),
                translateButton.isEnabled(), saveButton.getTextColor(), noteButton.getTextColor());
        }

        /**
         * pos is one-based and is zero-padded below 10, so 7 shows as "07" and 12 as "12".
         */
        void setQuestion(AbstractSlotEntry q, int pos){
            question = q;
            questionKey = ReviewAnswersPanel.this.quiz.getSolution(question);
            answerField.setText(questionKey);
            position = pos;
            numberField.setText( ((position < 10)? "0" : "")  + Integer.toString(position));
            if (q.isEnabled()){
                translateButton.setEnabled(ReviewAnswersPanel.this.quiz.hasTranslation(q)
                        || ReviewAnswersPanel.this.quiz.hasMeaning(q));
                saveButton.setEnabled(true);
                HintQuestion data = QuestionFactory.getHintQuestion(q);
                // A stored hint equal to the solution counts as no answer. The colours are:
                // confirmed gives the correct colour, a different stored answer gives the wrong
                // colour, anything else gives the normal colour.
                saved = data !=null && data.isHinted(languageIndex);
                String savedAnswer = (data == null)? null : data.getHintText(languageIndex);
                if (savedAnswer != null && savedAnswer.equals(questionKey)){
                    savedAnswer = null;
                }
                saveButton.setTextColor((saved)? Colors.CORRECT : Colors.TEXT);
                answerField.setTextColor((saved)?
                        Colors.CORRECT : (savedAnswer != null)? Colors.WRONG : Colors.TEXT);
                if (savedAnswer != null){
                    answerField.setText(savedAnswer);
                }
                // The edit button is shown and enabled only for languages that usesLatinScript
                // accepts.
                noteButton.setEnabled(latinScript);
                noteButton.setVisible(latinScript);
                noteButton.setTextColor((savedAnswer != null)? Colors.WRONG : Colors.TEXT);
            } else {
                // Disabled questions get all three buttons disabled, but their solution text and
                // number are still shown.
                translateButton.setEnabled(false);
                noteButton.setEnabled(false);
                saveButton.setEnabled(false);
            }
            // imageLabel keeps its old text when the new question has no label, but setAnswer and
            // paint then use the icon path.
            label = question.getLabel();
            if (label != null) {
                imageLabel.setText(label);
            }
        }

        /**
         * Ignored for rows with a label. Before the first layout the height is 0, so no icon is
         * loaded and setSize loads it later from answer. A null answer loads a fixed placeholder
         * image, which setSize will not reload.
         */
        void setAnswer(Object answer){
            if (label == null) {
                this.answer = answer;
                icon = null;
                if (height > 0) {
                    int side = height - padding * 2;
                    if (answer == null) {
                        icon = Analytics.instance.loadImage("base/havos.png", side, side);
                    } else {
                        icon = Analytics.instance.loadImage(answer, side, side);
                    }
                }
            }
        }
    }

    private LinearPanel rowsPanel, mainPanel;
    /**
     * reversed pages run from the last question toward the first. The select flags tell the next
     * finished page which row to hand to the editor.
     */
    private boolean reversed, selectFirstOnLoad, selectLastOnLoad;
    private int navHeight, padding, cellSpacing;
    private GameConfig settings;
    private TranslationDialog translationDialog;
    private GameSession quiz;
    private AbstractPackList attempt;
    private AbstractSlotEntry[] questions;
    private ListView answerSink;
    private AnswerEditor answerEditor;
    private AnswerInputPage noteDialog;
    private Button previousButton, nextButton;
    /**
     * In forward order currentIndex is the next question to load, so after a page it points one
     * past the page's last question; in reverse order it points one before it. languageIndex is
     * the key that hints are stored under.
     */
    private int currentIndex, languageIndex;
    /**
     * filledRows is the number of rows filled on the current page and the index of the next row to
     * fill. questionCount is the attempt's pack count, shown in the title next to the loaded
     * count.
     */
    private int filledRows, pageSize, questionCount;
    /**
     * Holds only QuestionRow objects, in display order, and always has exactly pageSize of them.
     */
    private ArrayList rows = new ArrayList();
    private PurchaseTable host;
    private TextStyle centerText;
    private QuestionRow currentRow;
    private boolean latinScript, tipShown;
    private String quizName;

    public ReviewAnswersPanel(PurchaseTable previous,
                              PurchaseTable callerPanel) {
        super("ReviewAnswers", previous, "base/trash.png");
        host = callerPanel;
        // Must run before the row loop, which reads pageSize.
        initSizes();
        settings = AppState.current();
        setBackground(Colors.BACKGROUND);
        rowsPanel = new LinearPanel(this, true);
        mainPanel = new LinearPanel(this, true);
        mainPanel.setBackground(Colors.BACKGROUND);
        mainPanel.add(rowsPanel, 100, 1);

        // Each row gets weight 20 and a divider of weight 1 after it, except the last row.
        for (int i = 0; i < pageSize; i++) {
            QuestionRow row = new QuestionRow(this);
            rows.add(row);
            rowsPanel.add(row, 20, 1);
            if (i != pageSize - 1) {
                Widget line = new Divider(rowsPanel);
                line.setBackground(Colors.DIVIDER);
                rowsPanel.add(line, 1, 2);
            }
        }
        LinearPanel navPanel = new LinearPanel(mainPanel, false);
        previousButton = new Button(navPanel, "base/previous.png", "base/previous_grey.png");
        previousButton.setListener(this);
        previousButton.setStyle(Button.PLAIN);
        nextButton = new Button(navPanel, "base/next.png", "base/next_grey.png");
        nextButton.setStyle(Button.PLAIN);
        nextButton.setListener(this);
        navPanel.add(previousButton, 50, 1);
        navPanel.add(nextButton, 50, 1);
        // navHeight is passed to the layout unscaled, unlike cellSpacing and padding.
        mainPanel.add(navPanel, navHeight, 2);
        setContent(mainPanel);
        centerText = Analytics.instance.newPaint();
        centerText.setAlignment(Align.CENTER);
    }

    /**
     * Leaves filledRows and currentIndex unchanged; callers reset those themselves.
     */
    private void clearRows() {
        for (Iterator t = rows.iterator(); t.hasNext(); ) {
            ((ReviewAnswersPanel.QuestionRow) t.next()).clearRow();
        }
    }

    /**
     * For an enabled question it hands the ListView an entry whose id is the level name, "_" and
     * the question number, e.g. level "L2" and number 14 give "L2_14". The page goes on only when
     * assignAnswer is next called. A disabled question goes straight to assignAnswer(null), so
     * runs of them fill rows synchronously.
     */
    private void loadQuestion(AbstractSlotEntry q, int pos) {
        if (q.isEnabled()) {
            int number = quiz.getQuestionNumber(q, pos);
            String id = quiz.getPack().getLevelName(quiz.getLevel())
                    + "_" + number;
            answerSink.addProgressEntry(settings.key, null,
                    quiz.getType(), quiz.getLevel(), id);
        } else {
            assignAnswer(null);
        }
    }

    /**
     * Returns false for the eight listed codes and true for any other code, including unknown
     * ones.
     */
    private boolean usesLatinScript(String language) {
        return !language.equals("ar")
                && !language.equals("hy")
                && !language.equals("ka")
                && !language.equals("hi")
                && !language.equals("fa")
                && !language.equals("th")
                && !language.equals("ur")
                && !language.equals("vi");
    }

    private void initSizes() {
        DeviceInfo info = Analytics.instance.getDevice();
        // Phones get 5 rows, large tablets 7 and other devices 6. The nav weight and cell spacing
        // follow the same three cases.
        pageSize = (info.isPhone()) ? 5 : (info.sizeClass == DeviceInfo.SizeClass.LARGE_TABLET) ? 7 : 6;
        navHeight = (info.isPhone()) ? 50
                : (info.sizeClass == DeviceInfo.SizeClass.LARGE_TABLET) ? 80 : 70;
        cellSpacing = info.scale((info.isPhone())? 40 :
                                (info.sizeClass == DeviceInfo.SizeClass.LARGE_TABLET) ? 60 : 50);
        padding = info.scale(5);
    }

    /**
     * Fills the next free row with questions[currentIndex] and then moves currentIndex one step in
     * the page direction. It does nothing when the page is full or the index is out of range.
     */
    public void assignAnswer(Object answer) {
        if (filledRows < rows.size() && currentIndex >= 0 && currentIndex < questions.length) {
            ReviewAnswersPanel.QuestionRow row = (ReviewAnswersPanel.QuestionRow) rows.get(filledRows);
            row.setQuestion(questions[currentIndex], currentIndex + 1);
            row.setAnswer(answer);
            filledRows++;
            int next = (reversed) ? --currentIndex : ++currentIndex;
            // Loading stops at the end of the questions or when the page is full. In both cases it
            // falls through to set the buttons.
            if (next >= 0 && next < questions.length
                    && filledRows < pageSize) {
                loadQuestion(questions[next], next);
                return;
            }
            // Forward, 12 questions, pageSize 5: after rows 0-4 next is 5, so previous is off (5 >
            // 5 is false) and next is on (5 < 12). Reverse: after 11 down to 7 next is 6, so
            // previous is on and next is off (6+5+1 is not below 12).
            if (reversed) {
                previousButton.setEnabled(next != -1);
                nextButton.setEnabled(currentIndex + pageSize + 1 < questions.length);
            } else {
                previousButton.setEnabled(next > pageSize);
                nextButton.setEnabled(currentIndex < questions.length);
            }
            // Forward, the first flag picks row 0 and the last flag picks the last row; in reverse
            // order the two are swapped. Both flags are then cleared so later loads select
            // nothing.
            if (selectFirstOnLoad && !reversed || selectLastOnLoad && reversed) {
                currentRow = (ReviewAnswersPanel.QuestionRow) rows.get(0);
                currentRow.notifyEditor();
            } else if (selectLastOnLoad && !reversed || selectFirstOnLoad && reversed) {
                currentRow = (ReviewAnswersPanel.QuestionRow) rows.get(rows.size() - 1);
                currentRow.notifyEditor();
            }
            selectFirstOnLoad = false;
            selectLastOnLoad = false;
            AppHolder.instance.repaint();
        }
    }

    @Override
    public void onClick(Widget item) {
        if (item == previousButton) {
            // Reverse order at -1 means question 0 is already shown; forward order at or below
            // pageSize means the first page is shown.
            if ((reversed && currentIndex == -1)
                    || (!reversed && currentIndex <= pageSize)) {
                return;
            }
            if (!reversed) {
                // Goes back over the current page and one more. With 12 questions and pageSize 5,
                // the last page holds questions 10-11 with currentIndex 12 and filledRows 2,
                // giving 12-7=5. In reverse order currentIndex already points at the previous
                // page.
                currentIndex -= pageSize + filledRows;
            }
        } else if (item == nextButton) {
            if ((reversed && (currentIndex + pageSize + 1 >= questions.length))
                    || (!reversed && (currentIndex >= questions.length))) {
                return;
            }
            clearRows();
            if (reversed) {
                // In reverse order going forward skips back over the current page and one more.
                // After the page 6 down to 2, currentIndex is 1 and filledRows 5, giving 11.
                currentIndex += pageSize + filledRows;
            }
        } else {
            return;
        }
        // load the new page
        clearRows();
        // One-based range for the title. Forward from currentIndex 5 with 12 questions gives 6-10.
        // Reverse from 6 gives 3-7; max keeps a short first page from starting below 1.
        int start = (reversed) ? currentIndex - pageSize + 2 : currentIndex + 1;
        int end = (reversed) ? currentIndex + 1 : Math.min(currentIndex + pageSize, questions.length);
        setTitle(quizName + " (" + questions.length + "/" + questionCount + ") : "
                + Math.max(1, start) + "-" + end);
        filledRows = 0;
        if (questions[currentIndex].isEnabled()) {
            loadQuestion(questions[currentIndex], currentIndex);
        } else {
            assignAnswer(null);
        }
    }

    @Override
    public void showTranslation(PurchaseTable previous, AbstractSlotEntry question, String country) {
        // The translation screen is shown only when there is a translated name or meaning. A
        // meaning alone is shown in place of the name.
        if (question == null) {
            return;
        }
        // One dialog is created on first use and reused; later calls only change its return
        // screen.
        if (translationDialog == null) {
            translationDialog = TranslationDialog.create(previous);
        } else {
            translationDialog.setReturnScreen(previous);
        }
        String name = quiz.getTranslatedName(question, country);
        String meaning = quiz.getTranslatedMeaning(question, country);
        if (name != null) {
            translationDialog.setName(country, name);
            translationDialog.setMeaning(country, meaning);
        } else if (meaning != null) {
            translationDialog.setName(country, meaning);
        } else {
            return;
        }
        translationDialog.update();
        AppHolder.instance.showScreen( translationDialog);
    }

    @Override
    protected void onAction() {
        // The action button hands the sink, the quiz level and the calling panel to
        // CacheScreen.confirmClearAll.
        app.game.files.CacheScreen.confirmClearAll(
                answerSink, quiz.getLevel(), host);
    }

    @Override
    public void onClose() {
        // The attempt is enabled only after onAnswer has run. The group is added once, and the
        // flag is cleared so a second close adds nothing.
        if (attempt.isEnabled()) {
            attempt.setEnabled( false);
            answerSink.addGroup(settings.key, quiz.getPack().getPackKey(), 
                    null, quiz.getLevel(), quiz.getLevel());
        }
    }

    @Override
    public void onRemoved() {
        super.onRemoved();
        // Clearing currentRow makes the editor callbacks do nothing after the panel leaves the
        // screen.
        currentRow = null;
        if (AppHolder.instance.getState().isActive() == false) {
            SessionController.getInstance().selectPack(-1);
        }
    }

    @Override
    public void showNext() {
        if (currentRow == null) {
            return;
        }
        int idx = rows.indexOf(currentRow);
        // In reverse order "next" moves toward row 0. At the page edge it sets the flag and turns
        // the page, so the editor then gets the matching edge row of the new page.
        if (reversed) {
            if (idx > 0) {
                currentRow = (QuestionRow) rows.get(idx - 1);
                currentRow.notifyEditor();
                return;
            }
        } else if (idx < filledRows - 1) {
            currentRow = (QuestionRow) rows.get(idx + 1);
            currentRow.notifyEditor();
            return;
        }
        selectFirstOnLoad = true;
        onClick(nextButton);
    }

    @Override
    public void openNotes() {
        if (currentRow != null) {
            // The editor is passed as the return screen, so closing the notes goes back to the
            // editor and not to this panel.
            currentRow.openNotes(answerEditor);
        }
    }

    @Override
    public void setPosition(int x, int y) {
        super.setPosition(x, y);
    }

    @Override
    public void setSize(int w, int h) {
        super.setSize(w, h);
    }

    @Override
    public void showPrevious() {
        if (currentRow == null) {
            return;
        }
        int idx = rows.indexOf(currentRow);
        if (reversed) {
            if (idx < filledRows - 1) {
                currentRow = (QuestionRow) rows.get(idx + 1);
                currentRow.notifyEditor();
                return;
            }
        } else if (idx > 0) {
            currentRow = (QuestionRow) rows.get(idx - 1);
            currentRow.notifyEditor();
            return;
        }
        selectLastOnLoad = true;
        onClick(previousButton);
    }

    @Override
    public void markSaved() {
        if (currentRow != null) {
            currentRow.markSaved();
            // The editor is refreshed after saving so it shows the confirmed text and colours.
            currentRow.notifyEditor();
        }
    }

    /**
     * Keeps each row's question, so rows still paint; with answer null, setSize loads no new icon
     * until setAnswer is called again.
     */
    public void clearAnswers(){
        for (int i=0;i<rows.size();i++){
            ReviewAnswersPanel.QuestionRow row =  (ReviewAnswersPanel.QuestionRow) rows.get(i);
            row.icon = null;
            row.answer = null;
        }
        if (answerEditor != null) {
            answerEditor.clear();
        }
    }

    public void loadAttempt(
            GameSession session, boolean reverse, ListView collector){
        quiz = session;
        attempt = session.getSession();
        answerSink = collector;
        clearRows();
        questionCount = attempt.getPackCount();
        // Sized from the attempt's offset, then filled by following indexOfPack from -1 until it
        // returns -1. If the chain ends early the array is cut to the number found.
        questions = new AbstractSlotEntry[attempt.getOffset()];
        if (questions.length > 0) {
            int id = attempt.indexOfPack(-1);
            int i = 0;
            for (; id != -1; i++, id = attempt.indexOfPack(id)) {
                questions[i] = attempt.getPackAt(id);
            }
            if (questions.length != i) {
                AbstractSlotEntry[] temp = new AbstractSlotEntry[i];
                System.arraycopy(questions, 0, temp, 0, temp.length);
                questions = temp;
            }
        }
        reversed = reverse;
        String language = attempt.getStore().getCode();
        // The key of the language code is the key under which answers and confirmations are
        // stored in each HintQuestion.
        languageIndex = StringHash.languageKey(language);
        latinScript = usesLatinScript(language);
        // Reverse order starts at the last question. With no questions nothing loads, and
        // currentIndex is -1 in reverse order.
        currentIndex = (reverse) ? questions.length - 1 : 0;
        filledRows = 0;
        if (reverse) {
            nextButton.setEnabled(false);
            previousButton.setEnabled(questions.length > pageSize);
        } else {
            nextButton.setEnabled(questions.length > pageSize);
            previousButton.setEnabled(false);
        }
        if (questions.length > 0) {
            loadQuestion(questions[currentIndex], currentIndex);
        }
        Table table = quiz.getPack();
        // The action button is hidden when the pack's table is read-only.
        setActionVisible(!table.isReadOnly());
        quizName = table.getEntryLabel(
                table.findEntry(language, StringHash.hash(table.getName())), quiz.getLevel());
        // For 12 questions and pageSize 5 the title shows 1-5 forward and 8-12 in reverse. With
        // one or no questions the range is left out.
        int start = Math.max(1, (reverse) ? questions.length - pageSize + 1 : 1);
        int stop = (reverse) ? questions.length : Math.min(questions.length, pageSize);
        setTitle(quizName + " (" + questions.length + "/" + questionCount + ")"
                + ((questions.length > 1) ? " : " + start + "-" + stop : ""));
        Analytics.instance.getEventLog().logEvent("review_questions");
    }

    /**
     * Null until a row first opens the editor.
     */
    public AnswerEditor getAnswerEditor(){
        return answerEditor;
    }
}
