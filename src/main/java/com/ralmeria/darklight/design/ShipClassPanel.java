/*
 * Shows a fixed two-row table of hull statistics inside a titled border. The constructor builds
 * the captions and eight value labels once. setShipClass then rewrites the border title and every
 * value label from a ShipHull and repaints, so one panel can be reused as the selected hull
 * changes.
 */
package com.ralmeria.darklight.design;

import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import app.combat.ShipHull;
import app.gui.LayoutUtils;

/** This class creates a panel showing various informative data about
    a ship class. The class is GUI only.*/
public class ShipClassPanel extends JPanel
{
    /**
     * Kept as a field so setShipClass can change the title after the border is installed.
     */
    private TitledBorder border;

    // The labels
    private JLabel maxSizeLabel;
    private JLabel shipCostLabel;
    private JLabel engineRateLabel;
    private JLabel repairLabel;
    private JLabel passiveScanLabel;
    private JLabel footprintLabel;
    private JLabel gravwellLabel;
    private JLabel explosionLabel;

    public ShipClassPanel()
    {
        super();
        buildLayout();
    }

    /**
     * Captions go in odd grid columns 1 to 7, each with its value in the next even column, across
     * rows 1 and 2; only value labels pass the four extra integer arguments to addToGrid.
     */
    private void buildLayout()
    {
        border = new TitledBorder("Ship class");
        this.setBorder(border);

        // Instantiate the labels.
        maxSizeLabel = new JLabel("00");
        // These labels, like maxSizeLabel, show the placeholder "00" until setShipClass first
        // fills them.
        shipCostLabel = new JLabel("00");
        engineRateLabel = new JLabel("00");
        repairLabel = new JLabel("00");
        passiveScanLabel = new JLabel("00");
        footprintLabel = new JLabel("00");
        gravwellLabel = new JLabel("00");
        explosionLabel = new JLabel("00");

        // Set the layout.
        this.setLayout(new GridBagLayout());
        
        // Add the labels.
        LayoutUtils.addToGrid(this, new JLabel("Max Size"), 1, 1, 1, 1);
        LayoutUtils.addToGrid(this, maxSizeLabel, 2, 1, 1, 1, 0,10,0,20);
        LayoutUtils.addToGrid(this, new JLabel("Ship Cost"), 3, 1, 1, 1);
        LayoutUtils.addToGrid(this, shipCostLabel, 4, 1, 1, 1, 0,10,0,20);
        LayoutUtils.addToGrid(this, new JLabel("Engine move rate"), 5, 1, 1, 1);
        LayoutUtils.addToGrid(this, engineRateLabel, 6, 1, 1, 1, 0,10,0,20);
        LayoutUtils.addToGrid(this, new JLabel("Repair Modifier"), 7, 1, 1, 1);
        LayoutUtils.addToGrid(this, repairLabel, 8, 1, 1, 1, 0,10,0,20);
        
        LayoutUtils.addToGrid(this, new JLabel("Passive Scan"), 1, 2, 1, 1);
        LayoutUtils.addToGrid(this, passiveScanLabel, 2, 2, 1, 1, 0,10,0,20);
        LayoutUtils.addToGrid(this, new JLabel("Footprint"), 3, 2, 1, 1);
        LayoutUtils.addToGrid(this, footprintLabel, 4, 2, 1, 1, 0,10,0,20);
        LayoutUtils.addToGrid(this, new JLabel("Visible in Gravwell"), 5, 2, 1, 1);
        LayoutUtils.addToGrid(this, gravwellLabel, 6, 2, 1, 1, 0,10,0,20);
        LayoutUtils.addToGrid(this, new JLabel("Explosion Modifier"), 7, 2, 1, 1);
        LayoutUtils.addToGrid(this, explosionLabel, 8, 2, 1, 1, 0,10,0,20);
        
        // Spring at the end.
        LayoutUtils.addToGrid(this, Box.createGlue(), 9, 2, 1, 1);
    }

    /**
     * Requires a non-null hull, since getName is dereferenced first. Each value is turned into
     * text by string concatenation, and only the maximum size is altered before display.
     */
    public final void setShipClass(ShipHull hull)
    {
        border.setTitle("Class " + hull.getName());

        // A maximum size above 76 is shown as 76, so 90 displays as 76.
        int max_for_display = hull.getMaxSize() > 76 ? 76 : hull.getMaxSize();
        maxSizeLabel.setText(""+max_for_display);
        shipCostLabel.setText(""+hull.getCost());
        engineRateLabel.setText(""+hull.getEngineRate());
        repairLabel.setText(""+hull.getRepairModifier());
        passiveScanLabel.setText(""+hull.getPassiveScan());
        footprintLabel.setText(""+hull.getFootprint());
        gravwellLabel.setText(""+hull.getGravwellVisibility());
        explosionLabel.setText(""+hull.getExplosionModifier());
        
        // The new border title does not redraw itself, so an explicit repaint follows the label
        // updates.
        repaint();
    }
}
