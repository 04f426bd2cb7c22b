package com.ralmeria.darklight.design;

import game.model.Component2;
import game.model.Drone2;
import game.model.ShipData;
import game.model.ShipDesign;
import galaxy2.TileGrid;
import fleet.tree.ShipCategories;

import app.gui.LayoutUtils;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Row of three; grid, fleet panel and unit panel.
 */
public class ShipViewPanel extends JPanel {
  private static final long serialVersionUID = 1L;
  /**
   * This literal is also compared in applyFleetSelection and set in refreshControls, so all of
   * them must change together.
   */
  private static final String[] NOT_IN_FLEET_ITEMS = {"Not in fleet"};
  private PanelMode mode;
  private ShipDesignPanel grid;
  private FleetInfoPanel fleetInfo;
  private UnitListPanel unitList;
  private UnitInfoPanel unitInfo;
  private JPanel cardPanel;
  private ShipClassPanel shipClassPanel;
  private JLabel infoLabel;
  private boolean selectable;
  private ShipDesign design;
  private ArrayList listeners;
  private JComboBox fleetCombo;
  private ActionListener fleetComboListener;
  private JPanel fleetPanel;

  public ShipViewPanel(boolean selectable, boolean showFleet,
      ShipClassPanel shipClassPanel) {
    this.shipClassPanel = shipClassPanel;
    // The unit list sits beside the grid exactly when the panel is not selectable.
    init(!selectable, showFleet);
    if (selectable) {
      this.mode = PanelMode.ORDERS;
    } else {
      this.mode = PanelMode.DESIGN;
    }
    grid.setMode(mode);
    unitList.setMode(mode);
  }

  /**
   * The grid and unit list are always kept in the same mode as this panel.
   */
  public final void setViewingLastTurn(boolean viewingLastTurn) {
    if (viewingLastTurn) {
      this.mode = PanelMode.VIEWING_LAST_TURN;
    } else {
      this.mode = PanelMode.ORDERS;
    }
    grid.setMode(mode);
    unitList.setMode(mode);
    refreshControls();
  }

  /**
   * Gets the controls in line with the currently displayed object
   */
  private void refreshControls() {
    // With no fleet panel (showFleet false), there is nothing to keep in line.
    if (fleetPanel == null) return;
    fleetPanel.setEnabled(mode == PanelMode.ORDERS);
    // The fleet panel shows only for a ship design displayed as selectable.
    fleetPanel.setVisible((design != null) && (selectable));
    if (design == null) return;
    
    // Prefer the fleet name held in the state
    String fleetName = design.getFleetName();
    // A non-empty fleet name in the state takes priority over the design's own name.
    if ((design.getState().getFleetName() != null) && (design.getState().getFleetName().length() > 0)) {
      fleetName = design.getState().getFleetName();
    }
    // The marker that applyFleetSelection stores for "Not in fleet" is not an item of the combo.
    if ((fleetName != null) && (fleetName.length() > 0) && !fleetName.equals("nn34")) {
      try {
        // If the listener is attached and the selection changes, this also writes the name back
        // and marks the design dirty.
        fleetCombo.setSelectedItem(fleetName);
      } catch (Throwable t) {
        fleetCombo.setSelectedItem("Not in fleet");
      }
    } else {
      fleetCombo.setSelectedItem("Not in fleet");
    }
  }

