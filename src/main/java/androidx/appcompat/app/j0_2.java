package androidx.appcompat.app;

/** Decompiler helper: marks a value the removed code needed; the path after it was never run. */
public final class j0_2 {
    public static void a(Object o) {
        if (o == null) throw new NullPointerException();
    }
}
