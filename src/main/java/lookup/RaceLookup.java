package lookup;

import game.model.Player;

import java.sql.SQLException;

/**
 * Finds a race by its id, for the rip current web of RaceWebCache.
 */
public interface RaceLookup {

	Player getRace(int raceId) throws SQLException;
}
