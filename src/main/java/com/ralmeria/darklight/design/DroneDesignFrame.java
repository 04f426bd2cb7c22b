/*
 * Lets the player design a drone spawn order for a ship and send it out. A show method,
 * showForCoord for a hex target or showForTarget for a ship target, first calls refreshStats to
 * load the launching design's capacities and the existing order into the spinners. It then fills
 * the drone type list from its flags and shows the frame. recalculate turns the spinner values
 * into point totals and drone stats, checks them against the design, updates the labels and
 * enables or disables Launch. launchIfValid checks again, passes buildOrder's result to the
 * PlanConsumer and hides the frame through close. Shared fields such as design, targetHex,
 * targetShip, targetingHex and carriedCount are set by the show methods and read later by
 * recalculate and buildOrder.
 */
package com.ralmeria.darklight.design;

import com.ralmeria.dl.images.ImageMan;
import app.gui.LayoutUtils;
import app.report.OrderValidator;
import app.report.SpawnDroneOrder;
import app.widgets.NumberSpinner;
import app.widgets.SpinnerListener;
import drones.MoveRoute;
import galaxy2.HexCell;
import game.model.Component2;
import game.model.Drone2;
import game.model.ShipDesign;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

/**
 * One instance is reused across launches: close only hides it, and each show method overwrites the
 * per-launch fields.
 */
public class DroneDesignFrame extends JFrame
{
	static final long serialVersionUID = 1;

    // components grouped by design attribute, shown or hidden together
    private HashMap componentsByType = new HashMap();
    /**
     * Receives the order built on launch; when null, launching only closes the frame.
     */
    private PlanConsumer planConsumer;
    /**
     * Set by recalculate and read by launchIfValid and the Launch button state.
     */
    private boolean valid = false; // can launch
    /**
     * True only after showForCoord; decides whether buildOrder stores the target hex.
     */
    private boolean targetingHex = false;

    /**
     * Free dark light plus the dark light already in the edited order, so an existing order's
     * amount counts as available.
     */
    private int availableDarkLight;
    /**
     * Taken from design.getAvailablePower(); below 1, recalculate rejects every design.
     */
    private int availableRacks;
    /**
     * Refetched from the design on every recalculate.
     */
    private int availableMass;

    private SpawnDroneOrder order;

    /**
     * Set by refreshStats to the target passed in; showForTarget then replaces it with the target
     * ship's solar cell.
     */
    private HexCell targetHex;
    /**
     * Null for hex targets; when non-null, buildOrder adds the ship id and its hex to the order.
     */
    private ShipDesign targetShip;
    private ShipDesign design;
    private JComboBox droneTypeBox;
    private Box constructionBox;
    private JComboBox constructionTypeBox;

    private JLabel availableDarkLightLabel;
    private JLabel massLabel;
    private NumberSpinner darkLightSpinner;
    private JLabel massValueLabel;
    private JLabel rackValueLabel;
    private NumberSpinner racksSpinner;
    private NumberSpinner massSpinner;
    private NumberSpinner powerSpinner;
    private NumberSpinner movementSpinner;
    private NumberSpinner burnSpinner;
    private NumberSpinner targettingSpinner;
    private NumberSpinner armourSpinner;
    private NumberSpinner radiusSpinner;
    private JLabel totalPointsLabel;
    private JLabel remainingPointsLabel;
    private JLabel dronePowerLabel;
    private JLabel droneMoveLabel;
    private JLabel droneBurnLabel;
    private JLabel droneTargettingLabel;
    private JLabel droneArmourLabel;
    private JLabel radiusLabel;
    private JLabel targetShipLabel;
    private JLabel targetHexLabel;
    /**
     * Planet number when colonising, otherwise 0; only values above 0 reach setTargetPlanet in
     * buildOrder.
     */
    private int carriedCount;
    private MoveRoute moveRoute; // from hex to hex
    private JLabel statusLabel;
    private JButton launchButton;
    private JButton cancelButton;
    /**
     * Saved in close and matched again by restoreSelection, so the next hex launch can start on
     * the same type.
     */
    private String lastSelectedType = null;

    public DroneDesignFrame()
    {
    	carriedCount = 0;
        buildUi();
    }

