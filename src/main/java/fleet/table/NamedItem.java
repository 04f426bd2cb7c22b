/*
 * Pairs a display label with the object it stands for; toString returns the label, which default
 * Swing list and table renderers display.
 */
package fleet.table;

public class NamedItem {
    private String name;
    private Object target;

    public NamedItem(String name, Object target) {
        super();
        this.name = name;
        this.target = target;
    }

    public final Object getTarget() {
        return target;
    }

    public final String getName() {
        return name;
    }

    public final String toString() {
        return name;
    }
}
