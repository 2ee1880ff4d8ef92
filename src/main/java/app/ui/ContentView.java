/*
 * A one-method hook a screen calls so that its content view redraws from new data.
 */
package app.ui;

/**
 * A view a screen shows as its content. The screen calls onRefresh after new data was handed to
 * the view, so it brings its display up to date.
 */
public interface ContentView {
    void onRefresh();
}
