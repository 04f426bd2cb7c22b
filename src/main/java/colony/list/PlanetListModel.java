/*
 * Swing list model behind the colony list. rebuild hands itself to PlanetListBuilder, which clears
 * and refills it through addPlanet, then sorts by name and marks alternate rows. addPlanet does
 * not notify listeners; clear and sortPlanets each send one contents-changed event covering the
 * whole list. The location helpers map between list indexes and map cells by planet position.
 */
package colony.list;

import galaxy2.HexCell;

import game.ui.Game;

import game.view.RaceDb;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

public class PlanetListModel implements ListModel
{
    private ArrayList planets = new ArrayList();
    private ArrayList listeners = new ArrayList();

    public PlanetListModel()
    {
    }

    public final void rebuild(RaceDb raceDb, Game game, int playerId)
    {
        PlanetListBuilder builder = new PlanetListBuilder();
        builder.build(this, raceDb, game, playerId);

        // Sorting after building sends the event that makes views show the added planets, since
        // addPlanet fires nothing.
        this.sortPlanets();
    }

    public final int getSize()
    {
        return planets.size();
    }

    public final Object getElementAt(int index)
    {
        return planets.get(index);
    }

    public final void addPlanet(Planet planet)
    {
        planets.add(planet);
    }

    public final void sortPlanets()
    {
        Collections.sort(planets, new PlanetComparator(this));
        int index = 0;
        for (Iterator i = planets.iterator(); i.hasNext();)
        {
            Planet planet = (Planet) i.next();
            // Odd indexes get selected=true, which the renderer shows as a lighter row.
            planet.setSelected(index % 2 == 1);
            index++;
        }
        fireContentsChanged();
    }

    public final void clear()
    {
        planets.clear();
        fireContentsChanged();
    }

    public final void addListDataListener(ListDataListener listener)
    {
        this.listeners.add(listener);
    }

    public final void removeListDataListener(ListDataListener listener)
    {
        this.listeners.remove(listener);
    }

    private void fireContentsChanged()
    {
        // Type 0 is ListDataEvent.CONTENTS_CHANGED; the range runs from 0 to the current size.
        ListDataEvent ev = new ListDataEvent(this, 0, 0, getSize());
        for (Iterator i = listeners.iterator(); i.hasNext();)
        {
            ((ListDataListener) i.next()).contentsChanged(ev);
        }
    }

    /**
     * Returns null for any index outside 0..size-1; otherwise it returns a new cell built from the
     * planet's coordinates.
     */
    public final synchronized HexCell getLocationAt(int index)
    {
        if (index >= planets.size())
            return null;
        if (index < 0)
            return null;
        Planet planet = (Planet) planets.get(index);

        return new HexCell(planet.getPosX(), planet.getPosY());
    }

    /**
     * Linear scan that returns the first planet matching both x and y, or -1 when none matches or
     * location is null.
     */
    public final synchronized int indexOfLocation(HexCell location)
    {
        if (location == null)
            return -1;
        int index = 0;
        for (Iterator i = planets.iterator(); i.hasNext();)
        {
            Planet planet = (Planet) i.next();
            if (planet.getPosX() == location.getX() && planet.getPosY() == location.getY())
                return index;
            index++;
        }
        return -1;
    }
}
