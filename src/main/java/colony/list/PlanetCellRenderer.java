/*
 * Draws one Planet as a multi-line cell in a Swing list. getListCellRendererComponent stores the
 * value, picks colours and sets a preferred height; Swing then calls paint, which draws from that
 * stored planet. The same component is reused for every cell, so the planet field and colours
 * reflect the most recent call. Four fixed lines show name and route, owner and tax, points and
 * group count, and the viewer's points against the fleet limit. One header per group and one line
 * per unit follow, with warnings in red and favourable values in green.
 */
package colony.list;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.util.Iterator;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class PlanetCellRenderer extends JComponent implements ListCellRenderer
{
    private Planet planet;
    private Font font;
    /**
     * Pixel height per row, used only for the preferred size; paint advances by the font's own
     * line height instead.
     */
    private int rowHeight = 14;
    /**
     * Four fixed summary lines drawn for every planet.
     */
    private int baseRows = 4;
    /**
     * Computed on first use and reused for every later cell.
     */
    private Color selectedBackground = null;
    private int[] columnX = new int[]{5, 80}; //name and owner, location and tax
    /*
    name + location
    owner + tax + legs
    total points + num races
    your points + fleet max

    Tactical summary per group
    name   label   pts   dam%
     */
    private int[] detailColumnX = new int[]{columnX[0] + 10, 120, 190, 230}; //unit name, label, points, damage

    public PlanetCellRenderer()
    {
        super();
        setOpaque(true);
        font = new Font("Times New Roman", Font.PLAIN, 10);
    }

    public final Component getListCellRendererComponent(JList planetList,
                                                        Object value,
                                                        int index,
                                                        boolean isSelected,
                                                        boolean cellHasFocus)
    {
        Color backGround;
        Color foreground;
        // Both branches use white text; only the background differs with list selection.
        if (isSelected)
        {
            backGround = Color.GRAY.darker();
            foreground = Color.WHITE;
        }
        else
        {
            backGround = Color.BLACK;
            foreground = Color.WHITE;
        }

        // A non-Planet value leaves planet null, so paint draws only the background.
        if (value instanceof Planet)
        {
            planet = (Planet) value;
        }
        else
        {
            this.planet = null;
        }

        if (this.planet != null && this.planet.isSelected())
        {
            // Computed once from whichever background applies at that first call; starting from
            // black, each channel rises by 35, giving (35,35,35).
            if (selectedBackground == null)
            {
                Color c = backGround;
                int delta = 35;
                selectedBackground = new Color(c.getRed() + delta, c.getGreen() + delta, c.getBlue() + delta);
            }
            backGround = selectedBackground;
        }

        setBackground(backGround);
        setForeground(foreground);

        // Height covers four fixed lines plus one per unit and one per group with units, e.g.
        // groups of 3 and 0 units give 4+3+1 = 8 rows, 112 pixels at rowHeight 14.
        int numAdditionalRows = baseRows;
        if (this.planet != null && this.planet.countUnits() > 0)
        {
            numAdditionalRows += this.planet.countUnits() + this.planet.countGroupsWithUnits();
        }
        this.setPreferredSize(new Dimension(120, rowHeight * numAdditionalRows));

        return this;
    }

    public final void paint(Graphics g)
    {
        Color warning = Color.red;
        Color good = Color.green;

        Color foreground = getForeground();
        g.setColor(getBackground());
        // Background is filled before the null check, so cells without a planet are still cleared.
        g.fillRect(0, 0, getWidth(), getHeight());

        if(this.planet == null)
            return;

        g.setColor(foreground);
        g.setFont(font);
        int lineHeight = g.getFontMetrics().getHeight();
        int y = lineHeight;
        g.drawString(this.planet.getName(), columnX[0], y);
        String routeInfo = this.planet.getLocation();
        // A capacity above 0 means setSendInfo ran for the viewer's colonists; the line then reads
        // like "(3,-2)  8/11", largest colony over total.
        if(planet.getCapacity() > 0)
            routeInfo = routeInfo + "  " + planet.getSentCount() + "/" + planet.getCapacity();
        g.drawString(routeInfo, columnX[1], y);
        // The red marker starts 5 pixels after the measured route text.
        if(planet.getCapacity() > 0 && this.planet.canSend())
        {
            drawColoredText(g, "[Send Colonists]",
                            columnX[1] + g.getFontMetrics().stringWidth(routeInfo) + 5,
                            y,
                            warning, foreground);
        }
        y += lineHeight;

        g.drawString(this.planet.getOwner(), columnX[0], y);
        String tax = "Tax " + this.planet.getTax() + "%. ";
        // Always open takes precedence over cut off; otherwise the leg count is shown, e.g. "Tax
        // 10%. 3 legs.".
        if(planet.isAlwaysOpen())
            tax = tax + " Always open.";
        else
        {
            if(planet.isCutOff())
                tax = tax + " Cut off.";
            else
                tax = tax + this.planet.getLegs() + " legs.";
        }
        // Tax under 30 percent is drawn green; 30 and above uses the normal colour.
        if(this.planet.getTax() < 30)
        {
            drawColoredText(g, tax, columnX[1], y, good, foreground);
        }
        else
            g.drawString(tax, columnX[1], y);
        y += lineHeight;

        g.drawString("Tot pts:" + this.planet.getTotalPoints(), columnX[0], y);
        g.drawString("Num races:" + this.planet.getGroupCount(), columnX[1], y);
        y += lineHeight;
        g.drawString("Your pts:" + this.planet.getMyPoints(), columnX[0], y);
        String fleetMax = "Fleet max:" + this.planet.getFleetMax();
        g.drawString(fleetMax, columnX[1], y);
        // Positive headroom shows green with a plus sign; zero or negative shows red, e.g. fleet
        // max 20 with 25 own points prints "-5".
        int diff = planet.getFleetMax() - planet.getMyPoints();
        if(diff > 0)
            drawColoredText(g, "+" + diff, columnX[1] + g.getFontMetrics().stringWidth(fleetMax) + 5, y, good, foreground);
        else
            drawColoredText(g, "" + diff, columnX[1] + g.getFontMetrics().stringWidth(fleetMax) + 5, y, warning, foreground);

        y += lineHeight;
        // Each group gets a header line, even one without units.
        if(planet.hasGroups())
        {
            for(Iterator i = planet.getGroups().iterator(); i.hasNext();)
            {
                TacticalGroup grp = (TacticalGroup)i.next();
                String gs = "Tactical summary " + grp.getName() + " [pop " + grp.getPopulation() + "]";
                g.drawString(gs, columnX[0], y);
                y += lineHeight;
                for(Iterator j=grp.getUnits().iterator();j.hasNext();)
                {
                    TacticalUnit unit = (TacticalUnit)j.next();
                    g.drawString(unit.getName(), detailColumnX[0], y);
                    // Each column starts 5 pixels after the previous text but never before its
                    // minimum, e.g. a name 120 pixels wide starting at 15 pushes the label to 140,
                    // past the minimum of 120.
                    int nxt = detailColumnX[0] + g.getFontMetrics().stringWidth(unit.getName()) + 5;
                    if(nxt < detailColumnX[1])
                        nxt = detailColumnX[1];
                    g.drawString(unit.getLabel(), nxt, y);
                    nxt += g.getFontMetrics().stringWidth(unit.getLabel()) + 5;
                    if(nxt < detailColumnX[2])
                        nxt = detailColumnX[2];
                    // Armed units show "Arm" and others "Pts", both followed by the same points
                    // value.
                    String pts = unit.isArmed() ? "Arm " + unit.getPoints() : "Pts " + unit.getPoints();
                    g.drawString(pts, nxt, y);
                    nxt += g.getFontMetrics().stringWidth(pts) + 5;
                    if(nxt < detailColumnX[3])
                        nxt = detailColumnX[3];
                    // Zero damage leaves the last column empty.
                    if(unit.getDamage() > 0)
                    {
                        drawColoredText(g, "Dam " + unit.getDamage() + "%", nxt, y, warning, foreground);
                    }
                    y += lineHeight;
                }
            }
        }
    }

    /**
     * Restores the original colour so later drawString calls are not tinted.
     */
    private void drawColoredText(Graphics g, String txt, int x, int y, Color newColor, Color originalColor)
    {
        g.setColor(newColor);
        g.drawString(txt, x, y);
        g.setColor(originalColor);
    }
}
