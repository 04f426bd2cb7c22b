/*
 * Builds on first request, and keeps per race id, the SearchNode webs that a PathFinder finds from
 * the race's location through its trade-gate colonies. findWebInfo returns the web whose node
 * equals the given system, or null when none matches or loading failed. getTaxPercent turns a
 * distance into a tax percent.
 */
package drones;

import game.model.Player;
import game.model.ShipDesign;
import galaxy2.Galaxy;
import galaxy2.HexCell;
import lookup.ColonyLookup;
import lookup.RaceLookup;
import search.PathFinder;
import search.SearchNode;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Caches, per race, the web of systems reachable from its colonies and maps
 * distances to merchanter tax percentages.
 */
public class RaceWebCache {
    private static final Logger LOGGER = Logger.getLogger(
        RaceWebCache.class.getName()
    );

    /**
     * Indexed by distance: 0 to 2 give 0 percent, 3 gives 20 and 4 gives 40.
     */
    private static final int[] TAX_PERCENTS = new int[] { 0, 0, 0, 20, 40 };

    protected RaceLookup raceLookup;
    protected ColonyLookup colonyLookup;
    protected Galaxy galaxy;
    /**
     * Race id to the ArrayList of webs; a race whose load failed gets no entry, so the next lookup
     * tries again.
     */
    private HashMap cache = new HashMap();

    public RaceWebCache(RaceLookup raceLookup, ColonyLookup colonyLookup, Galaxy galaxy) {
        this.raceLookup = raceLookup;
        this.colonyLookup = colonyLookup;
        this.galaxy = galaxy;
    }

    public final SearchNode findWebInfo(HexCell ofSystem, int raceId) {
        if (!cache.containsKey(raceId)) {
            loadWebInfo(raceId);
        }
        Collection webs = (Collection) cache.get(raceId);
        if (webs != null) {
            Iterator iter = webs.iterator();
            while (iter.hasNext()) {
                SearchNode web = (SearchNode) iter.next();
                if (web.getNode().equals(ofSystem)) {
                    return web;
                }
            }
        }
        return null;
    }

    public final static int getTaxPercent(int distance) {
        // Distances past the last index are clamped to it, so distance 9 gives 40; the distance
        // must not be negative.
        if (distance > TAX_PERCENTS.length - 1) {
            distance = TAX_PERCENTS.length - 1;
        }
        return TAX_PERCENTS[distance];
    }

    //
    // For the given race, build the web of paths from its trade gate colonies
    //
    private void loadWebInfo(int raceId) {
        ArrayList webs = new ArrayList();
        ArrayList emptyCells = new ArrayList();
        try {
            Player player = raceLookup.getRace(raceId);
            Collection allColonies = player == null ? null : colonyLookup.getColonies(player.getRaceId());
            // Colonies that are not in trade-gate mode are removed through the iterator, which
            // changes the collection the lookup returned.
            Iterator iter = allColonies == null ? Collections.emptyIterator() : allColonies.iterator();
            while (iter.hasNext()) {
                ShipDesign colony = (ShipDesign) iter.next();
                if (!colony.isTradeGateMode()) {
                    iter.remove();
                }
            }
            if (player != null && allColonies != null) {
                PathFinder finder = new PathFinder(player.getLocation(), allColonies);
                // findPaths fills webs, and emptyCells is passed in empty.
                finder.findPaths(galaxy, emptyCells, webs);
                cache.put(raceId, webs);
            } else {
                LOGGER.severe("Could not load race values or colonies for race id [" + raceId + "]");
            }
        } catch (SQLException e) {
            // On an SQL failure nothing is cached, and findWebInfo returns null for that race.
            LOGGER.log(
                Level.SEVERE, "Failed to get races colonies and values  for race id [" + raceId + "] to generate the rip current web info for merchanter tax, so tax at 80%"
                , e
            );
        }
    }
}
