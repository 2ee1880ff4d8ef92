/*
 * Draws a list of packs as rows and turns taps into either opening a pack through the select
 * listener or trying to buy a leaf pack found under it. onSizeChanged derives row, image, icon and
 * label sizes from the view size and loads one image per pack; getContentHeight, onDraw and
 * handleTap rely on those values, so it must run after packs are set and before they are used.
 * setPacks only swaps the list, the starting value passed in and, optionally, the parent title;
 * sizes and images for a new list are computed at the next onSizeChanged. Type icons are loaded
 * only for game config 35.
 */
package app.game.files;

import app.catalog.ItemNode;
import app.catalog.ListView;
import config.GameConfig;
import core.Analytics;
import core.Colors;
import core.DeviceInfo;
import app.game.view.BaseGameView;
import app.game.view.PurchaseTable;
import app.question.AnswerTypes;
import question.QuestionTypes;
import text.TextFitter;
import store.SessionStore;
import input.touch.Align;
import input.touch.Canvas;
import input.touch.Image;
import java.util.ArrayList;
import java.util.Objects;

public class PackGrid extends PackScreenBase {
    /**
     * Indexed by type number; arrays of 7 and 8 leave room for types 1 to 6 and 1 to 5 used by
     * loadTypeIcons.
     */
    private Image[] answerTypeIcons;
    private Image[] questionTypeIcons;
    private int columnCount;
    private int cellWidth;
    private int rowGap;
    private int rowStride;
    private int padding;
    private int imageWidth;
    private int imageHeight;
    private Image[] packImages;
    private GameConfig config;
    private PackSelectListener pickListener;
    private int labelOffset;
    private int remainingWidth;
    private int labelMaxWidth;
    private int labelSpacing;

    public interface PackSelectListener {
        void onPackSelected(ItemNode item, PurchaseTable table);
    }

    /**
     * Creates the grid screen.
     */
    public PackGrid(BaseGameView gameView, PurchaseTable table, ListView listView, PackSelectListener selectListener, GameConfig gameConfig, SessionStore gameProgress, boolean purchaseEnabled) {
        super(gameView, table, listView, gameProgress);
        config = gameConfig;
        pickListener = selectListener;
        setBackground(null);
        answerTypeIcons = new Image[7];
        questionTypeIcons = new Image[8];
    }

    /**
     * Tries the type remembered in userData for this node's rank first, then falls back to a leaf
     * of any type.
     */
    private ItemNode findLeafPack(ItemNode node) {
        int maxRank = node.getRank();
        ItemNode found = findPackByType(node, userData.getSelectedPack(maxRank));
        if (found != null) {
            return found;
        }
        return findPackByType(node, 0);
    }

    // Traverses two levels below node to reach leaf pack matching type.
    private ItemNode findPackByType(ItemNode parent, int questionType) {
        // Type 0 acts as a wildcard that matches every leaf two levels down.
        boolean matchAny = questionType == 0;
        int scanCount = parent.getChildren().size();
        for (int childIndex = 0; childIndex < scanCount; childIndex++) {
            ItemNode candidate = (ItemNode) parent.getChildren().get(childIndex);
            Objects.requireNonNull(candidate.getItem());
            int subCount = candidate.getChildren().size();
            for (int leafIndex = 0; leafIndex < subCount; leafIndex++) {
                ItemNode leaf = (ItemNode) candidate.getChildren().get(leafIndex);
                if (matchAny || leaf.getRank() == questionType) {
                    leaf.getMax();
                    throw null;
                }
            }
        }
        return null;
    }

    private boolean canEnter(ItemNode item) {
        Objects.requireNonNull(item.getItem());
        throw null;
    }

    private boolean hasAnswerIcon(int type) {
        // Only config 35 gets type icons; type 127 lies outside the loops in loadTypeIcons, so it
        // is never loaded there.
        if (config.id != 35) {
            return false;
        }
        return type == 4 || type == 3 || type == 6 || type == 127;
    }

