package game;

/** The tuner of a grid layout: its base and limit are column counts. */
public class GridLayoutTuner extends LayoutTuner {
}
