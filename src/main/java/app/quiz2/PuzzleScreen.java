package app.quiz2;

import app.catalog.AbstractPackList;
import app.catalog.PackHeader;
import app.catalog.GameSession;

public class PuzzleScreen extends QuizScreen
{
    public PuzzleScreen(store.SessionStore model, config.GameConfig config)
    {
        super(model, config);
    }

    @Override
    public AbstractPackList getActiveSession()
    {
        // Returns a new PackBody on every call.
        return new app.quiz.PackBody();
    }

    /** 1 while the answer panel holds a whole answer, else 0. */
    @Override
    public int getAnswerState()
    {
        return canContinue() ? 1 : 0;
    }

    @Override
    public app.catalog.Record createGame(app.catalog.Header pHeader)
    {
        GameSession game = new GameSession((store.SessionStore) getGameState(), (PackHeader)pHeader);
        // A new game (New game, game over's New game) is the current level again from its start.
        if (pHeader.isPrimary() && currentGameSession != null)
            game.startOver(currentGameSession, getGameManager());
        return game;
    }

    @Override
    public int getDifficulty()
    {
        // Difficulty comes from the current game's tier.
        return app.catalog.TierTables.tierIndexB(currentGameSession.getTier());
    }
}
