package game.view;

/**
 * Told when a turn report has been loaded.
 */
public interface TurnCallback {

	void onTurnLoaded(TurnReport report);
}
