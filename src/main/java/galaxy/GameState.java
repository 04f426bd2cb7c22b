/*
 * Holds the galaxy data for a game in four maps keyed by the hex's toString text. Colonies and
 * homeworld names are nested one level deeper by planet number, while fleet summaries and
 * locked-info strings are stored one per hex. Callers add entries through the put and add methods
 * and read them through the getters. The whole-map getters return the live maps, which the XML
 * writer iterates directly. No method removes entries.
 */
package galaxy;

import galaxy2.HexCell;
import game.model.ColonyRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;

public class GameState {
    /**
     * Maps hex text to a map from planet Integer to ColonyRecord; a second colony for the same
     * planet replaces the first.
     */
    private HashMap colonies = new HashMap();
    private HashMap fleets = new HashMap();
    /**
     * Maps hex text to a map from planet Integer to a list of homeworld names with no duplicates.
     */
    private HashMap homeworlds = new HashMap();
    private HashMap lockedInfo = new HashMap();

    public GameState() {
        super();
    }

    public final boolean hasFleets() {
        return fleets.size() > 0;
    }

    public final HashMap getColonies() {
        return colonies;
    }

    public final HashMap getFleets() {
        return fleets;
    }

    public final HashMap getHomeworlds() {
        return homeworlds;
    }

    public final HashMap getLockedMap() {
        return lockedInfo;
    }

    /**
     * Splits on commas and adds each piece, so "A,B" adds both A and B to the same planet; an
     * empty string adds nothing.
     */
    public final void addHomeworlds(final String homeworld, final int planet, final HexCell hex) {
        final StringTokenizer tok = new StringTokenizer(homeworld, ",");
        while (tok.hasMoreTokens()) {
            addHomeworld(tok.nextToken(), planet, hex);
        }
    }

    public final void addHomeworld(final String homeworld, final int planet, final HexCell hex) {
        HashMap pmap = (HashMap) homeworlds.get(hex.toString());
        if (pmap == null) {
            pmap = new HashMap();
            homeworlds.put(hex.toString(), pmap);
        }
        ArrayList al = (ArrayList) pmap.get(planet);
        if (al == null) {
            al = new ArrayList();
            pmap.put(planet, al);
        }
        // Duplicate names are ignored, and the order of first addition is kept, which is the order
        // the XML writer joins them in.
        if (!al.contains(homeworld)) {
            al.add(homeworld);
        }
    }

    /**
     * Returns a new empty list, which is not stored, when the hex has no entry, but returns null
     * when the hex has entries and none of them is for this planet.
     */
    public final ArrayList getHomeworld(final HexCell hex, final int planet) {
        final HashMap pmap = (HashMap) homeworlds.get(hex.toString());
        ArrayList al = null;
        if (pmap != null) {
            al = (ArrayList) pmap.get(planet);
        } else {
            al = new ArrayList();
        }
        return al;
    }

    /**
     * A HexCell is built so that the key text matches entries stored through HexCell.toString; the
     * result is true when any planet of the hex has a list.
     */
    public final boolean hasHomeworld(final int x, final int y) {
        final HexCell hex = new HexCell(x, y);
        final HashMap pmap = (HashMap) homeworlds.get(hex.toString());
        if (pmap == null) {
            return false;
        } else {
            return pmap.size() > 0;
        }
    }

    public final void putColony(final ColonyRecord col, final int planet, final HexCell hex) {
        HashMap pmap = (HashMap) colonies.get(hex.toString());
        if (pmap == null) {
            pmap = new HashMap();
            colonies.put(hex.toString(), pmap);
        }
        // The planet is autoboxed to Integer, the same key type that getColony and the XML writer
        // use.
        pmap.put(planet, col);
    }

    public final ColonyRecord getColony(final HexCell hex, final int planet) {
        final HashMap pmap = (HashMap) colonies.get(hex.toString());
        ColonyRecord c;
        if (pmap != null) {
            c = (ColonyRecord) pmap.get(planet);
        } else {
            c = null;
        }
        return c;
    }

    public final void putFleet(final HexCell hex, final FleetSummary f) {
        // Each hex holds one summary, and a later call replaces the earlier one.
        fleets.put(hex.toString(), f);
    }

    public final FleetSummary getFleet(final HexCell hex) {
        return (FleetSummary) fleets.get(hex.toString());
    }

    public final void putLockedInfo(final HexCell hex, final String inf) {
        lockedInfo.put(hex.toString(), inf);
    }

    public final String getLockedInfo(final HexCell hex) {
        return (String) lockedInfo.get(hex.toString());
    }
}
