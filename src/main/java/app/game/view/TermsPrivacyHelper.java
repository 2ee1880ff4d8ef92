/*
 * Opens a content viewer that returns to the given screen and shows either the terms or the
 * privacy policy. Online it loads the page, and offline it shows a message that the internet is
 * needed. The terms page address ends with a code taken from AppState.store.
 */
package app.game.view;

import browser.ContentViewer;

import config.AppState;

import core.Analytics;

public abstract class TermsPrivacyHelper {

    public static void showLegalDocument(PurchaseTable returnScreen, boolean showTerms) {
        ContentViewer contentView = ContentViewer.create(AppHolder.instance.getHomeScreen());
        contentView.setReturnScreen(returnScreen);
        boolean onlineMode = Analytics.instance.isOnline();
        if (showTerms) {
            String storeCode = "apple";
            // GOOGLE and AMAZON map to their own lowercase codes, and any other store uses the
            // default code that the variable starts with.
            switch (AppState.store) {
                case GOOGLE:
                    storeCode = "google";
                    break;
                case AMAZON:
                    storeCode = "amazon";
                    break;
                default:
                    storeCode = "apple";
                    break;
            }
            if (onlineMode) contentView.loadUrl("Quizware Terms and Conditions", "http://apps.quizware.example/privacy/quizware_terms_and_conditions_" + storeCode + ".html");
            else contentView.showMessage("Quizware Terms and Conditions", "You need to be on the internet to read the Quizware terms and conditions", null);
        }
        else {
            if (onlineMode) contentView.loadUrl("Quizware Privacy Policy", "http://apps.quizware.example/privacy/quizware_privacy_policy.html");
            else contentView.showMessage("Quizware Privacy Policy", "You need to be on the internet to read the Quizware privacy policy", null);
        }
        contentView.prepare();
        AppHolder.instance.showScreen(contentView);
    }
}
