package app.config;

/**
 * Paths on the game's server.
 */
public final class GamePaths {

	/** The server path segment of this game. */
	public static final String gameName = "ripspace";

	private GamePaths() {
	}
}
