/*
 * Draws a summary line and a row of status cells for all components of one kind in a ShipDesign,
 * and turns clicks on those cells into state changes. paint counts components by status, writes
 * the report, draws one cell per component in blue, green, yellow, pink and red bands, and records
 * each band's rectangle and the cell width. handleClick reads only the blue and green rectangles
 * and that width, so it reflects the latest paint; before any paint, or after one with no
 * components, it returns false.
 */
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

    public UnitPipBar(int kind)
    {
        this.kind = kind;
    }

    public final int getKind()
    {
        return kind;
    }

    /**
     * A click in the green band asks to switch on as many components as cells counted from its
     * left edge, and a click in the blue band to switch off as many counted from its right edge.
     * Kinds 5, 6 and 7 zero both counts and so return false. Returns true whenever a click lands
     * in either band, even if no state changes.
     */
    public final boolean handleClick(MouseEvent evt, ShipDesign design,
        ShipViewPanel panel)
    {
        int onCount = hitCount(greenArea, evt, false);
        int offCount = hitCount(blueArea, evt, true);

        if (kind == 7 || kind == 6
            || kind == 5)
        {
            onCount = 0;
            offCount = 0;
        }

        if (onCount + offCount < 1)
            return false;

        // Walks the components in list order: an active-only one is turned off while off requests
        // remain, and an OK one is turned on if the design allows. A refused activation shows a
        // message but uses up no request, so a later component can still take it.
        ArrayList<Component2> list_of_items = design.getUnitsOfType(kind);
        // Loop through the items on the ship of this type.
        for (Component2 u : list_of_items)
        {
            if (u.isActiveOnly() && offCount > 0)
            {
                // Turn off the item.
                u.setState(1);
                offCount--;
            }
            else if (u.isOk() && onCount > 0)
            {
                if (design.canActivate(u))
                {
                    // Turn on the item.
                    u.setState(2);
                    onCount--;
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
        int width = 2;
        if (quantity == 0)
            return width;
        width = (ShipDesignPanel.PANEL_WIDTH - 45) / quantity;
        if (width > 10)
            width = 10;
        return width;
    }

    /** Number of cells between the rectangle's edge and the click, 0 if outside. */
    private int hitCount(Rectangle r, MouseEvent e, boolean right_to_left)
    {

        if (!isInside(r, e))
            return 0;
        if (right_to_left)
        {
            // From the right edge: a band at x 100, width 30, cells of 10, clicked at x 105 gives
            // (130 - 105) / 10 + 1 = 3.
            return (r.x + r.width - e.getX()) / cellWidth + 1;
        }
        else
        {
            // From the left edge: the same band clicked at x 125 gives (125 - 100) / 10 + 1 = 3.
            return (e.getX() - r.x) / cellWidth + 1;
        }
    }

    private boolean isInside(Rectangle r, MouseEvent e)
    {
        if (r == null)
            return false;

        if (e.getX() < r.x)
            return false;
        if (e.getX() > r.x + r.width)
            return false;
        if (e.getY() < r.y)
            return false;
        if (e.getY() > r.y + r.height)
            return false;
        return true;
    }

    public final void paint(Graphics g, ShipDesign design,
    	int x, int y, 
        int barY, 
        int height,
        int x0)
    {
        ArrayList<Component2> list_of_items = design.getUnitsOfType(kind);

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
        int pink_count = 0;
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
                pink_count++;
        }
        int combatMass = 0;
        if (kind == 4)
            combatMass = design.getCombatMass();

        int powered = 0;
        if (kind == 2)
            powered = design.countPoweredSlots(true);

        String report = "";
        int unused_charged = 0;
        int used_charged = 0;

        // Kind 8 reports against the design's charged count: with 5 charged and 2 in use it reads
        // "Used 2 of 5 charged.", and with none in use, 3 charged and 4 undamaged, "3 charged of
        // 4.".
        if (kind == 8)
        {
            int charged = design.getChargedCount();
            used_charged = blue_count;
            int total = green_count + blue_count;
            // Charged units not yet in use.
            unused_charged = charged - blue_count;
            if (blue_count > 0)
                report = "Used " + used_charged + " of " + (charged) + " charged.";
            else
                report = "" + (charged) + " charged of " + (total) + ".";
        }
        else if (list_of_items.get(0).isPowered())
        {
            int i = blue_count;
            int total = green_count + blue_count;
            if (kind == 1)
                i = design.countTypeSevenItems();
            else if (kind == 2)
                i = powered;
            else if (kind == 7)
            {
                i = design.sumItemCosts();
                total = i + design.countIdleUnits(false);
            }

            report = "Used " + i + " of " + total + ".";
        }
        else if (kind == 4)
        {
            report = "" + combatMass + " Combat Mass held.";
        }
        else
        {
            int i = green_count + blue_count;
            report = "" + i + " undamaged units.";
        }
        g.setColor(Color.white);
        g.drawString(report, x + 10, y);

        // cellX is advanced before each draw, so the first cell sits one cell width to the right
        // of x0.
        int cellX = x0;

        int size = list_of_items.size();
        for (int i = 0; i < size; ++i)
        {
            cellX += cellWidth;

            g.setColor(Color.white);
            g.drawRect(cellX, barY, cellWidth, height);
            // Bands are assigned by position, not by each component's own flags: the first
            // blue_count cells are blue, the next green_count green, and so on, each band's
            // rectangle created at its first cell and spanning its count.
            if (i < blue_count)
            {
                if (blueArea == null)
                    blueArea = new Rectangle(cellX, barY, cellWidth
                        * blue_count, height);

                // For kind 2, the first blue cells are drawn darker, one per powered slot.
                if (kind == 2 && powered > 0)
                {
                    --powered;
                    g.setColor(Color.blue.darker());
                }
                else
                    g.setColor(Color.blue.brighter());

                g.fillRect(cellX + 1, barY + 1, cellWidth
                    - 2, height - 2);
            }
            else if (i < blue_count + green_count)
            {
                if (greenArea == null)
                {
                    int green_cells = green_count;
                    // For kind 8 the clickable green area covers only the unused charged cells, so
                    // a click further right misses it.
                    if (kind == 8)
                        green_cells = unused_charged;
                    greenArea = new Rectangle(cellX, barY, cellWidth
                        * green_cells, height);
                }

                // The shade comes from the component at this index, while the band itself was
                // chosen by position.
                if (list_of_items.get(i).isPowered())
                {
                    if (kind == 8 && unused_charged > 0)
                    {
                        --unused_charged;
                        g.setColor(Color.GREEN.darker());
                    }
                    else
                        g.setColor(Color.gray);
                }
                else if (kind == 4 && combatMass > 0)
                {
                    // Kind 4 draws one darker green cell per unit of combat mass, counted down as
                    // cells are drawn.
                    --combatMass;
                    g.setColor(Color.GREEN.darker());
                }
                else
                    g.setColor(Color.green.brighter());

                g.fillRect(cellX + 1, barY + 1, cellWidth
                    - 2, height - 2);
            }
            else if (i < blue_count + green_count + yellow_count)
            {
                if (yellowArea == null)
                    yellowArea = new Rectangle(cellX, barY, cellWidth
                        * yellow_count, height);
                g.setColor(Color.yellow);
                g.fillRect(cellX + 1, barY + 1, cellWidth
                    - 2, height - 2);
            }
            else if (i < blue_count + green_count + yellow_count + pink_count)
            {
                if (pinkArea == null)
                    pinkArea = new Rectangle(cellX, barY, cellWidth
                        * pink_count, height);
                g.setColor(Color.pink);
                g.fillRect(cellX + 1, barY + 1, cellWidth
                    - 2, height - 2);
            }
            else
            {
                // Every index past the first four bands lands here, and the red rectangle spans
                // red_count cells.
                if (redArea == null)
                    redArea = new Rectangle(cellX, barY, cellWidth
                        * red_count, height);
                g.setColor(Color.red);
                g.fillRect(cellX + 1, barY + 1, cellWidth
                    - 2, height - 2);
            }

        }
    }
}
