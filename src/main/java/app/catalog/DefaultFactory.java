/*
 * Supplier whose get builds a new DefaultHandler on each call.
 */
package app.catalog;

import pack.Handler;
import pack.Supplier;

public class DefaultFactory implements Supplier {
    @Override
    public Handler get() {
        return new DefaultHandler();
    }
}