    private boolean hasQuestionIcon(int type) {
        if (config.id != 35) {
            return false;
        }
        return type == 4 || type == 3 || type == 127;
    }

    private void loadTypeIcons(int imageHeight) {
        String prefix;
        // With config 35 this loads question icons for types 3 and 4, and answer icons for 3, 4
        // and 6, each square at the given height.
        for (int index = 1; index <= 5; index++) {
            if (hasQuestionIcon(index)) {
                prefix = "shop_dv/question_type_" + QuestionTypes.typeName(index).toLowerCase() + ".png";
                questionTypeIcons[index] = Analytics.instance.loadImage(prefix, imageHeight, imageHeight);
            }
        }
        for (int index2 = 1; index2 <= 6; index2++) {
            if (hasAnswerIcon(index2)) {
                prefix = "shop_dv/answer_type_" + AnswerTypes.typeName(index2).toLowerCase() + ".png";
                answerTypeIcons[index2] = Analytics.instance.loadImage(prefix, imageHeight, imageHeight);
            }
        }
    }

    // Height of all rows plus the top gap.
    @Override
    public int getContentHeight() {
        // Example: 4 packs with rowStride 110 and rowGap 10 give 4 * 110 + 10 = 450.
        int itemCount = packs.size();
        int total = rowStride * itemCount;
        return total + rowGap;
    }

    /**
     * Draws the pack rows.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int packCount = packs.size();
        int rowY = top + rowGap;
        centerText.setColor(Colors.BACKGROUND);
        centerText.setAlign(Align.CENTER);
        // Offset that centers the image in the cell: cellWidth 100 and imageWidth 80 give 10.
        int imageTop = (cellWidth - imageWidth) / 2;
        // With no packs only the base class drawing is done.
        if (packCount <= 0) {
            return;
        }
        ItemNode firstChild = (ItemNode) packs.get(0);
        firstChild.getSubtitle();
        centerText.setAlign(Align.CENTER);
        canvas.drawSprite(packImages[0], left + padding, rowY + imageTop);
        Objects.requireNonNull(firstChild.getItem());
        throw null;
    }

    /**
     * Handles image, spacing, and text scaling.
     */
    @Override
    public void onSizeChanged(int width, int height) {
        super.onSizeChanged(width, height);
        strokeText.setColor(Colors.BACKGROUND);
        DeviceInfo layout = Analytics.instance.getDevice();
        rowGap = layout.scale(0);
        padding = layout.scale(5);
        int strokeSize = layout.scale(2);
        columnCount = strokeSize;
        strokeText.setStrokeWidth(strokeSize);
        // Seven rows fit in one view height: height 700 gives cellWidth 100 and rowStride 100 plus
        // rowGap.
        cellWidth = height / 7;
        rowStride = cellWidth + rowGap;
        packImages = new Image[packs.size()];
        double ratio = (double) cellWidth;
        Double.isNaN(ratio);
        // Image is 80% of the cell and the icon height 55% of the image: cell 100 gives 80 and 44.
        imageWidth = (int) (ratio * 0.8d);
        double d3 = (double) imageWidth;
        Double.isNaN(d3);
        imageHeight = (int) (d3 * 0.55d);
        // Space for the image, two type icons and four paddings; if it exceeds half the width,
        // both sizes are scaled by 0.5 / ratio. Example: 80, 44 and padding 5 give 188; at width
        // 300 the ratio is about 0.627, so sizes become 63 and 35 and the total 153.
        int packsWidth = imageWidth + (imageHeight * 2) + (padding * 4);
        double d4 = (double) packsWidth;
        double d5 = (double) width;
        Double.isNaN(d4);
        Double.isNaN(d5);
        double ratio2 = d4 / d5;
        if (ratio2 > 0.5d) {
            double d6 = (double) imageWidth;
            double d7 = 0.5d / ratio2;
            Double.isNaN(d6);
            imageWidth = (int) (d6 * d7);
            double d8 = (double) imageHeight;
            Double.isNaN(d8);
            imageHeight = (int) (d8 * d7);
            packsWidth = imageWidth + (imageHeight * 2) + (padding * 4);
        }
        double d9 = (double) imageWidth;
        Double.isNaN(d9);
        labelOffset = (int) (d9 * 0.7d);
        // Width left for the pack name after the image and icons.
        remainingWidth = width - packsWidth;
        double d10 = (double) cellWidth;
        Double.isNaN(d10);
        labelSpacing = (int) (0.7d * d10);
        // Label size starts at 70% of the cell; each name's fitted size times 0.97 becomes the
        // limit for the next name, and half of the final value is the text size.
        for (int packIndex = 0; packIndex < packs.size(); packIndex++) {
            packImages[packIndex] = Analytics.instance.loadImage(packIconPath((ItemNode) packs.get(packIndex)), imageWidth, imageWidth);
            String packName = ((ItemNode) packs.get(packIndex)).getSubtitle();
            double scale = TextFitter.fitTextSize(packName, remainingWidth - (labelOffset / 2), labelSpacing, centerText);
            labelSpacing = (int) (scale * 0.97d);
        }
        labelMaxWidth = labelSpacing / 2;
        centerText.setSize(labelMaxWidth);
        loadTypeIcons(imageHeight);
    }

