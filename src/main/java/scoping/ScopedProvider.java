/*
 * Wraps a Provider so that its delegate is called at most once, and the first result is cached and
 * returned on every later get. wrap returns an existing ScopedProvider unchanged instead of
 * wrapping it twice.
 */
package scoping;

import javax.inject.Provider;

public final class ScopedProvider implements Provider {

    /**
     * A private sentinel instead of null, so a null result from the delegate is cached too.
     */
    private static final Object UNINITIALIZED = new Object();

    public static Provider wrap(Provider provider) {
        Checks.checkNotNull(provider);
        return (provider instanceof ScopedProvider) ? provider : new ScopedProvider(provider);
    }

    /**
     * Volatile so that a thread reading outside the lock sees a fully published value.
     */
    private volatile Object instance = UNINITIALIZED;
    private volatile Provider delegate;

    private ScopedProvider(Provider provider) {
        this.delegate = provider;
    }

    // Double-checked locking: the delegate is asked once, then released.
    @Override
    public Object get() {
        Object value = this.instance;
        Object uninitialized = UNINITIALIZED;
        if (value == uninitialized) {
            synchronized (this) {
                value = this.instance;
                if (value == uninitialized) {
                    value = this.delegate.get();
                    // A reentrant get on the same thread during delegate.get may already have
                    // stored a value, so the field is checked again.
                    this.instance = resolveOnce(this.instance, value);
                    // The delegate is released once the value is stored, because later calls never
                    // read it.
                    this.delegate = null;
                }
            }
        }
        return value;
    }

    // A recursive call may only have stored the same value that is being stored now.
    public static Object resolveOnce(Object current, Object resolved) {
        if (current == UNINITIALIZED || current == resolved) {
            return resolved;
        }
        throw new IllegalStateException("Scoped provider was invoked recursively returning different results: " + current + " & " + resolved + ". This is likely due to a circular dependency.");
    }
}
