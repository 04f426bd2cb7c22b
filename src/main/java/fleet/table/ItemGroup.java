/*
 * Named bucket of items. getItems hands out the live list, which callers fill directly, and
 * toString returns the name for display. GroupTableModel indexes a group under the name it had
 * when addGroup ran.
 */
package fleet.table;

import java.util.ArrayList;

public class ItemGroup {
    private String name;
    private ArrayList items = new ArrayList();

    public ItemGroup(String name) {
        super();
        this.name = name;
    }

    public final String getName() {
        return name;
    }

    public final String toString() {
        return name;
    }

    public final ArrayList getItems() {
        return items;
    }

    public final void setName(String name) {
        this.name = name;
    }
}
