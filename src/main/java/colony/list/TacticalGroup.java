/*
 * Holds one player's name, that player's colony population at a planet and the TacticalUnit list
 * drawn under its summary line; getUnits returns the live list, so additions through it change the
 * group.
 */
package colony.list;

import java.util.ArrayList;

public class TacticalGroup
{
    private String name;
    private int population;
    private ArrayList units = new ArrayList();

    public TacticalGroup(String name, int pop)
    {
        this.name = name;
        this.population = pop;
    }

    public final String getName()
    {
        return name;
    }

    public final int getPopulation()
    {
        return population;
    }

    public final void addUnit(TacticalUnit unit)
    {
        units.add(unit);
    }

    public final ArrayList getUnits()
    {
        return units;
    }
}
