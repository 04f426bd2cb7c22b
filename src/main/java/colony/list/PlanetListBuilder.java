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

/**
 * Fills a PlanetListModel from the race database. It adds one Planet per system known to both the
 * grid and the marker lookup, and keeps only planets that end up with at least one group.
 */
public class PlanetListBuilder
{
    public final void build(PlanetListModel model,
                            RaceDb raceDb,
                            Game game,
                            int playerId)
    {
        // addPlanet fires no event, so listeners learn of the new contents only when rebuild sorts
        // afterwards.
        model.clear();
        for (StarSystem system : (ArrayList<StarSystem>) raceDb.getSystems())
        {
            ArrayList playerList = raceDb.getPlayersAt(system.getCoords());
            HexCell location = system.getCoords();
            Planet planet = buildPlanet(location, system, game);

            // Systems with no grid system or no marker are skipped entirely.
            if (planet == null)
                continue;
            for (Player player : (ArrayList<Player>) playerList)
            {
                int myColonistCapacity = 0;
                TacticalGroup group = null;
                for (ShipData shipData : (ArrayList<ShipData>) player.getUnitsAt(location, false, true))
                {
                    // Only editable entries are counted; each one is cast to ShipDesign.
                    if(!shipData.isEditable())
                        continue;
                    ShipDesign design = (ShipDesign)shipData;
                    // Capacity counts only designs owned by playerId, whichever player's group
                    // they fall in.
                    if (design.getPlayerId() == playerId)
                        myColonistCapacity += design.getBaseCapacity();
                    // The group is created on the first editable unit. A player with none
                    // therefore adds no group, and population is counted once per player.
                    // countShips sets the planet's send info only from playerId's own entries.
                    if (group == null)
                    {
                        int pop = countShips(player.getShipsAt(location), planet, playerId);
                        group = new TacticalGroup(player.getName(), pop);
                    }
                    group.addUnit(createUnit(design));
                }
                if(group != null)
                {
                    // My points come only from the group of the player whose id is playerId.
                    if(player.getPlayerId() == playerId)
                        planet.setMyPoints(myColonistCapacity);
                    planet.addGroup(group);
                }
            }
            if(planet.getGroupCount() > 0)
                model.addPlanet(planet);
        }
    }

    /**
     * Returns null when the grid has no system or there is no marker at coord. Fleet max is twice
     * the grid system's richness; richness 4 gives 8. Total points stay 0 when there is no fleet
     * info.
     */
    private Planet buildPlanet(HexCell coord, StarSystem system, Game game)
    {
        galaxy2.StarSystem marker = game.getGalaxy().getSystem(coord.getX(), coord.getY());
        if (marker == null)
            return null;
        SearchNode node = game.getMarker(coord);
        if (node == null)
            return null;

        FleetSummary fleet = system.getFleetInfo();
        int poss = 0;
        if (fleet != null)
        {
            poss = fleet.getShipCost();
        }

        int max = marker.getRichness()*2;
        return new Planet(system.getSystemName(), node.getFrameName(), coord.getX(), coord.getY(),
                          node.getCost(), node.getDepth(), node.isReached(), node.isPruned(),
                          poss, max);
    }

    /**
     * In other mode the label is the mode name and points are the size of getUnitsOfType(0).
     * Otherwise the label is the statistics summary and points are the base capacity.
     */
    private TacticalUnit createUnit(ShipDesign design)
    {
        String desc = design.getStatistics().getSummary();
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
     * Sums every entry's ship count as the group population. For playerId's entries only, it
     * records the largest single count, their total, and whether any entry has at least 5 ships
     * but fewer than its max. Own counts 3 and 7, each with max 20, store 7 sent, 10 capacity and
     * canSend true.
     */
    private int countShips(ArrayList designs, Planet planet, int playerId)
    {
        int pop = 0;
        int myPlayerTotal = 0;
        int max = 0;
        boolean sel = false;
        for (Iterator i = designs.iterator(); i.hasNext();)
        {
            Ship designData = (Ship) i.next();
            if(designData.getPlayerId() == playerId)
            {
                myPlayerTotal += designData.getShipCount();
                if(designData.getShipCount() > max)
                {
                    max = designData.getShipCount();
                }
                if(designData.getShipCount() >= 5 && designData.getShipCount() < designData.getMaxCount())
                    sel = true;
            }
            pop += designData.getShipCount();
        }
        if (myPlayerTotal > 0)
            planet.setSendInfo(max, myPlayerTotal, sel);
        return pop;
    }
}
