/*
 * Orders planets by name with String.compareTo, which is case-sensitive, so "Zeta" sorts before
 * "alpha"; PlanetListModel.sortPlanets uses it.
 */
package colony.list;

import java.util.Comparator;

final class PlanetComparator implements Comparator
{
    final PlanetListModel model;

    PlanetComparator(PlanetListModel model)
    {
        this.model = model;
    }

    public final int comparePlanets(Planet p1, Planet p2)
    {
        if (p1 != null && p2 != null)
        {
            return p1.getName().compareTo(p2.getName());
        }
        // When either planet is null the result is -1, whatever the argument order.
        return -1;
    }

    public final int compare(Object o1, Object o2)
    {
        return comparePlanets((Planet) o1, (Planet) o2);
    }
}