  /**
   * Init the view
   * 
   * @param designMode
   *          if TRUE, then place the unit list beside the grid.
   * @param showFleet
   *          if TRUE, then show the fleet data
   */
  private void init(boolean designMode, boolean showFleet) {
    // ++ Create the grid
    grid = new ShipDesignPanel(this);
    fleetInfo = new FleetInfoPanel(this);
    unitList = new UnitListPanel(this);
    unitInfo = new UnitInfoPanel();
    infoLabel = new JLabel("     ");
    infoLabel.setForeground(Color.white);
    setBackground(Color.black);

    JPanel base = new JPanel();
    base.setLayout(new GridBagLayout());
    base.setBackground(Color.black);
    // The strut keeps the column at least 30 pixels wider than the grid.
    LayoutUtils.addToGrid(base,
        Box.createHorizontalStrut(ShipDesignPanel.PANEL_WIDTH + 30), 1, 1, 1,
        1);
    LayoutUtils.addToGrid(base, infoLabel, 1, 2, 1, 1, 2,
        GridBagConstraints.NORTHWEST, 0.0, 1.0);

    Box row1 = Box.createHorizontalBox();
    row1.setBackground(Color.black);
    row1.add(Box.createHorizontalGlue());
    row1.add(grid);
    LayoutUtils.addToGrid(base, row1, 1, 3, 1, 1, 1,
        GridBagConstraints.NORTHWEST, 0.0, 1.0);

    // ++ Create the info panels
    CardLayout cardLayout = new CardLayout();
    cardPanel = new JPanel(cardLayout);
    cardPanel.setBackground(Color.black);

    LayoutUtils.addToGrid(base, cardPanel, 1, 4, 1, 1, 1,
        GridBagConstraints.NORTHWEST, 1.0, 1.0);

    // ++ Create the home for the fleet panel
    JPanel shipPanelHome = new JPanel();
    shipPanelHome.setLayout(new GridBagLayout());
    shipPanelHome.setBackground(Color.BLACK);
    LayoutUtils.addToGrid(shipPanelHome, fleetInfo, 1, 1, 1, 1, 1,
        GridBagConstraints.NORTHWEST, 1.0, 1.0);

    // ++ Register the panels with the cardlayout
    cardPanel.add(shipPanelHome, "ship");
    cardPanel.add(unitInfo, "drone");

    // ++ Insert the fleet, unit info panels as required
    if (showFleet) {
      LayoutUtils.addToGrid(shipPanelHome, buildFleetPanel(), 1, 2, 1, 1, 2,
          GridBagConstraints.NORTHWEST, 0.0, 0.0);
    }
    if (designMode) {
      LayoutUtils.addToGrid(base, unitList, 2, 1, 1, 4, 1,
          GridBagConstraints.NORTHWEST, 1.0, 1.0);
    } else {
      LayoutUtils.addToGrid(shipPanelHome, unitList, 1, 3, 1, 1, 1,
          GridBagConstraints.NORTHWEST, 0.0, 1.0);
    }

    add(base);
    // The first click paints with whatever the unit list currently shows as selected.
    grid.setBrush(unitList.getSelected());

    // Only fleetInfo and unitList are told of commits, in this order.
    listeners = new ArrayList();
    listeners.add(fleetInfo);
    listeners.add(unitList);

    // ++ Add the event listeners
    grid.addMouseListener(new GridPressListener(this));
    grid.addMouseMotionListener(new GridMotionListener(this));
    unitList.addMouseListener(new GridKeyReleaseListener(this));
  }

  /**
   * Creates the fleet selection panel.
   */
  private JPanel buildFleetPanel() {
      fleetPanel = new JPanel(new GridBagLayout());
      fleetPanel.setBackground(Color.black);
      // The listener is only attached in setFleetNames, so until then a combo change writes
      // nothing.
      fleetComboListener = new FleetSelectListener(this);

      JLabel label = new JLabel("Fleet");
      label.setForeground(Color.white);

      LayoutUtils.addToGrid(fleetPanel, label, 1, 1, 1, 1, 0,
          GridBagConstraints.WEST, 0.0, 1.0);

      fleetCombo = new JComboBox(NOT_IN_FLEET_ITEMS);
      fleetCombo.setFocusable(false);
      fleetCombo.setEnabled(true);
      LayoutUtils.addToGrid(fleetPanel, fleetCombo, 2, 1, 1, 1, 0,
          GridBagConstraints.WEST, 0.0, 1.0, 0, 10, 0, 0);
      return fleetPanel;
  }

  private void applyFleetSelection() {
    if (design == null) return;
    String fleetName = (String)fleetCombo.getSelectedItem();
    if (fleetName == null) return;
    if (fleetName.equals("Not in fleet")) {
      // "Not in fleet" is stored as this marker, not as null or empty.
      design.getState().setFleetName("nn34");
    } else {
      design.getState().setFleetName(fleetName);
    }
    design.getListener().setDirty(true);
  }

  /**
   * Set the names of the available fleets
   * 
   * @param fleetNames
   *          List of fleet names.
   */
  public final void setFleetNames(ArrayList fleetNames) {
    if (fleetCombo == null)
      return;

    // The listener is detached while items are removed and re-added, so the refill does not
    // overwrite the design's fleet.
    fleetCombo.removeActionListener(fleetComboListener);
    String active = (String)fleetCombo.getSelectedItem();
    fleetCombo.removeAllItems();
    fleetCombo.addItem("Not in fleet");

    for (Iterator i = fleetNames.iterator(); i.hasNext();) {
      String fleetName = (String)i.next();
      // Category names are not offered as fleets.
      if (!ShipCategories.isCategory(fleetName)) {
        fleetCombo.addItem(fleetName);
      }
    }
    // The previous choice is restored if still listed; otherwise "Not in fleet", the first item
    // added, remains selected.
    if (active != null) {
      fleetCombo.setSelectedItem(active);
    }
    fleetCombo.addActionListener(fleetComboListener);
  }