    /**
     * Builds four stacked panels (target, basic info, point allocation, buttons) and a status row.
     * The six stat rows are registered under group keys 0 to 5, which applyVisibility uses to show
     * or hide them.
     */
    private void buildUi()
    {
        setTitle("Drone design");
        setIconImage(ImageMan.getInstance().getLogo());
        Container container = getContentPane();
        container.setLayout(new GridBagLayout());

        JPanel outerPanel = new JPanel();
        outerPanel.setLayout(new GridBagLayout());
        LayoutUtils.addToGrid(container, outerPanel, 1, 1, 1, 1, 1, GridBagConstraints.NORTHWEST, 1.0, 1.0, 10, 10, 10, 10);
        int row = 1;

        ClickAdapter adapter = new ClickAdapter(this);
        StatSpinnerListener statListener = new StatSpinnerListener(this);

        JPanel target = new JPanel();
        target.setBorder(new TitledBorder("Target"));
        target.setLayout(new GridBagLayout());
        targetShipLabel = new JLabel("Target Ship is");
        targetHexLabel = new JLabel("Targetting hex (100,100)");
        LayoutUtils.addToGrid(target, targetShipLabel, 1, 1, 1, 1);
        LayoutUtils.addToGrid(target, targetHexLabel, 1, 2, 1, 1);
        LayoutUtils.addToGrid(outerPanel, target, 1, row, 2, 1, GridBagConstraints.HORIZONTAL,
                GridBagConstraints.NORTHWEST, 1.0, 0.0, 0, 0, 10, 0);
        row++;

        JPanel basicInfo = new JPanel();
        basicInfo.setBorder(new TitledBorder("Basic Info"));
        basicInfo.setLayout(new GridBagLayout());
        LayoutUtils.addToGrid(outerPanel, basicInfo, 1, row, 2, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST,
                1.0, 0.0);
        row++;

        {
            droneTypeBox = new JComboBox(Drone2.DRONE_TYPE_NAMES);
            droneTypeBox.setEditable(false);
            LayoutUtils.addToGrid(basicInfo, new JLabel("Drone Type"), 1, 1, 1, 1);
            LayoutUtils.addToGrid(basicInfo, droneTypeBox, 2, 1, 3, 1);
            droneTypeBox.addActionListener(new ActionCallback(this));
        }
        massValueLabel = new JLabel("100");
        massLabel = new JLabel("Mass Available");
        LayoutUtils.addToGrid(basicInfo, massLabel, 1, 2, 1, 1);
        LayoutUtils.addToGrid(basicInfo, massValueLabel, 2, 2, 1, 1, 0, 10, 0, 0);
        LayoutUtils.addToGrid(basicInfo, new JLabel("Allocated"), 3, 2, 1, 1, 0, 20, 0, 0);
        massSpinner = new NumberSpinner(1, 5, 1, 100, adapter);
        LayoutUtils.addToGrid(basicInfo, massSpinner, 4, 2, 1, 1, 0, 10, 0, 0);

        rackValueLabel = new JLabel("100");
        LayoutUtils.addToGrid(basicInfo, new JLabel("Drone Racks available"), 1, 4, 1, 1);
        LayoutUtils.addToGrid(basicInfo, rackValueLabel, 2, 4, 1, 1, 0, 10, 0, 0);
        LayoutUtils.addToGrid(basicInfo, new JLabel("Allocated"), 3, 4, 1, 1, 0, 20, 0, 0);
        racksSpinner = new NumberSpinner(1, 5, 1, 100, adapter);
        LayoutUtils.addToGrid(basicInfo, racksSpinner, 4, 4, 1, 1, 0, 10, 0, 0);

        availableDarkLightLabel = new JLabel("100");
        LayoutUtils.addToGrid(basicInfo, new JLabel("Available DarkLight"), 1, 5, 1, 1);
        LayoutUtils.addToGrid(basicInfo, availableDarkLightLabel, 2, 5, 1, 1, 0, 10, 0, 0);
        LayoutUtils.addToGrid(basicInfo, new JLabel("Allocated"), 3, 5, 1, 1, 0, 20, 0, 0);
        darkLightSpinner = new NumberSpinner(1, 5, 0, 100, adapter);
        LayoutUtils.addToGrid(basicInfo, darkLightSpinner, 4, 5, 1, 1, 0, 10, 0, 0);

        JPanel stats = new JPanel();
        stats.setBorder(new TitledBorder("Design points allocation"));
        stats.setLayout(new GridBagLayout());

        LayoutUtils
                .addToGrid(outerPanel, stats, 1, row, 2, 1, 1, GridBagConstraints.NORTHWEST, 1.0, 1.0, 5, 0, 0, 0);
        row++;

        constructionBox = Box.createHorizontalBox();
        constructionBox.add(new JLabel("Construction type"));
        constructionTypeBox = new JComboBox(Drone2.CONSTRUCTION_TYPE_NAMES);
        constructionBox.add(constructionTypeBox);
        // Grid row 0 puts the construction type picker above the stat rows; applyVisibility shows
        // it only for type 9.
        LayoutUtils.addToGrid(stats, constructionBox, 1, 0, 2, 1, 0, GridBagConstraints.NORTH, 0.0, 0.0, 0, 10, 10, 10);
        
        // The last argument is the group key: 0 power, 1 movement, 2 burn, 3 targetting, 4 armour,
        // 5 radius.
        this.powerSpinner = addSpinnerRow("Power", stats, 2, statListener, 0);
        this.movementSpinner = addSpinnerRow("Movement", stats, 3, statListener, 1);
        this.burnSpinner = addSpinnerRow("Burn", stats, 4, statListener, 2);
        this.targettingSpinner = addSpinnerRow("Targetting", stats, 5, statListener, 3);
        this.armourSpinner = addSpinnerRow("Armour", stats, 6, statListener, 4);
        this.radiusSpinner = addSpinnerRow("Radius of effect", stats, 7, statListener, 5);

        // Power's minimum is reset per drone type later in applyVisibility; targetting may go down
        // to 0.
        movementSpinner.setMinimum(1);
        armourSpinner.setMinimum(1);
        burnSpinner.setMinimum(1);
        powerSpinner.setMinimum(1);
        targettingSpinner.setMinimum(0);

        // Starting values match the minimum of 1 just set.
        movementSpinner.setValue(1);
        armourSpinner.setValue(1);
        burnSpinner.setValue(1);

        LayoutUtils.addToGrid(stats, Box.createHorizontalStrut(50), 4, 0, 1, 1);
        // Key -1 leaves the two point totals unregistered, so they stay visible for every type.
        // With gridX 0 the total goes in columns 1 and 2; with gridX 2 the remaining count and the
        // stat labels go in columns 3 and 4.
        totalPointsLabel = addValueRow("Total Points", stats, 0, 1, -1);
        remainingPointsLabel = addValueRow("Remaining Points", stats, 2, 1, -1);
        dronePowerLabel = addValueRow("Drone Power", stats, 2, 2, 0);
        droneMoveLabel = addValueRow("Drone Move", stats, 2, 3, 1);
        droneBurnLabel = addValueRow("Drone Burn", stats, 2, 4, 2);
        droneTargettingLabel = addValueRow("Drone Targetting", stats, 2, 5, 3);
        droneArmourLabel = addValueRow("Drone Armour", stats, 2, 6, 4);
        radiusLabel = addValueRow("Radius", stats, 2, 7, 5);

        launchButton = new JButton("Launch Drone");
        cancelButton = new JButton("Cancel");
        {
            JPanel panel = new JPanel();
            panel.setLayout(new GridBagLayout());
            LayoutUtils.addToGrid(panel, launchButton, 1, 1, 1, 1);
            LayoutUtils.addToGrid(panel, cancelButton, 2, 1, 1, 1);
            LayoutUtils.addToGrid(outerPanel, panel, 1, row, 2, 1, GridBagConstraints.HORIZONTAL,
                    GridBagConstraints.NORTHWEST, 1.0, 0.0, 10, 0, 5, 0);
            row++;
        }
        statusLabel = new JLabel("Design Status New");
        LayoutUtils.addToGrid(outerPanel, statusLabel, 1, row, 2, 1);
        Component strut = Box.createVerticalStrut(20);
        // Column 0 on the status row keeps a fixed 20 pixel height there.
        LayoutUtils.addToGrid(outerPanel, strut, 0, row, 2, 1);
        launchButton.addActionListener(new LaunchListener(this));
        cancelButton.addActionListener(new OwnerButtonListener(this));
        // setMinimumSize reads the packed size, so it must follow pack.
        pack();
        // adjust height a bit
        setMinimumSize(new Dimension(this.getSize().width, this.getSize().height - 30));
    }

