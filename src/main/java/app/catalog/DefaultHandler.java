package app.catalog;

import pack.Handler;

/**
 * The quiz's pack record, made by DefaultFactory for each row of a pack list.
 */
public class DefaultHandler extends QuizPack implements Handler {
}