  /**
   * Show the supplied design, or a structure when other than a ship
   * 
   * @param item
   *          Item to be displayed
   * @param tc
   *          Planet data, or null if none in use
   * @param selectable
   *          if TRUE the options are available to change the detail.
   */
  public final void showItem(ShipData item, TileGrid tc, boolean selectable) {
    this.selectable = selectable;
    CardLayout cardLayout = (CardLayout)cardPanel.getLayout();
    // Editable items are cast to ShipDesign and others to Drone2; any other type fails the cast.
    if (item.isEditable()) {
      // ++ Used in the fleet panel system, will edit the item
      cardLayout.show(cardPanel, "ship");
      ShipDesign design = (ShipDesign)item;
      grid.setDesign(design, mode);
      fleetInfo.setData(design, tc, selectable);
      unitList.setData(design, tc, selectable);
      this.design = design;
      if (shipClassPanel != null) {
        shipClassPanel.setShipClass(this.design.getStatistics());
      }
    } else {
      // ++ display readonly
      grid.setStructure((Drone2)item, PanelMode.VIEWING_LAST_TURN);
      unitInfo.setUnit((Drone2)item, selectable);
      cardLayout.show(cardPanel, "drone");
      this.design = null;
    }
    refreshControls();
  }

  /**
   * Get the design currently shown on this ship view.
   * 
   * @return Design being edited.
   */
  public final ShipDesign getDesign() {
    return design;
  }

  /**
   * Set info on the supplied co-ordinate.
   * 
   * @param point
   * @param info
   */
  private void setCellInfo(Point point, String info) {
    if (point == null) {
      infoLabel.setText("Click on the key, then grid");
    } else {
      infoLabel.setText("{" + point.x + "," + point.y + ") " + info);
    }
  }

  /**
   * Set the info caption to the supplied value
   * 
   * @param s
   *          string to insert
   */
  public final void setInfo(String s) {
    infoLabel.setText(s);
  }

  /**
   * Set description on the label showing the cell details
   * 
   * @param point
   *          Location of cell
   */
  public final void describeCell(Point point) {
    if (point == null) {
      setCellInfo(point, "");
    } else {
      Component2 component = grid.cellAt(point);
      if (component == null) {
        setCellInfo(point, "None");
      } else {
        String description = component.getTypeNameOfComponent() + " "
            + component.getStateName();
        // This needs a ship design to be shown; with a structure showing, design is null.
        int heat = design.getState().getHeat(point.x, point.y);
        if (component.getEfficiency() > 0) {
          description += " ATTACK " + component.getEfficiency();
        }
        // This follows the same rule as the anti overlay in UnitIcon.buildIcon.
        if (component.getUpgradeLevel() + heat > 0) {
          description += " ANTI " + (component.getUpgradeLevel() + heat);
        }
        setCellInfo(point, description);
      }
    }
  }

  /**
   * Commits any recent grid changes to the design, and calls listeners
   */
  private void commit() {
    // A structure shown has no design to commit.
    if (design == null) return;
    if (shipClassPanel != null) {
      shipClassPanel.setShipClass(design.getStatistics());
    }
    // The state update runs once after each listener, not once per commit.
    for (Iterator iter = listeners.iterator(); iter.hasNext();) {
      SelectionListener listener = (SelectionListener)iter.next();
      listener.selectionChanged(design);
      design.getState().update();
    }
  }

  // **************************************************************************
  // Listener events
  // **************************************************************************

  static final ShipDesignPanel getGrid(ShipViewPanel shipViewPanel) {
    return shipViewPanel.grid;
  }

  static final void commitFromGrid(ShipViewPanel shipViewPanel) {
    shipViewPanel.commit();
  }

  static final UnitListPanel getKeyPanel(ShipViewPanel shipViewPanel) {
    return shipViewPanel.unitList;
  }

  static final void applyFleet(ShipViewPanel shipViewPanel) {
    shipViewPanel.applyFleetSelection();
  }
}
