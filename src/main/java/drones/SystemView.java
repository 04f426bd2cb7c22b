/*
 * Builds a per-system picture of what sits at a galactic location. Each view holds the planet tile
 * grid for the current or historical time, the ships and drones there in a seeded random order,
 * lookup maps by solar cell, an epic-bloom flagship and one candidate ship near it. The two static
 * factories walk race items, keep only those in a system, create one view per galactic cell and
 * skip cells that have no StarSystem summary. Callers then read the lists, search ships by id or
 * fleet, and rank other fleets' ships by route distance.
 */
package drones;

import game.model.Drone2;
import game.model.ShipData;
import game.model.ShipDesign;
import game.view.RaceDb;
import game.view.StarSystem;
import galaxy2.Galaxy;
import galaxy2.HexCell;
import galaxy2.TileGrid;
import gametime.GameCalendar;
import util.MersenneTwister;
import app.report.OrderLink;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

public class SystemView {
    private TileGrid tileGrid;
    private HexCell location;
    private ArrayList ships;
    /**
     * Maps a solar cell key to the ship there; when two ships share a cell, the later one wins.
     */
    private HashMap shipsByKey;
    /**
     * The last epic-bloom-mode ship seen in init, or null if there was none.
     */
    private ShipDesign flagship;
    /**
     * Holds a fleet id, not a ship id: the single combat ship near the flagship, or -1.
     */
    private int closestShipId = -1;
    private ArrayList drones;
    private HashMap dronesByKey;

    /**
     * Returns one view per galactic cell where the given race has an item in a system. A null
     * raceDb or a race entry with no order throws, an unknown race gives an empty list, and a cell
     * with no summary is reported on standard output and skipped.
     */
    public static final ArrayList getSystemViewsForPlayer(Galaxy galaxy,
                                                          RaceDb raceDb,
                                                          int raceId,
                                                          Collection systems,
                                                          boolean currentTime) {
        if (raceDb == null) {
            throw new RuntimeException("Illegal param, null raceDb to getSolarInfoesForPlayer");
        }

        ArrayList results = new ArrayList();
        if (raceDb.getRaceTurnDetails(raceId) == null) {
            return results;
        }

        if (raceDb.getRaceTurnDetails(raceId).getOrder() == null) {
            throw new RuntimeException("Illegal param, raceDb.getByRaceId(" + raceId + ").getRace() gave null getSolarInfoesForPlayer");
        }

        Collection items = raceDb.getRaceTurnDetails(raceId).getOrder().getItems();

        // Tracks the cell keys already seen; the first item in a cell fixes that view's
        // coordinates, and later items in the same cell are ignored.
        HashMap keysTaken = new HashMap();

        for (Iterator it = items.iterator(); it.hasNext();) {
            ShipData current = (ShipData) it.next();
            if (current.isInSystem() && !keysTaken.containsKey(current.getGalacticCell().toKey())) {
                keysTaken.put(current.getGalacticCell().toKey(), "done");

                HexCell galHex = current.getGalacticCell();
                if (!current.isInSystem())
                    galHex = new HexCell(0, 0);

                StarSystem summary = StarSystem.find(systems, galHex);

                if (summary == null) {
                    System.out.println("NULL TurnReportSystemSummary for " + galHex);
                } else {
                    SystemView view = new SystemView();
                    view.init(galaxy, current.getGalacticX(), current.getGalacticY(), raceDb, summary, currentTime);
                    results.add(view);
                }
            }

        }

        return results;
    }

