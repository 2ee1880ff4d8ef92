/*
 * Marker interface: a javax.inject Provider that adds no members of its own.
 */
package scoping;

import javax.inject.Provider;

public interface ScopeProvider extends Provider {
}
