package input.touch;

/** Something a gesture can be bound to (TouchEvent.setTarget). */
public interface TouchTarget {
}