    /**
     * Works like getSystemViewsForPlayer but over every race. The set of seen cells is shared
     * across races, so a system holding several races' ships still gets a single view, placed at
     * the first item met.
     */
    public static final ArrayList getSystemViewsForAll(Galaxy galaxy,
                                                       RaceDb raceDb,
                                                       ArrayList systems,
                                                       boolean currentTime) {

        ArrayList results = new ArrayList();
        HashMap keysTaken = new HashMap();

        for (Iterator it = raceDb.getAllTurnDetails().iterator(); it.hasNext();) {
            OrderLink link = (OrderLink) it.next();
            for (Iterator items = link.getOrder().getItems().iterator(); items.hasNext();) {
                ShipData current = (ShipData) items.next();
                if (current.isInSystem()) {
                    Integer key = current.getGalacticCell().toKey();
                    if (keysTaken.get(key) != null) {
                        continue;
                    }
                    keysTaken.put(key, "done");

                    HexCell galHex = current.getGalacticCell();
                    if (!current.isInSystem())
                        galHex = new HexCell(0, 0);

                    StarSystem summary = StarSystem.find(systems, galHex);

                    if (summary == null) {
                        System.out.println("Got an item (galHex " + galHex + ") that is not in the system summary, so may get missing system infos.");
                        continue;
                    }

                    SystemView view = new SystemView();
                    view.init(galaxy, current.getGalacticX(), current.getGalacticY(), raceDb, summary, currentTime);
                    results.add(view);
                }
            }
        }

        return results;
    }

    public final HexCell getLocation() {
        return location;
    }

    /**
     * Resets every list and map, so a view is filled once here. If the galaxy has no system at
     * these coordinates, the tile grid stays null and the ship and drone lists stay empty.
     */
    private void init(Galaxy galaxy, int xLoc, int yLoc, RaceDb raceDb, StarSystem summary, boolean currentTime) {
        location = new HexCell(xLoc, yLoc);
        ships = new ArrayList();
        shipsByKey = new HashMap();
        drones = new ArrayList();
        dronesByKey = new HashMap();

        // The summary supplies the time the tile grid is refreshed to: current time, or historical
        // time when currentTime is false.
        GameCalendar turnTime = summary.getCurrTime();
        if (!currentTime)
            turnTime = summary.getHistTime();

        galaxy2.StarSystem system = galaxy.getSystem(xLoc, yLoc);
        if (system != null) {
            tileGrid = system.createPlanets();
            tileGrid.refresh(turnTime);
            // Planets are created fresh from the galaxy system, and the db then fills their tiles
            // for these coordinates.
            raceDb.populateTiles(tileGrid, system.getCoordinates());

            //Populate our ships and drones lists:
            // Randomize the lists
            MersenneTwister gen = new MersenneTwister(summary.getHistTurnGoNum());
            for (Iterator i = raceDb.getUnitsAt(new HexCell(xLoc, yLoc)).iterator(); i.hasNext();) {
                Object next = i.next();

                if (((ShipData) next).isEditable()) {
                    ShipDesign ship = (ShipDesign) next;
                    // An epic-bloom ship becomes the flagship and applies its effect to the grid;
                    // each such ship applies its effect, but only the last one seen stays as
                    // flagship.
                    if (ship.isEpicBloomMode()) {
                        flagship = ship;
                        TileGrid grid = getTileGrid();
                        grid.applyEffect(ship);
                    }
                    int pos = 0;
                    if (ships.size() > 0) {
                        pos = gen.nextInt(ships.size());
                        ships.add(pos, ship);
                    } else
                        ships.add(ship);

                    shipsByKey.put(ship.getSolarCell().toKey(), ship);
                }

                // Checked separately from isEditable, and only locked items are cast to drones;
                // each drone is moved on the tile grid as soon as it is listed.
                if (((ShipData) next).isLocked()) {
                    Drone2 drone = (Drone2) next;

                    int pos = 0;
                    if (drones.size() > 0) {
                        pos = gen.nextInt(drones.size());
                        drones.add(pos, drone);
                    } else
                        drones.add(drone);

                    dronesByKey.put(drone.getSolarCell().toKey(), drone);
                    moveDrone(drone);
                }
            }
        }
        // The closest-ship search runs only after every ship is listed, because it scans the whole
        // ship list.
        if (flagship != null)
            updateClosestShip(flagship);
    }

    /**
     * Delegates the drone's move to the tile grid, so it needs a view whose system was found in
     * init.
     */
    public final void moveDrone(Drone2 drone) {
        TileGrid grid = getTileGrid();
        grid.applyMove(drone);
    }

    public final ArrayList getShips() {
        return ships;
    }

    public final ArrayList getDrones() {
        return drones;
    }

    /**
     * Appends at the end without reshuffling, without adding to the solar-cell map and without
     * moving the drone on the grid.
     */
    public final void registerDrone(Drone2 drone) {
        getDrones().add(drone);
    }

