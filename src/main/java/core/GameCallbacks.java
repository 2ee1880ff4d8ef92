package core;

import network.ServerListener;

/**
 * What a game view answers besides its data (app.catalog.CatalogListener): the server
 * connection's events, which the game manager delivers to its views on the UI thread.
 */
public interface GameCallbacks extends ServerListener {
}
