package com.ralmeria.darklight.design;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import game.model.Component2;
import game.model.ShipDesign;

/** UnitPipBar is a graphical representation of units and their status. */
public class UnitPipBar
{
    /** the kind of unit to graph */
    private int kind = 0;
    /** Rectangles for different types of combat status */
    private Rectangle greenArea, blueArea, yellowArea, redArea, pinkArea;

    /** Cell width, set variably. */
    private int cellWidth = 2;

    /**
     * The kind is the unit type index passed to getUnitsOfType and tested against fixed values
     * below.
     */
    public UnitPipBar(int option_kind)
    {
        kind = option_kind;
    }

    public final int getKind()
    {
        return kind;
    }

    /**
     * The click areas come from the most recent paint; before any paint they are all null and
     * every click returns false. A green hit counts cells from the left and turns that many OK
     * units on (state 2). A blue hit counts from the right and turns active units off (state 1).
     * Kinds 5, 6 and 7 ignore clicks. The result is true whenever an area was hit, even if nothing
     * changed.
     */
    public final boolean handleClick(MouseEvent evt, ShipDesign dt,
        ShipViewPanel panel)
    {
        int count1 = hitCount(greenArea, evt, false);
        int count2 = hitCount(blueArea, evt, true);

        if (kind == 7 || kind == 6
            || kind == 5)
        {
            count1 = 0;
            count2 = 0;
        }

        if (count1 + count2 < 1)
            return false;

        ArrayList<Component2> list_of_items = dt.getUnitsOfType(kind);
        // Loop through the items on the ship of this type.
        for (Component2 u : list_of_items)
        {
            // Each unit changes at most once per click. A unit that cannot be activated only sets
            // the info text and uses no count, so later units are still tried.
            if (u.isActiveOnly() && count2 > 0)
            {
                // Turn off the item.
                u.setState(1);
                count2--;
            }
            else if (u.isOk() && count1 > 0)
            {
                if (dt.canActivate(u))
                {
                    // Turn on the item.
                    u.setState(2);
                    count1--;
                }
                else
                {
                    // Can't activate the item!!
                    panel.setInfo("Cannot activate " + Component2.getTypeName(u.getTypeIndex()));
                }
            }
        }
        return true;
    }

    /** Return the width of cells to use for the unit bar. */
    private int cellWidthFor(int quantity)
    {
        int z = 2;
        if (quantity == 0)
            return z;
        // For example, with PANEL_WIDTH - 45 = 300, 40 units give 7 pixels per cell and 20 units
        // give 15, capped to 10.
        z = (ShipDesignPanel.PANEL_WIDTH - 45) / quantity;
        if (z > 10)
            z = 10;
        return z;
    }

    /** Number of cells between the rectangle's edge and the click, 0 if outside. */
    private int hitCount(Rectangle r, MouseEvent e, boolean right_to_left)
    {

        if (!isInside(r, e))
            return 0;
        if (right_to_left)
        {
            // For example, with a cell width of 10, a click 12 pixels left of the right edge gives
            // 2. From the left, offsets 0 to 9 give 1.
            return (r.x + r.width - e.getX()) / cellWidth + 1;
        }
        else
        {
            return (e.getX() - r.x) / cellWidth + 1;
        }
    }

    private boolean isInside(Rectangle r, MouseEvent e)
    {
        if (r == null)
            return false;

        if (e.getX() < r.x)
            return false;
        // Edges are inclusive, so a click exactly on the shared edge of two adjacent areas is
        // inside both.
        if (e.getX() > r.x + r.width)
            return false;
        if (e.getY() < r.y)
            return false;
        if (e.getY() > r.y + r.height)
            return false;
        return true;
    }

