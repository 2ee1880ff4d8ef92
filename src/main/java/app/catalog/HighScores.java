/*
 * Creates one Ranking per difficulty up front, all of the same size, and routes each score to the
 * ranking of its difficulty.
 */
package app.catalog;

/**
 * The best results per difficulty (0..9), each a Ranking of Ranking.DEFAULT_SIZE slots; the
 * settings store them under the high_score.* keys.
 */
public class HighScores {
    public static final int DIFFICULTIES = 10;
    private final Ranking[] rankings = new Ranking[DIFFICULTIES];

    private HighScores() {
        for (int i = 0; i < DIFFICULTIES; i++)
            rankings[i] = new Ranking(Ranking.DEFAULT_SIZE);
    }

    public static HighScores create() {
        return new HighScores();
    }

    public Ranking[] getRankings() {
        return rankings;
    }

    public Ranking getRanking(int difficulty) {
        // difficulty must be 0 to 9; any other value throws ArrayIndexOutOfBoundsException.
        return rankings[difficulty];
    }

    /** Enters a score; its position in the difficulty's ranking, or -1 when it did not place. */
    public int submit(int difficulty, int score) {
        // Same 0 to 9 range as getRanking; whether the score places is decided by Ranking.insert.
        return rankings[difficulty].insert(score);
    }
}