    /**
     * Creates the list for a key the first time that key is used. The same component can be added
     * twice, and then it is toggled twice.
     */
    private void registerComponent(int key, JComponent component)
    {
        ArrayList block = (ArrayList) componentsByType.get(key);

        if (block == null)
        {
            block = new ArrayList();
            componentsByType.put(key, block);
        }

        block.add(component);
    }

    /**
     * Hides and disables every component under the key together. A spinner being disabled gets 0
     * written into its text. A spinner being enabled is pulled back into range: with minimum 1 and
     * value 0 it is set to 1.
     */
    public final void setGroupEnabled(int key, boolean enable)
    {
        ArrayList block = (ArrayList) componentsByType.get(key);

        if (block != null)
        {
            for (JComponent target : (ArrayList<JComponent>) block)
            {
                target.setEnabled(enable);
                target.setVisible(enable);

                if (target instanceof NumberSpinner)
                {
                    NumberSpinner spinner = (NumberSpinner) target;
                    if (enable == false)
                    {
                        spinner.setTextValue(0);
                    }
                    else
                    {
                        // The value is read once, before either clamp, so both comparisons test
                        // the original value.
                        int value = spinner.getValue();

                        if (value < spinner.getMinimum())
                            spinner.setValue(spinner.getMinimum());
                        if (value > spinner.getMaximum())
                            spinner.setValue(spinner.getMaximum());
                    }
                }
            }
        }
    }

