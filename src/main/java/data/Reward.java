/*
 * Holds one immutable reward id; nothing checks its value.
 */
package data;

/** A reward the player may claim for a game: its id; ids below 10000 are hint rewards. */
public class Reward {
    public final int id;

    public Reward(int id) {
        this.id = id;
    }
}