    /**
     * Painting recomputes cellWidth and the click areas that handleClick relies on. Cells run
     * blue, green, yellow, pink, then red for whatever is left. A unit with several flags is
     * counted in each group.
     */
    public final void paint(Graphics g, ShipDesign dt,
    	int x, int y, 
        int spacing, 
        int height,
        int x0)
    {
        ArrayList<Component2> list_of_items = dt.getUnitsOfType(kind);

        // Areas are cleared so a status with no units, or a design with none of this kind, leaves no
        // stale click area.
        blueArea = null;
        greenArea = null;
        yellowArea = null;
        redArea = null;
        pinkArea = null;

        if (list_of_items == null || list_of_items.size() == 0)
            return;

        cellWidth = cellWidthFor(list_of_items.size());
        int green_count = 0;
        int blue_count = 0;
        int red_count = 0;
        int yellow_count = 0;
        int cyan_count = 0;
        for (Component2 u : list_of_items)
        {
            if (u.isOk())
                green_count++;
            if (u.isActiveOnly())
                blue_count++;
            if (u.isDamcon())
                yellow_count++;
            if (u.isDead())
                red_count++;
            if (u.isCutoff() || u.isEmpDisabled())
                cyan_count++;
        }
        int coolness = 0;
        if (kind == 4)
            coolness = dt.getCombatMass();

        int heat = 0;
        if (kind == 2)
            heat = dt.countPoweredSlots(true);

        String report = "";
        int trans1 = 0;
        int trans2 = 0;

        if (kind == 8)
        {
            int charged = dt.getChargedCount();
            trans2 = blue_count;
            int total = green_count + blue_count;
            // Charged units not yet in use.
            trans1 = charged - blue_count;
            if (blue_count > 0)
                report = "Used " + trans2 + " of " + (charged) + " charged.";
            else
                report = "" + (charged) + " charged of " + (total) + ".";
        }
        else if (list_of_items.get(0).isPowered())
        {
            int i = blue_count;
            int total = green_count + blue_count;
            if (kind == 1)
                i = dt.countTypeSevenItems();
            else if (kind == 2)
                i = heat;
            else if (kind == 7)
            {
                i = dt.sumItemCosts();
                total = i + dt.countIdleUnits(false);
            }

            report = "Used " + i + " of " + total + ".";
        }
        else if (kind == 4)
        {
            report = "" + coolness + " Combat Mass held.";
        }
        else
        {
            int i = green_count + blue_count;
            report = "" + i + " undamaged units.";
        }
        g.setColor(Color.white);
        g.drawString(report, x + 10, y);

        int reference = x0;

        int p = list_of_items.size();
        for (int i = 0; i < p; ++i)
        {
            // The position advances before drawing, so the first cell sits at x0 + cellWidth.
            reference += cellWidth;

            g.setColor(Color.white);
            g.drawRect(reference, spacing, cellWidth, height);
            if (i < blue_count)
            {
                if (blueArea == null)
                    blueArea = new Rectangle(reference, spacing, cellWidth
                        * blue_count, height);

                // For kind 2, the first "heat" blue cells are drawn darker, one per powered slot.
                if (kind == 2 && heat > 0)
                {
                    --heat;
                    g.setColor(Color.blue.darker());
                }
                else
                    g.setColor(Color.blue.brighter());

                g.fillRect(reference + 1, spacing + 1, cellWidth
                    - 2, height - 2);
            }
            else if (i < blue_count + green_count)
            {
                if (greenArea == null)
                {
                    int tx = green_count;
                    if (kind == 8)
                        tx = trans1;
                    greenArea = new Rectangle(reference, spacing, cellWidth
                        * tx, height);
                }

                if (list_of_items.get(i).isPowered())
                {
                    if (kind == 8 && trans1 > 0)
                    {
                        --trans1;
                        g.setColor(Color.GREEN.darker());
                    }
                    else
                        g.setColor(Color.gray);
                }
                else if (kind == 4 && coolness > 0)
                {
                    --coolness;
                    g.setColor(Color.GREEN.darker());
                }
                else
                    g.setColor(Color.green.brighter());

                g.fillRect(reference + 1, spacing + 1, cellWidth
                    - 2, height - 2);
            }
            else if (i < blue_count + green_count + yellow_count)
            {
                if (yellowArea == null)
                    yellowArea = new Rectangle(reference, spacing, cellWidth
                        * yellow_count, height);
                g.setColor(Color.yellow);
                g.fillRect(reference + 1, spacing + 1, cellWidth
                    - 2, height - 2);
            }
            else if (i < blue_count + green_count + yellow_count + cyan_count)
            {
                if (pinkArea == null)
                    pinkArea = new Rectangle(reference, spacing, cellWidth
                        * cyan_count, height);
                g.setColor(Color.pink);
                g.fillRect(reference + 1, spacing + 1, cellWidth
                    - 2, height - 2);
            }
            else
            {
                if (redArea == null)
                    redArea = new Rectangle(reference, spacing, cellWidth
                        * red_count, height);
                g.setColor(Color.red);
                g.fillRect(reference + 1, spacing + 1, cellWidth
                    - 2, height - 2);
            }

        }
    }
}
