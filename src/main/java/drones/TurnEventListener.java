/*
 * Receives turn events of two kinds. Ship events carry a location, a type, both ships and flags
 * for each side. Race events carry a type, a turn number, the race and message text, and their
 * type indexes EVENT_NAMES.
 */
package drones;

import galaxy2.HexCell;
import game.model.Player;
import game.model.ShipDesign;

public interface TurnEventListener {
    /**
     * Display names indexed by event type. Index 0 is an empty placeholder, so the names start at
     * 1; GalacticShipProcessor raises type 7 when a race joins.
     */
    static public final String EVENT_NAMES[] = {"",
                                                "Victory!",
                                                "New Vessel",
                                                "Jump out",
                                                "Preserves DarkLight",
                                                "Loses DarkLight",
                                                "Gains DarkLight",
                                                "A Race Ascends",
                                                "Race Reborn",
                                                "New Construct",
                                                "Empire Founded",
                                                "Empire Defection",
                                                "Empire Recruitment",
                                                "Empire Election",
                                                "Donation",
                                                "Empire Evicted",
                                                "Race Renamed",
                                                "Epic Battle Won",
                                                "Epic Bloom created"
    };

    void onShipEvent(HexCell loc,
                     int type,
                     ShipDesign src,
                     ShipDesign dest,
                     boolean sWrong,
                     boolean dWrong,
                     boolean ai);

    void onEvent(int type, int turn, Player aRace, String action);
}