    /**
     * Scans this system's ships in list order; returns null when no ship has the id.
     */
    public final ShipDesign getShipById(int shipId) {
        for (Iterator i = getShips().iterator(); i.hasNext();) {
            ShipDesign ship = (ShipDesign) i.next();
            if (ship.getShipId() == shipId) {
                return ship;
            }
        }
        return null;
    }

    public final TileGrid getTileGrid() {
        return tileGrid;
    }

    /**
     * Returns ships of other fleets sorted nearest first by estimated route distance from the
     * source; ships that share the source's fleet id are left out. Each ship goes before the first
     * entry whose distance is not smaller, so on a tie the newer ship comes first: distances [2,
     * 5] plus a new 5 gives position 1 and [2, 5new, 5old].
     */
    public final ArrayList getShipsNearby(ShipDesign source) {
        TileGrid grid = getTileGrid();
        ArrayList shipsAtSystem = getShips();
        ArrayList resultShips = new ArrayList();
        ArrayList resultDists = new ArrayList();
        MoveRoute routeEstimator = new MoveRoute(grid);

        for (Iterator j = shipsAtSystem.iterator(); j.hasNext();) {
            ShipDesign shipTo = (ShipDesign) j.next();

            if (shipTo.getFleetId() == source.getFleetId()) { // skip it
            } else {
                // find distance;
                int dist = routeEstimator.estimateDistance(source.getSolarCell(), shipTo.getSolarCell());
                // find where to insert
                int pos = 0;
                for (Iterator i = resultDists.iterator(); i.hasNext();) {
                    Integer next = (Integer) i.next();
                    if (next.intValue() < dist) {
                        pos++;
                    } else {
                        break;
                    }
                }
                resultShips.add(pos, shipTo);
                resultDists.add(pos, new Integer(dist));
            }
        }
        return resultShips;
    }

    /**
     * Plain hex distance from the source to the trade-gate-mode ship of the source's own fleet; -1
     * when that fleet has no such ship here.
     */
    public final int distanceToShip(ShipDesign source) {
        ShipDesign shipTo = getShipWithFleetId(source.getFleetId());

        if (shipTo == null)
            return -1;

        HexCell loc1 = source.getSolarCell();
        HexCell loc2 = shipTo.getSolarCell();

        return loc1.distance(loc2.getX(), loc2.getY());
    }

    /**
     * Only ships in trade-gate mode match; the first one in the shuffled list order is returned.
     */
    public final ShipDesign getShipWithFleetId(int fleetId) {
        ArrayList shipsAtSystem = getShips();
        for (Iterator j = shipsAtSystem.iterator(); j.hasNext();) {
            ShipDesign shipTo = (ShipDesign) j.next();
            if (shipTo.isTradeGateMode() && shipTo.getFleetId() == fleetId) {
                return shipTo;
            }
        }
        return null;
    }

    public final ShipDesign getFlagship() {
        return flagship;
    }

    public final int getClosestShipId() {
        return closestShipId;
    }

    // Finds the one combat-mode ship within 5 of a bloom-ready flagship;
    // stays -1 when there is none or more than one.
    private void updateClosestShip(ShipDesign flagship) {
        closestShipId = -1;

        if (!flagship.isBloomReady())
            return;

        for (Iterator j = getShips().iterator(); j.hasNext();) {
            ShipDesign ship = (ShipDesign) j.next();
            // The id starts at -1, so ships with fleet id -1 are skipped. After a match, further
            // ships of the same fleet do not count as a second candidate. Example: fleet 3 at
            // distances 4 and 2 with fleet 8 at 7 gives 3; moving fleet 8 to 5 gives -1.
            if (ship.getFleetId() == closestShipId)
                continue;
            if (ship.isEpicBloomMode())
                continue;
            if (!ship.isCombatMode())
                continue;
            HexCell loc1 = flagship.getSolarCell();
            HexCell loc2 = ship.getSolarCell();
            if (loc1.distance(loc2.getX(), loc2.getY()) <= 5) {
                if (closestShipId == -1)
                    closestShipId = ship.getFleetId();
                else {
                    closestShipId = -1;
                    return;
                }
            }
        }
    }
}
