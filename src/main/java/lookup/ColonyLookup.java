package lookup;

import java.sql.SQLException;
import java.util.Collection;

/**
 * Finds a race's constructs (ShipDesigns in other mode), in a collection the caller may change.
 */
public interface ColonyLookup {

	Collection getColonies(int raceId) throws SQLException;
}
