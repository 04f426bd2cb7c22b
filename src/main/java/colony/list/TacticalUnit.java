/*
 * Display record for one unit row, with no setters after construction: name, label, a points
 * value, a damage percentage and an armed flag. The flag switches the renderer's prefix between
 * "Arm" and "Pts", and damage above 0 is drawn in red.
 */
package colony.list;

public class TacticalUnit
{
    private String name;
    private String label;
    private boolean armed;
    private int points;
    private int damage;

    public TacticalUnit(String name, String label,
                        int points, int damage, boolean armed)
    {
        this.name = name;
        this.label = label;
        this.points = points;
        this.damage = damage;
        this.armed = armed;
    }

    public final String getName()
    {
        return name;
    }

    public final String getLabel()
    {
        return label;
    }

    public final int getPoints()
    {
        return points;
    }

    public final int getDamage()
    {
        return damage;
    }

    public final boolean isArmed()
    {
        return armed;
    }
}
