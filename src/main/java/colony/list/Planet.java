/*
 * Holds one star system's row data for the colony list: position, owner and tax figures are fixed
 * at construction, and later values come in through setMyPoints, setSendInfo and addGroup. The
 * renderer reads everything back. The list model flips the selected flag after sorting, which
 * gives alternate rows a lighter background. The groups list holds TacticalGroup objects, and
 * their unit counts set the height of a rendered row.
 */
package colony.list;

import java.util.ArrayList;
import java.util.Iterator;

public class Planet
{
    private String name;
    private String owner;
    private int posX;
    private int posY;
    private int tax;
    private int legs;
    private boolean cutOff;
    private boolean alwaysOpen;
    /**
     * Stays 0 unless set; the builder sets it only when the viewing player has a group here.
     */
    private int myPoints;
    /**
     * Set by PlanetListModel.sortPlanets to true for odd positions after each sort; the renderer
     * then paints a lighter background, independent of list selection.
     */
    private boolean selected = false;
    /**
     * sentCount, capacity and canSend stay 0/false unless setSendInfo runs; a capacity of 0 hides
     * the route figures in the renderer.
     */
    private int sentCount;
    private boolean canSend;
    private int capacity;
    /**
     * Raw list holding TacticalGroup entries, one per player that has units here.
     */
    private ArrayList groups = new ArrayList();
    private int totalPoints;
    private int fleetMax;

    public Planet(String name, String owner, int posX, int posY,
                  int tax, int legs,
                  boolean cutOff, boolean alwaysOpen, int totalPoints, int fleetMax)
    {
        this.name = name;
        this.owner = owner;
        this.posX = posX;
        this.posY = posY;
        this.tax = tax;
        this.legs = legs;
        this.cutOff = cutOff;
        this.alwaysOpen = alwaysOpen;
        this.totalPoints = totalPoints;
        this.fleetMax = fleetMax;
    }

    public final void setMyPoints(int points)
    {
        myPoints = points;
    }

    public final void setSendInfo(int sentCount, int capacity, boolean canSend)
    {
        this.sentCount = sentCount;
        this.capacity = capacity;
        this.canSend = canSend;
    }

    public final String getName()
    {
        return name;
    }

    public final String getLocation()
    {
        // Formats as "(x,y)", e.g. posX 3 and posY -2 give "(3,-2)".
        return "(" + posX + "," + posY + ")";
    }

    public final String getOwner()
    {
        return owner;
    }

    public final void setSelected(boolean sel)
    {
        this.selected = sel;
    }

    public final int getPosX()
    {
        return posX;
    }

    public final int getPosY()
    {
        return posY;
    }

    public final int getTax()
    {
        return tax;
    }

    public final int getLegs()
    {
        return legs;
    }

    public final boolean isCutOff()
    {
        return cutOff;
    }

    public final boolean isAlwaysOpen()
    {
        return alwaysOpen;
    }

    public final int getTotalPoints()
    {
        return totalPoints;
    }

    public final int getFleetMax()
    {
        return fleetMax;
    }

    public final int getMyPoints()
    {
        return myPoints;
    }

    public final int getSentCount()
    {
        return sentCount;
    }

    public final int getCapacity()
    {
        return capacity;
    }

    public final boolean canSend()
    {
        return canSend;
    }

    public final boolean isSelected()
    {
        return selected;
    }

    public final boolean hasGroups()
    {
        return groups.size() > 0;
    }

    /**
     * Groups with no units are skipped, so groups of 3, 0 and 2 units give 2 here while
     * getGroupCount gives 3.
     */
    public final int countGroupsWithUnits()
    {
        int count = 0;
        for (Iterator i = groups.iterator(); i.hasNext();)
        {
            TacticalGroup grp = (TacticalGroup) i.next();
            if (grp.getUnits().size() > 0)
                count++;
        }
        return count;
    }

    /**
     * Sums unit counts across all groups; 0 when there are no groups.
     */
    public final int countUnits()
    {
        int count = 0;
        for (Iterator i = groups.iterator(); i.hasNext();)
        {
            TacticalGroup grp = (TacticalGroup) i.next();
            count += grp.getUnits().size();
        }
        return count;
    }

    /**
     * Returns the live list, so anything a caller adds changes this planet.
     */
    public final ArrayList getGroups()
    {
        return groups;
    }

    public final void addGroup(TacticalGroup grp)
    {
        groups.add(grp);
    }

    public final int getGroupCount()
    {
        return groups.size();
    }
}