    /**
     * Places the label in column 1 and the spinner in column 2 of the given row. A negative
     * registerType leaves the row out of every visibility group.
     */
    private NumberSpinner addSpinnerRow(String title, JPanel stats, int targetGridY,
            SpinnerListener listener, int registerType)
    {
        NumberSpinner spinner = new NumberSpinner(1, 5, 0, 100, listener);

        JLabel label = new JLabel(title);
        LayoutUtils.addToGrid(stats, label, 1, targetGridY, 1, 1);
        LayoutUtils.addToGrid(stats, spinner, 2, targetGridY, 1, 1, 0, 0, 0, 20);

        if (registerType >= 0)
        {
            registerComponent(registerType, label);
            registerComponent(registerType, spinner);
        }

        return spinner;
    }

    /**
     * Title goes in column gridX+1 and value in gridX+2. The initial text "100" is replaced
     * whenever recalculate sets the labels.
     */
    private JLabel addValueRow(String title, JPanel panel, final int gridX,
            int targetGridY, int registerType)
    {
        JLabel label = new JLabel("100");
        label.setHorizontalTextPosition(SwingConstants.RIGHT);
        JLabel title_label = new JLabel(title);
        title_label.setHorizontalTextPosition(SwingConstants.LEFT);
        LayoutUtils
                .addToGrid(panel, title_label, gridX + 1, targetGridY, 1, 1, 0, GridBagConstraints.WEST, 0, 0, 5, 0, 5, 0);
        LayoutUtils.addToGrid(panel, label, gridX + 2, targetGridY, 1, 1, GridBagConstraints.HORIZONTAL,
                GridBagConstraints.EAST, 0, 0, 5, 10, 5, 10);

        if (registerType >= 0)
        {
            registerComponent(registerType, title_label);
            registerComponent(registerType, label);
        }

        return label;
    }

    /**
     * Saves the selected type for restoreSelection and runs the design's
     * OrderValidator.reduceOrders before hiding. The frame is not disposed, so later show calls
     * reuse it.
     */
    public final void close()
    {
        lastSelectedType = (String) droneTypeBox.getSelectedItem();
        OrderValidator validator = new OrderValidator(this.design);
        validator.reduceOrders();
        setStatus("");
        this.setVisible(false);
    }

    /**
     * Recalculates first, so a valid flag left from an earlier state cannot launch the current
     * one. An invalid design keeps the frame open with a message. buildOrder changes unit states
     * in the design, and it runs only when a consumer is set.
     */
    public final void launchIfValid()
    {
        recalculate();

        if (valid == false)
        {
            setStatus("Cannot accept this design.");
            return;
        }
        if (planConsumer != null)
            planConsumer.accept(buildOrder());
        close();
    }

