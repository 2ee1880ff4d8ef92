/*
 * Marker base for handlers that take serializer option callbacks.
 */
package app.catalog;

import game.OptionListener;

public abstract class BaseSessionHandler implements OptionListener {}
