/*
 * Processes a ship and finds ships in a sector of a RaceDb or at a single cell.
 */
package drones;

import game.model.ShipData;
import game.view.RaceDb;
import galaxy2.HexCell;

import java.util.Collection;

/**
 * Queries and updates for ships.
 */
public interface ShipQuery {
    void processShip(ShipData ship);

    Collection findShipsInSector(RaceDb targetDb, HexCell gridCoords, boolean localOnly);

    Collection findShipsAt(HexCell coord, boolean includeShips);
}