    /**
     * Used for a hex target. refreshStats runs before the early returns, so the context fields are
     * updated even when the frame is not shown.
     */
    public final void showForCoord(Window owner, HexCell target, 
    		ShipDesign shipDesign,
            SpawnDroneOrder order, 
            PlanConsumer consumer, 
            boolean scrambled,
            boolean otherRaces, 
            boolean colonising, 
            int planetNumber, 
            MoveRoute route, boolean hasConstruct)
    {
        refreshStats(shipDesign, order, consumer, target, route);
        // Clears a ship kept from an earlier showForTarget, so buildOrder does not add a ship
        // target.
        targetShip = null; // no ship or fleet
        targetingHex = true;
        String text = "Target Hex is (" + target.toString() + ")";
        if (route != null)
        {
            int moveCost = route.estimateDistance(shipDesign.getSolarCell(), target);
            text = text + " Move cost is " + moveCost;
        }
        targetShipLabel.setText(text);
        // For a hex target the target text goes in the ship label, and the hex label is hidden.
        targetHexLabel.setVisible(false);

        // The list is rebuilt on every call. Types offered depend on the flags and are not carried
        // over.
        droneTypeBox.removeAllItems();
        if (colonising)
        {
            // In a scrambler field the frame stays hidden and the type list stays emptied.
            if (scrambled)
                return;
            // The planet number later goes into the order through setTargetPlanet in buildOrder.
            carriedCount = planetNumber;
            // Colonising offers type 7 alone.
            droneTypeBox.addItem(Drone2.getDroneTypeName(7));
        }
        else
        {
            carriedCount = 0;
            // With no other race and no construct, no type can be offered, so the frame is not
            // shown.
            if (otherRaces == false && hasConstruct == false)
            {
                // The type list was cleared above and stays empty, and the frame stays hidden.
                JOptionPane
                        .showMessageDialog(owner, 
                        		"Your race is in this system alone!\n"
                                + "You may only fire colinisation drones at planets\n"
                                + "or repair drones at ships.\n\n"
                                + "You can fire construction drones - but only at \n"
                                + "locations 20 distant from the nearest planet.", "Sole race system",
                                JOptionPane.ERROR_MESSAGE);
                return;
            }
            if (otherRaces)
            {
                // Example: with other races present and a scrambler field, not adjacent and no
                // construct, the list is types 2, 4 and 8. Without scrambling, types 0, 3 and 5
                // are added as well.
                if (scrambled == false)
                {
                    droneTypeBox.addItem(Drone2.getDroneTypeName(0));
                }
                droneTypeBox.addItem(Drone2.getDroneTypeName(2));
                if (scrambled == false)
                {
                    droneTypeBox.addItem(Drone2.getDroneTypeName(3));
                }
                droneTypeBox.addItem(Drone2.getDroneTypeName(4));
                if (scrambled == false)
                {
                    droneTypeBox.addItem(Drone2.getDroneTypeName(5));
                }
                droneTypeBox.addItem(Drone2.getDroneTypeName(8));
                // Type 10 is offered only when the target is exactly one hex from the launching
                // ship.
                if (target.distance(shipDesign.getHexX(), shipDesign.getHexY()) == 1)
                    droneTypeBox.addItem(Drone2.getDroneTypeName(10));
            }
            if (hasConstruct)
                droneTypeBox.addItem(Drone2.getDroneTypeName(9));
        }
        // Every path that reaches this line has added at least one item, so the index-0 fallback
        // in restoreSelection is in range.
        restoreSelection();
        recalculate();
        this.setPreferredSize(new Dimension(380, 480));
        LayoutUtils.centerWindowOn(this, owner);
        this.setAlwaysOnTop(true);
        this.setVisible(true);
        this.setAlwaysOnTop(true);
    }

    /**
     * Selects the remembered type if the new list still contains it, otherwise the first item. The
     * list must not be empty, because JComboBox.setSelectedIndex(0) throws
     * IllegalArgumentException on an empty list.
     */
    private void restoreSelection()
    {
        boolean selected = false;
        if (lastSelectedType != null)
        {
            for (int i = 0; i < droneTypeBox.getItemCount(); i++)
            {
                if (lastSelectedType.equals(droneTypeBox.getItemAt(i)))
                {
                    droneTypeBox.setSelectedItem(lastSelectedType);
                    selected = true;
                    break;
                }
            }
        }

        if (selected == false)
            droneTypeBox.setSelectedIndex(0);
    }

    /**
     * Opens the frame for a drone aimed at a ship.
     *
     * @param targetDesign - target ship design
     * @param currentDesign - design launching the drone
     */
    public final void showForTarget(Window owner, 
    		HexCell target, 
    		ShipDesign targetDesign,
    		ShipDesign currentDesign,	
            SpawnDroneOrder order, 
            PlanConsumer consumer, 
            boolean scrambled,
            boolean otherRaces, 
            boolean colonising, MoveRoute moveRoute)
    {
        // Returns before touching any field, so a scrambled or colonising call leaves the frame's
        // earlier state unchanged and hidden.
        if (scrambled || colonising)
        {
            return;
        }
        refreshStats(currentDesign, order, consumer, target, moveRoute);
        carriedCount = 0;
        targetShip = targetDesign;
        // The ship's current solar cell replaces the target that refreshStats stored.
        targetHex = targetDesign.getSolarCell();
        // With this false, buildOrder relies on setTargetShipAndHex rather than setTargetHex.
        targetingHex = false;
        targetShipLabel.setText("Ship: " + targetDesign.getName());
        targetHexLabel.setVisible(true);
        targetHexLabel.setText("Target currently at (" + targetDesign.getSolarCell().toString() + ")");
        droneTypeBox.removeAllItems();
        // Type 1 is offered only when otherRaces is set and the ship belongs to another player.
        if (otherRaces && targetDesign.getPlayerId() != currentDesign.getPlayerId())
        {
            droneTypeBox.addItem(Drone2.getDroneTypeName(1));
        }
        {
            // Type 6 is offered for any target in combat mode, whoever owns it.
            if (targetDesign.isCombatMode())
            {
                droneTypeBox.addItem(Drone2.getDroneTypeName(6));
            }
        }
        // The list can be empty here, for example with a ship of the same player that is not in
        // combat mode. recalculate then finds no selection and marks the design invalid.
        if (droneTypeBox.getItemCount() > 0)
            droneTypeBox.setSelectedIndex(0);
        recalculate();
        LayoutUtils.centerWindowOn(this, owner);
        this.setVisible(true);
        this.setAlwaysOnTop(true);
    }

