package game.ui;

import galaxy.FleetSummary;
import galaxy2.HexCell;
import game.model.Player;
import game.model.ShipData;
import game.model.ShipDesign;
import game.view.RaceDb;

import java.util.ArrayList;

/**
 * Decides which systems are shown, according to the selected filter mode.
 */
public class SystemFilter
{
    /**
     * Each index is the mode value tested in matches, so this order must stay in step with its
     * cases.
     */
    public static final String[] filterNames =
    { "Your Colonies", "Races Colonies", "Home Systems", "My Ships in system",
            "My Ships with enemy in system", "Enemy in system, my ships not",
            "Any Ships in system", "More than 1 race in system" };
    private int mode;
    private Player condition;

    public SystemFilter()
    {
        super();
        this.mode = 0;
    }

    public final void setMode(int mode)
    {
        this.mode = mode;
    }

    public final void setCondition(Player condition)
    {
        this.condition = condition;
    }

    public final Player getCondition()
    {
        return this.condition;
    }

    /**
     * True if the node at location x, y meets the current criteria for
     * filtering.
     * 
     * @param game interface to the hexMap grid.
     * @param x grid location of node
     * @param y grid location of node
     * @param fd race database
     * @param playerIndex of current player
     * @param rootPlayer player used when no condition is set
     * @return true if filter should show the node
     */
    final public boolean matches(Game game, int x, int y, RaceDb fd, int playerIndex, int rootPlayer)
    {
        // With no condition set, the root player is used. Only modes 1 and 2 take this player; the
        // others use playerIndex.
        int conditionPlayer = rootPlayer;
        if (this.condition != null)
            conditionPlayer = condition.getPlayerId();

        switch (mode)
        {
        case 0:
            return hasColonyOf(game, x, y, fd, playerIndex);

        case 1:
            return hasColonyOf(game, x, y, fd, conditionPlayer);

        case 2:
            return hasHomeworld(game, x, y, fd, conditionPlayer);

        case 3:
            return hasActiveShip(game, x, y, fd, playerIndex);

        case 4:
            // Mode 4 needs more than one race present and one of the player's active ships.
            FleetSummary s = summaryAt(x, y, fd);
            if (s != null && s.getRaceCount() > 1)
                return hasActiveShip(game, x, y, fd, playerIndex);
            else
                return false;

        case 5:
            // Mode 5 needs some race present but none of the player's active ships.
            s = summaryAt(x, y, fd);
            if (s != null && s.getRaceCount() > 0)
                return !hasActiveShip(game, x, y, fd, playerIndex);
            else
                return false;

        case 6:
            s = summaryAt(x, y, fd);
            return s != null && s.getRaceCount() > 0;

        case 7:
            s = summaryAt(x, y, fd);
            return s != null && s.getRaceCount() > 1;

        // Any mode outside 0 to 7 matches nothing.
        default:
            break;
        }

        return false;
    }

    private FleetSummary summaryAt(int x, int y, RaceDb fd)
    {
        // Returns null when the race database or its galaxy is missing, and callers treat that as
        // no match.
        FleetSummary s = null;
        if (fd != null && fd.getGalaxy() != null)
            s = fd.getGalaxy().getFleet(new HexCell(x, y));
        return s;
    }

    private boolean hasHomeworld(Game game, int x, int y, RaceDb fd, int playerIndex)
    {
        if (fd != null && fd.hasHomeworld(x, y))
            return true;
        return false;
    }

    private boolean hasActiveShip(Game game, int x, int y, RaceDb fd, int playerIndex)
    {
        // fd must not be null here. Only editable ships not in other mode count, and every
        // editable unit at the cell must be a ShipDesign or the cast fails.
        Player player = fd.getRaceTurnDetails(playerIndex).getOrder();
        ArrayList<ShipData> fleetAtLocation = player.getUnitsAt(new HexCell(x, y), false, true);
        for (ShipData shipData : fleetAtLocation)
            if (shipData.isEditable() && !((ShipDesign) shipData).isOtherMode())
                return true;
        return false;
    }

    /**
     * True if the player has a colony at x, y, or, when the system has
     * planets, a fleet there.
     * 
     * @param game interface to the hexMap grid.
     * @param x grid location of node
     * @param y grid location of node
     * @param fd race database
     * @param conditionPlayer player to test against
     * @return true if the player has a colony or fleet there
     */
    private boolean hasColonyOf(Game game, int x, int y, RaceDb fd, int conditionPlayer)
    {
        if (fd != null)
        {
            boolean foundColony = fd.hasColony(x, y, conditionPlayer);
            if (foundColony)
                return true;

            // A fleet counts only where the system has planets, and game must have a grid.
            if (game.getGalaxy().countPlanetsAt(x, y) > 0)
                return fd.hasFleetAt(x, y, conditionPlayer);
        }
        return false;
    }

}