    /**
     * Handles tap by pack row and horizontal position.
     */
    public void handleTap(int touchX, int touchY) {
        // Row index: with rowStride 110 and rowGap 10, touchY 215 gives 205 / 110 = row 1.
        int gridY = touchY - rowGap;
        int packIndex = gridY / rowStride;
        if (packIndex < packs.size()) {
            // The left zone up to imageWidth + 2 * padding and the right zone from width -
            // imageHeight - 2 * padding open the pack; with width 300, image 63, icon 35 and
            // padding 5 that means x at most 73 or at least 255.
            boolean tappedPack = touchX <= imageWidth + (padding * 2) || touchX >= (width - imageHeight) - (padding * 2);
            ItemNode selectedPack = (ItemNode) packs.get(packIndex);
            // Packs without a child list ignore taps.
            if (selectedPack.getChildren() != null) {
                if (tappedPack) {
                    pickListener.onPackSelected(selectedPack, null);
                    return;
                }
                // A middle tap goes for a leaf pack; when none is found nothing happens.
                ItemNode leafPack = findLeafPack(selectedPack);
                if (leafPack != null) {
                    if (!canEnter(leafPack)) {
                        // If the preferred leaf cannot be entered, the first leaf of any type is
                        // used instead.
                        leafPack = findPackByType(selectedPack, 0);
                        int rank = leafPack.getRank();
                        userData.getSelectedPack(rank);
                    }
                    tryPurchase(leafPack, 0);
                }
            }
        }
    }

    public String packIconPath(ItemNode item) {
        String rawName = item.getTitle();

        // "@skill" uses the file name "Skill"; "Fruit" and "Sport" map to fixed quiz images; any
        // other title is used as the file name under pack_icons.
        if (rawName.equals("@skill")) {
            rawName = "Skill";
        } else if (rawName.equals("Fruit")) {
            return "quiz/packimages/pack_033.jpg";
        } else if (rawName.equals("Sport")) {
            return "quiz/packimages/pack_010.jpg";
        }
        return "shop_dv/pack_icons/" + rawName + ".jpg";
    }

    public void setPacks(ItemNode selectedNode, ArrayList packList, boolean resetScroll, int difficulty) {
        packs = packList;
        // The difficulty passed in is kept as the base class's initialPosition.
        initialPosition = difficulty;
        // A non-null node sets the parent title to its subtitle and the parent subtitle to its
        // icon path; a null node leaves both unchanged.
        if (selectedNode != null) {
            parentScreen.setTitle(selectedNode.getSubtitle());
            String icon = packIconPath(selectedNode);
            parentScreen.setSubtitle(icon);
        }
    }
}