    /**
     * Stores the launch context, zeroes the stat labels and seeds some spinners from the edited
     * order. Only mass, dark light, movement, burn and racks are seeded; the power, targetting,
     * armour and radius spinners keep their last values.
     */
    private void refreshStats(ShipDesign design, SpawnDroneOrder order, PlanConsumer consumer,
            HexCell target, MoveRoute moveRoute)
    {
        this.design = design;
        this.planConsumer = consumer;
        this.order = order;
        this.targetHex = target;

        this.moveRoute = moveRoute;
        radiusLabel.setText("0");
        dronePowerLabel.setText("0");
        droneMoveLabel.setText("0");
        droneBurnLabel.setText("0");
        droneArmourLabel.setText("0");
        droneTargettingLabel.setText("0");
        // Example: free space 4 and an order already holding 2 gives a maximum of 6.
        availableDarkLight = design.getFreeSpace(true);
        availableDarkLight += order.getDl();
        darkLightSpinner.setMaximum(availableDarkLight);
        darkLightSpinner.setEnabled(availableDarkLight > 0);

        availableMass = design.getAvailableCapacity(true);
        massValueLabel.setText("" + availableMass);
        massSpinner.setMaximum(availableMass);
        massSpinner.setEnabled(true);
        massSpinner.setValue(order.getMass());

        availableDarkLightLabel.setText("" + availableDarkLight);
        darkLightSpinner.setValue(order.getDl());
        int droneSize = Drone2.getDroneSize(order.getType());
        // Reverses recalculate's conversion, where movement is toFibIndex of the spinner times
        // drone size. Example: size 2 and move count 6 give 3, which fromFibIndex turns back into
        // a spinner value. The drone size for the order's type must not be 0, or this division
        // throws ArithmeticException.
        int moveCount = order.getMoveCount() / droneSize;
        int moveIndex = SpawnDroneOrder.fromFibIndex(moveCount);
        movementSpinner.setValue(moveIndex);
        burnSpinner.setValue(SpawnDroneOrder.fromFibIndex(order.getBurn()));
        availableRacks = design.getAvailablePower(); // maybe 0
        rackValueLabel.setText("" + availableRacks);
        racksSpinner.setMaximum(availableRacks);
        racksSpinner.setValue(order.getRackCount());
        // Keeps an order that holds more racks than are free now from showing a value over the
        // limit.
        if (racksSpinner.getValue() > availableRacks)
        {
            // reduce value
            racksSpinner.setValue(availableRacks);
        }
        racksSpinner.setMaximum(availableRacks);
        // The type list may still hold the previous show's items at this point; the show methods
        // recalculate again after rebuilding it.
        recalculate();
    }

    /**
     * Move and burn are shown for every type; the other groups follow the Drone2 type checks.
     */
    private void applyVisibility(int type)
    {
        boolean hasMass = Drone2.isCombatType(type);
        boolean hasPower = Drone2.isUtilityType(type);
        boolean hasMove = true;
        boolean burn = true;
        boolean hasTargetting = Drone2.isSpecialType(type);
        boolean hasArmour = Drone2.isValidType(type);
        boolean radius = Drone2.hasRadius(type);

        if (type == 9)
        {
            this.constructionBox.setVisible(true);
        }
        else
        {
            this.constructionBox.setVisible(false);
        }

        // Non-combat types get mass fixed at 1 and the mass spinner disabled.
        if (!hasMass)
        {
            massSpinner.setValue(1);
        }
        // The minimum is set before setGroupEnabled(0), so the clamp there already uses it.
        // Example: switching to a utility type with power 0 raises it to 1.
        powerSpinner.setMinimum(hasPower ? 1 : 0);
        massSpinner.setEnabled(hasMass);

        setGroupEnabled(4, hasArmour);
        setGroupEnabled(2, burn);
        setGroupEnabled(5, radius);
        setGroupEnabled(1, hasMove);
        setGroupEnabled(0, hasPower);
        setGroupEnabled(3, hasTargetting);
    }

    // Fibonacci advances
    public final int adjustStat(int oldScore, int newScore)
    {
        // Example: old score 3 and new score 5 give fibAdvance(3, 2).
        return SpawnDroneOrder.fibAdvance(oldScore, newScore - oldScore);
    }

