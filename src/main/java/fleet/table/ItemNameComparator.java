/*
 * Orders NamedItems alphabetically by name, ignoring case, for ItemTableModel.sortItems; both
 * names must be non-null.
 */
package fleet.table;

import java.util.Comparator;

final class ItemNameComparator implements Comparator {
      final ItemTableModel owner;
      ItemNameComparator(ItemTableModel owner) {
          this.owner = owner;
      }
      public final int compare(Object o1, Object o2) {
          return compareItems((NamedItem)o1, (NamedItem)o2);
      }
      public final int compareItems(NamedItem p1, NamedItem p2) {
          return p1.getName().
                                 compareToIgnoreCase(p2.getName());
                     }
}
