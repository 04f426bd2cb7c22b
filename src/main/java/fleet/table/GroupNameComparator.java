/*
 * Orders ItemGroups alphabetically by name, ignoring case, for GroupTableModel.sortGroups; both
 * names must be non-null because compareGroups calls compareToIgnoreCase on the first.
 */
package fleet.table;

import java.util.Comparator;

 final class GroupNameComparator implements Comparator {
      final GroupTableModel owner;
      GroupNameComparator(GroupTableModel owner) {
          this.owner = owner;
      }
      public final int compare(Object o1, Object o2) {
          return compareGroups((ItemGroup)o1, (ItemGroup)o2);
      }
      public final int compareGroups(ItemGroup p1, ItemGroup p2) {
          return p1.getName().
                                 compareToIgnoreCase(p2.getName());
                     }
}
