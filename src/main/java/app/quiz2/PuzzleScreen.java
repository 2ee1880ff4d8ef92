package app.quiz2;

import app.catalog.AbstractPackList;
import app.catalog.PackHeader;

public class PuzzleScreen extends QuizScreen
{
    public PuzzleScreen(r6.view pView, p5.GameConfig pConfig)
    {
        super(pView, pConfig);
    }

    @Override
    public AbstractPackList getActiveSlot()
    {
        // Returns a new PackBody on every call.
        return new app.quiz.PackBody();
    }

    @Override
    public app.catalog.Record createGame(app.catalog.Header pHeader)
    {
        return new r6.PuzzleGame((game.GameState) getGameState(), (PackHeader)pHeader);
    }

    @Override
    public int getDifficulty()
    {
        // The current game must be a PuzzleGame, or this cast throws. Difficulty comes from its
        // tier.
        return app.catalog.TierTables.tierIndexB(((r6.PuzzleGame)currentGame2).getTier());
    }
}
