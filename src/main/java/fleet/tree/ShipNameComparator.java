/*
 * Orders ShipDesigns by title using case-sensitive String order, unlike the table comparators,
 * which ignore case; when either object is not a ShipDesign it returns -1.
 */
package fleet.tree;

import game.model.ShipDesign;

import java.util.Comparator;

public class ShipNameComparator implements Comparator {
    public ShipNameComparator() {
        super();
    }

   

    public final int compare(Object o1, Object o2) {
        if (o1 instanceof ShipDesign && o2 instanceof ShipDesign) {
            ShipDesign s1 = (ShipDesign)o1;
            ShipDesign s2 = (ShipDesign)o2;
            return s1.getTitle()
                              .compareTo(s2.getTitle());
        }

        return -1;
    }
}