    /**
     * The budget is 3 points per dark light plus 3 per rack, and the used points are the raw
     * spinner values summed. Example: dark light 2 and 3 racks give 15; spinners 1, 2, 1, 0, 1, 0
     * use 5, so 10 remain. Shown stats are the toFibIndex values, with movement multiplied by
     * drone size and targetting by 5.
     */
    public final void recalculate()
    {
        // Status and valid are reset first, so a message from an earlier run does not remain once
        // the design is fixed.
        setStatus("");
        valid = true;
        String droneType = (String) droneTypeBox.getSelectedItem();

        // No selection means the type list is empty. The method returns before the labels and the
        // Launch button are updated.
        if (droneType == null)
        {
            valid = false;
            return;
        }

        int dty = Drone2.getDroneTypeId(droneType);
        // Visibility is applied before the spinners are read, so the clamping done there shows in
        // the values below.
        applyVisibility(dty);

        int dl = darkLightSpinner.getValue();
        int points = (dl * 3);
        int racks = racksSpinner.getValue();
        points += (racks * 3);
        int mass = massSpinner.getValue();

        int droneSize = Drone2.getDroneSize(dty);

        int dronePower = SpawnDroneOrder.toFibIndex(powerSpinner.getValue());

        int droneMove = SpawnDroneOrder.toFibIndex(movementSpinner.getValue());
        // times drone size
        droneMove *= droneSize;
        int droneBurn = SpawnDroneOrder.toFibIndex(burnSpinner.getValue());
        int droneArmour = SpawnDroneOrder.toFibIndex(armourSpinner.getValue());
        int droneTarget = SpawnDroneOrder.toFibIndex(targettingSpinner.getValue());
        int droneRadius = SpawnDroneOrder.toFibIndex(radiusSpinner.getValue());

        int usedPoints = powerSpinner.getValue() + movementSpinner.getValue()
                + burnSpinner.getValue() + targettingSpinner.getValue()
                + armourSpinner.getValue() + radiusSpinner.getValue();
        int maxPoints = points;

        // The same mapping is applied in buildOrder, so the label matches what is sent.
        if (dty == 0)
        {
            droneRadius = Drone2.getOrderSlot(droneRadius);
        }

        totalPointsLabel.setText(maxPoints + "");
        remainingPointsLabel.setText((maxPoints - usedPoints) + "");
        dronePowerLabel.setText(dronePower + "");
        droneMoveLabel.setText(droneMove + "");
        droneBurnLabel.setText(droneBurn + "");
        droneTargettingLabel.setText(droneTarget * 5 + "");
        droneArmourLabel.setText(droneArmour + "");
        radiusLabel.setText(droneRadius + "");
        massLabel.setText("Available Mass");
        availableMass = design.getAvailableCapacity(true);
        massValueLabel.setText("" + availableMass);

        // The checks form one chain; only the first one that fails sets the status. The rack check
        // also forces the rack spinner to 0.
        if (availableRacks < 1)
        {
            this.setStatus("All powered drone racks are currently used.");
            this.racksSpinner.setValue(0);
            valid = false;
        }
        else if (this.availableMass < 1)
        {
            this.setStatus("There is no available combat mass.");
            massValueLabel.setText("0");
            valid = false;
        }
        else if (usedPoints > maxPoints)
        {
            this.setStatus("Your design exceeds points limit of " + maxPoints + ".");
            valid = false;
        }
        else if (dl > availableDarkLight)
        {
            valid = false;
            setStatus("Bad: max DarkLight (" + availableDarkLight + ") exceeded.");
        }
        else if (dl > racks)
        {
            valid = false;
            setStatus("Bad: decrease armour DL to " + racks + ".");
        }
        else if (dty == 1 || dty == 2)
        {
            // For types 1 and 2, mass is limited by the converted power value and not by
            // availableMass.
            if (mass > dronePower)
            {
                valid = false;
                setStatus("Bad: decrease mass <=power which is " + dronePower + ".");
            }
        }
        else
        {
            if (dty == 6)
            {
                // targetShip is read here without a null check. Type 6 is only offered by
                // showForTarget, which sets targetShip before recalculating.
                int size = targetShip.getCostOf(new Component2(2));
                // The target's cost of Component2(2) must not be 0, or % throws
                // ArithmeticException. Example: cost 4 and mass 12 need 3 free factories; if
                // countFreeFactories returns 2 the design is rejected.
                if ((mass % size) > 0)
                {
                    valid = false;
                    setStatus("Bad: mass must be multiple of " + size);
                }
                else
                {
                    int required = (mass / size);
                    int available = design.countFreeFactories(required);
                    if (available != required)
                    {
                        valid = false;
                        setStatus("Bad: not enough factories - need " + required + ".");
                    }
                }
            }
            else if (dty == 8)
            {
                // no mass check for this type
            }
            else if (dty == 9)
            {
                // check total
                int cType = Drone2.getConstructionTypeId((String) constructionTypeBox.getSelectedItem());

                if (!design.getListener().isAllowed(design.getGalacticCell(), cType))
                {
                    valid = false;
                    setStatus("Too many constructs of this type in system.");
                }
            }
            else
            {
                // All other types are limited by the mass currently available on the design.
                if (mass > availableMass)
                {
                    valid = false;
                    setStatus("Bad: decrease mass to " + availableMass + ".");
                }
            }
        }

        // Only a warning: the ETA is counted in jumps at droneMove per turn, and a burn shorter
        // than that leaves valid true.
        if (valid && moveRoute != null && design != null && targetHex != null)
        {
            int minimumTurns = moveRoute.countJumps(design.getSolarCell(), targetHex, droneMove);
            if (droneBurn < minimumTurns)
            {
                String message = "Burn may be too small, current ETA ";
                message += " " + minimumTurns + " turns to " + targetHex;
                this.setStatus(message);
            }
        }

        // Launch follows valid only on runs that got past the null-type return.
        launchButton.setEnabled(valid);
    }

