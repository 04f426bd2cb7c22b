/*
 * Fills a PlanetListModel from game data. For each known star system it builds a Planet, then one
 * TacticalGroup per player present there, holding a TacticalUnit for each of that player's
 * editable units. Systems without a grid system or marker are skipped. A planet enters the model
 * only if at least one group was added. While walking units it also totals the viewing player's
 * base capacity and, through countPopulation, records the viewer's colony sizes as the planet's
 * send info.
 */
package colony.list;

import galaxy2.HexCell;

import game.model.Player;
import game.model.Ship;
import game.model.ShipData;
import game.model.ShipDesign;

import game.ui.Game;

import game.view.RaceDb;
import game.view.StarSystem;

import search.SearchNode;

import galaxy.FleetSummary;

import java.util.ArrayList;
import java.util.Iterator;

public class PlanetListBuilder
{
    public final void build(PlanetListModel model,
                            RaceDb raceDb,
                            Game game,
                            int playerId)
    {
        // Clearing first fires a change event and makes build a full replacement rather than an
        // append.
        model.clear();
        for (StarSystem system : (ArrayList<StarSystem>) raceDb.getSystems())
        {
            ArrayList playerList = raceDb.getPlayersAt(system.getCoords());
            HexCell location = system.getCoords();
            Planet planet = buildPlanet(location, system, game);

            if (planet == null)
                continue;
            for (Player player : (ArrayList<Player>) playerList)
            {
                // Reset per player; the total is stored only for the viewing player, and only when
                // that player ended up with a group.
                int myPoints = 0;
                TacticalGroup group = null;
                for (ShipData shipData : (ArrayList<ShipData>) player.getUnitsAt(location, false, true))
                {
                    // Non-editable entries are skipped before the cast, so only ShipDesign
                    // instances become units.
                    if(!shipData.isEditable())
                        continue;
                    ShipDesign design = (ShipDesign)shipData;
                    // Only units whose own player id equals playerId count toward myPoints.
                    if (design.getPlayerId() == playerId)
                        myPoints += design.getBaseCapacity();
                    // The group is created on the first editable unit. A player with none
                    // therefore adds no group, and population is counted once per player.
                    // countPopulation sets the planet's send info only from playerId's own entries.
                    if (group == null)
                    {
                        int pop = countPopulation(player.getColoniesAt(location), planet, playerId);
                        group = new TacticalGroup(player.getName(), pop);
                    }
                    group.addUnit(createUnit(design));
                }
                if(group != null)
                {
                    if(player.getPlayerId() == playerId)
                        planet.setMyPoints(myPoints);
                    planet.addGroup(group);
                }
            }
            // Planets that gained no group are dropped.
            if(planet.getGroupCount() > 0)
                model.addPlanet(planet);
        }
    }

    private Planet buildPlanet(HexCell coord, StarSystem system, Game game)
    {
        // A null from either the grid lookup or the marker lookup keeps the system out of the
        // list.
        galaxy2.StarSystem gridSystem = game.getGalaxy().getSystem(coord.getX(), coord.getY());
        if (gridSystem == null)
            return null;
        SearchNode marker = game.getMarker(coord);
        if (marker == null)
            return null;

        FleetSummary fleet = system.getFleetInfo();
        int totalPoints = 0;
        if (fleet != null)
        {
            totalPoints = fleet.getShipCost();
        }

        // The fleet limit is twice the richness, e.g. richness 7 gives 14.
        int fleetMax = gridSystem.getRichness()*2;
        // Owner comes from the marker's frame name, tax from its cost, legs from its depth, cut
        // off from isReached and always open from isPruned.
        return new Planet(system.getSystemName(), marker.getFrameName(), coord.getX(), coord.getY(),
                          marker.getCost(), marker.getDepth(), marker.isReached(), marker.isPruned(),
                          totalPoints, fleetMax);
    }

    private TacticalUnit createUnit(ShipDesign design)
    {
        String desc = design.getStatistics().getSummary();
        // In other mode the label is the mode name and points are the count of type-0 units;
        // otherwise the label is the statistics summary and points are base capacity. The
        // other-mode flag is passed on as armed.
        if(design.isOtherMode())
            desc = design.getModeName();
        int points = design.getBaseCapacity();
        if(design.isOtherMode())
            points = design.getUnitsOfType(0).size();
        return new TacticalUnit(design.getName(), desc,
                                points, design.getDamagedPercent(),
                                design.isOtherMode());
    }

    /**
     * Returns the sum of every colony's ship count here, across all players. For playerId's
     * colonies it also tracks the total, the largest, and whether any holds at least 5 but fewer
     * than its max, e.g. own colonies of 3 and 8 (max 10) give setSendInfo(8, 11, true).
     */
    private int countPopulation(ArrayList colonies, Planet planet, int playerId)
    {
        int pop = 0;
        int myTotal = 0;
        int largest = 0;
        boolean canSend = false;
        for (Iterator i = colonies.iterator(); i.hasNext();)
        {
            Ship colony = (Ship) i.next();
            if(colony.getPlayerId() == playerId)
            {
                myTotal += colony.getShipCount();
                if(colony.getShipCount() > largest)
                {
                    largest = colony.getShipCount();
                }
                if(colony.getShipCount() >= 5 && colony.getShipCount() < colony.getMaxCount())
                    canSend = true;
            }
            pop += colony.getShipCount();
        }
        // The planet keeps its earlier send info when the viewer has no colonists in this list.
        if (myTotal > 0)
            planet.setSendInfo(largest, myTotal, canSend);
        return pop;
    }
}
