package core;

/** Told by the LocaleManager when the locale or the app's offers may have changed. */
public interface LocaleListener {
    void onPromoCheck();
}