    /**
     * Builds a spawn order from the current settings.
     * 
     * @return the new order
     */
    public final SpawnDroneOrder buildOrder()
    {
        // Recomputes everything from the spinners on its own rather than reusing recalculate's
        // locals, so the two conversions must stay alike. Targetting is stored multiplied by 5,
        // the same factor used for the label.
        int dty = Drone2.getDroneTypeId((String) droneTypeBox.getSelectedItem());
        int dl = darkLightSpinner.getValue();
        int racks = racksSpinner.getValue();
        int mass = massSpinner.getValue();
        int droneSize = Drone2.getDroneSize(dty);
        int dronePower = SpawnDroneOrder.toFibIndex(powerSpinner.getValue());
        int droneMove = SpawnDroneOrder.toFibIndex(movementSpinner.getValue());
        int droneBurn = SpawnDroneOrder.toFibIndex(burnSpinner.getValue());
        int droneTarget = SpawnDroneOrder.toFibIndex(targettingSpinner.getValue()) * 5;
        int droneArmour = SpawnDroneOrder.toFibIndex(armourSpinner.getValue());
        int droneRadius = SpawnDroneOrder.toFibIndex(radiusSpinner.getValue());

        // times drone size
        droneMove = droneMove * droneSize;

        // For construction drones the power field carries the construction type id. If the id
        // lookup throws, it carries Drone2.DEFAULT_DRONE_LEVEL instead.
        if (dty == 9)
        {
            try
            {
                int cType = Drone2.getConstructionTypeId((String) constructionTypeBox.getSelectedItem());
                dronePower = cType;
            }
            catch (RuntimeException e)
            {
                System.out.println("Error:" + e.getMessage());
                dronePower = Drone2.DEFAULT_DRONE_LEVEL;
            }
        }
        if (dty == 0)
        {
            droneRadius = Drone2.getOrderSlot(droneRadius);
        }

        if (dty == 8)
        {
            dronePower = 1; // new ship
        }

        SpawnDroneOrder spawnOrder = new SpawnDroneOrder();
        spawnOrder.setArmor(droneArmour);
        spawnOrder.setBurn(droneBurn);
        spawnOrder.setDl(dl);

        spawnOrder.setRackCount(racks);
        spawnOrder.setType(dty);
        spawnOrder.setMass(mass);
        spawnOrder.setMoveCount(droneMove);
        spawnOrder.setPower(dronePower);
        spawnOrder.setRadius(droneRadius);
        spawnOrder.setTarget(droneTarget);
        // Hex, planet and ship targets are set on their own conditions. A colonising order gets
        // both a hex and a planet, and a ship-targeted order gets only the ship and its hex.
        if (this.targetingHex)
            spawnOrder.setTargetHex(this.targetHex);
        if (this.carriedCount > 0)
        {
            spawnOrder.setTargetPlanet(this.carriedCount);
        }

        if (this.targetShip != null)
        {
            spawnOrder.setTargetShipAndHex(this.targetShip.getShipId(), this.targetShip.getSolarCell());
        }

        // racks beyond the idle ones take further usable units into state 2
        int alloc = racks - this.design.countIdleUnits(false);

        if (alloc > 0)
        {
            ArrayList units = this.design.getUnitsOfType(7);
            for (Component2 unit : (ArrayList<Component2>) units)
            {
                // Units that are not OK are skipped. If too few are OK, the loop ends with alloc
                // still above 0 and nothing reports it.
                if (unit.isOk())
                {
                    unit.setState(2);
                    alloc--;
                    if (alloc < 1)
                        break;
                }
            }
        }

        return spawnOrder;
    }

    /**
     * The single writer of the status line; an empty string clears it.
     */
    private void setStatus(String text)
    {
        this.statusLabel.setText(text);
    }
}
