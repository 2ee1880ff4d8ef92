/*
 * Something that writes its parameters into a ParamTarget, reports its name and can be closed.
 */
package binding;

/** A named set of numbered parameters that can be replayed into a ParamTarget. */
public interface ParamSource {
    void writeTo(ParamTarget target);

    String getName();

    void close();
}
