package com.ralmeria.darklight.design;

import game.ui.GameWindow;

import com.ralmeria.dl.images.ImageMan;

import app.combat.DesignStore;
import app.combat.ShipTurn;
import app.gui.LayoutUtils;
import game.model.Component2;
import game.model.ShipDesign;
import util.MersenneTwister;

import java.awt.Container;
import java.awt.GridBagLayout;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Ship design dialog. Contains a single authoritative ShipDesign object held
 * 'design', which is used by all the panels embedded with it. Call showFor
 * prior to showing this dialog to set up the design and fetch funds values.
 */
public class ShipDesignDialog extends JDialog {
  private static final long serialVersionUID = 1L;
  private ShipDesign design;
  private ShipDesign baseDesign;
  private int availableFunds;
  private DesignCallback callback;
  private JLabel fundsLabel;
  private JLabel statusLabel;
  private JTextField nameField;
  private JComboBox designCombo;
  private DefaultComboBoxModel designModel = new DefaultComboBoxModel();
  private ActionListener designComboListener;
  private JComboBox shipTypeCombo;
  private JButton buyButton;
  private JButton cancelButton;
  private ShipClassPanel shipClassPanel;
  private ShipViewPanel viewPanel;

  /**
   * Standalone entry point with no owner frame and no callback, so Buy Ship takes the file-writing
   * path in saveDesign. Here showFor(21, 21, null) gives 21 - 21 = 0 available funds, so any
   * design with a base capacity above 0 fails the funds check.
   */
  public final static void main(String args[]) {
    JFrame frame = new JFrame();
    new ImageMan(frame);
    ShipDesignDialog designDialog = new ShipDesignDialog(null, null);
    designDialog.showFor(21, 21, null);
  }

  /**
   * Either argument may be null. With a null callback, name uniqueness is not checked and saving
   * writes to a file instead.
   */
  public ShipDesignDialog(JFrame frame, DesignCallback callback) {
    super(frame);
    this.callback = callback;

    // ++ Create the working design to paint
    design = new ShipDesign();
    design.setTitle("");
    buildLayout();
    pack();

    setModal(true);
    // The view holds the object that isDesignValid and saveDesign later read back through getDesign, so
    // this must run after buildLayout has created viewPanel.
    viewPanel.showItem(design, null, true);
    addWindowListener(new WindowCloseListener(this));
  }

  /**
   * Build the dialog.
   */
  public final void buildLayout() {
    setTitle("Design and Order new ship.");
    Container container = getContentPane();
    container.setLayout(new GridBagLayout());

    JPanel panel = new JPanel();
    panel.setLayout(new GridBagLayout());
    LayoutUtils.addToGrid(container, panel, 1, 1, 1, 1, 1, 18, 1.0, 1.0, 5, 5,
        0, 5);

    fundsLabel = new JLabel("Funds available for ship purchase are: ");
    LayoutUtils.addToGrid(panel, fundsLabel, 1, 1, 4, 1, 0, 18, 0.0, 0.0, 10,
        10, 0, 10);

    // ++ Name entry
    LayoutUtils.addToGrid(panel, new JLabel("Ship Name"), 1, 3, 1, 1, 0, 18,
        0.0, 0.0, 0, 10, 0, 10);
    nameField = new JTextField();
    LayoutUtils.addToGrid(panel, nameField, 2, 3, 5, 1, 2, 18, 1.0, 0.0, 0, 0,
        0, 10);

    // ++ Design selection and mode
    LayoutUtils.addToGrid(panel, new JLabel("Ship Type"), 1, 4, 1, 1, 0, 18,
        0.0, 0.0, 3, 10, 0, 0);
    shipTypeCombo = new JComboBox(ShipDesign.COMBAT_NAMES);
    shipTypeCombo.addActionListener(new ShipTypeListener(this));
    LayoutUtils.addToGrid(panel, shipTypeCombo, 2, 4, 1, 1, 0, 18, 1.0, 0.0, 0,
        0, 0, 0);

    LayoutUtils.addToGrid(panel, new JLabel("Design"), 5, 4, 1, 1, 0, 18, 0.0,
        0.0, 3, 10, 0, 0);
    designCombo = new JComboBox();
    // The design list is filled here and again in showFor, so it follows the store's contents each
    // time the dialog is opened.
    populateDesigns();
    LayoutUtils.addToGrid(panel, designCombo, 6, 4, 1, 1, 2, 18, 1.0, 0.0, 0,
        5, 0, 10);

    // ++ Add the central screen
    shipClassPanel = new ShipClassPanel();
    LayoutUtils.addToGrid(panel, shipClassPanel, 1, 5, 6, 1, 2, 18, 1.0, 0.0,
        5, 5, 5, 5);

    // Not selectable and no fleet panel: the view runs in DESIGN mode with the unit list beside
    // the grid, and its fleet panel stays null.
    viewPanel = new ShipViewPanel(false, false, shipClassPanel);
    viewPanel.setBackground(GameWindow.BLACK_BG);
    LayoutUtils.addToGrid(panel, viewPanel, 1, 6, 6, 1, 1, 18, 1.0, 1.0, 0, 10,
        10, 10);

    // ++ Create the button array
    buyButton = new JButton("Buy Ship");
    cancelButton = new JButton("Cancel");
    JPanel buttonArray = new JPanel();
    buttonArray.setLayout(new GridBagLayout());
    LayoutUtils.addToGrid(buttonArray, buyButton, 1, 1, 1, 1);
    LayoutUtils.addToGrid(buttonArray, cancelButton, 2, 1, 1, 1);
    LayoutUtils.addToGrid(panel, buttonArray, 1, 7, 6, 1, 2, 18, 1.0, 0.0, 0,
        0, 0, 0);

    // ++ Create the status
    JPanel statusPanel = new JPanel();
    statusPanel.getInsets().set(0, 0, 0, 0);
    statusPanel.setBackground(getBackground().darker());
    statusLabel = new JLabel("Click on the dots to design.");
    statusLabel.setVerticalTextPosition(SwingConstants.CENTER);
    statusPanel.add(new JSeparator());
    statusPanel.add(statusLabel);
    LayoutUtils.addToGrid(this.getContentPane(), statusPanel, 1, 8, 6, 1, 2,
        18, 1.0, 0.0, 5, 0, 0, 0);

    // ++ Add the button listeners
    buyButton.addActionListener(new BuyShipListener(this));
    cancelButton.addActionListener(new CloseActionListener(this));
  }

  /**
   * The listener is detached while the model is emptied, refilled and reset to index 0, so
   * rebuilding fires no design selection. It is created once and reattached on every call.
   */
  private void populateDesigns() {
    if (designComboListener != null) {
      designCombo.removeActionListener(designComboListener);
    } else {
      designComboListener = new DesignSelectListener(this);
    }
    designModel.removeAllElements();
    designModel.addElement("New");
    // Names appear in the set's iteration order, always after "New", which stays at index 0.
    Set names = DesignStore.getInstance().getDesignNames();
    Iterator iterator = names.iterator();
    while (iterator.hasNext()) {
      String designName = (String)iterator.next();
      designModel.addElement(designName);
    }
    designCombo.setModel(designModel);
    designCombo.setSelectedIndex(0);
    designCombo.addActionListener(designComboListener);
  }

  /**
   * Show the dialog.
   * 
   * @param totalFunds
   *          Amount of shipping found available in the colony list
   * @param fleetFunds
   *          Amount of shipping used in fleet maintenance.
   * @param baseDesign
   *          Design to base the new ship on, or NULL if this is a clean sheet.
   */
  public final void showFor(int totalFunds, int fleetFunds,
      ShipDesign baseDesign) {
    populateDesigns();
    statusLabel.setText("Click on dots to add, heading to change type (eg Hold)");

    // ++ Limit this vessel to the funds available
    availableFunds = totalFunds - fleetFunds;
    fundsLabel.setText("Races total fleet support is " + totalFunds
        + ", current fleet is " + fleetFunds + ". Available funds "
        + availableFunds);

    // ++ Set the design from base if supplied
    if (baseDesign == null) {
      design = new ShipDesign();
      design.setTitle("");
    } else {
      // The working design object is kept and filled from the base. baseDesign itself is held so
      // it can be passed as the previous design on save.
      design.copyFrom(baseDesign);
      design.decodeDesign();
    }
    this.baseDesign = baseDesign;

    viewPanel.showItem(design, null, true);
    nameField.setText(design.getTitle());
    pack();
    // The dialog is modal, so this call does not return until the dialog is hidden.
    setVisible(true);
  }

  /**
   * Called when the user changes the mode on the combo box at the top.
   */
  private void applyShipType() {
    design.selectMode((String)shipTypeCombo.getSelectedItem());
    viewPanel.showItem(design, null, true);
    // The result is ignored; this is called only to refresh the status label.
    isDesignValid();
  }

  private void applySelectedDesign() {
    String designName = (String)designCombo.getSelectedItem();
    if ("New".equals(designName)) {
      design = new ShipDesign();
      design.setTitle("");
      baseDesign = null;
    } else {
      ShipDesign newDesign = DesignStore.getInstance().getDesign(designName);
      // On a failed lookup, the working design and baseDesign are left unchanged.
      if (newDesign == null) {
        statusLabel.setText("Failed to look up design.");
        return;
      }
      design.copyFrom(newDesign);
      // The stored design's title is cleared, so the name field comes up empty and a new name must
      // be entered.
      design.setTitle("");
      design.decodeDesign();
      baseDesign = newDesign;
    }
    viewPanel.showItem(design, null, true);
    nameField.setText(design.getTitle());
    repaint();
  }

  /**
   * Returns TRUE if the design is valid, and error otherwise
   * 
   * @return TRUE if valid.
   */
  public final boolean isDesignValid() {
    String designName = nameField.getText().trim();
    if (designName.length() < 1) {
      statusLabel.setText("Please name your vessel.");
      return false;
    }
    // Name must be unique across all designs
    if ((null != callback) && (!callback.isNameUnique(designName))) {
      statusLabel.setText("This ship name is not unique.");
      return false;
    }

    // ++ Gather values from the viewpanel (always in a known state)
    ShipDesign localDesign = viewPanel.getDesign();

    // ++ Check that we have enough shipping to build this vessel
    if (localDesign.getBaseCapacity() > availableFunds) {
      statusLabel
          .setText("Your colonies cannot support this vessel and your current fleet.");
      return false;
    }
    // The limit is inclusive: a mass of 76 passes and 77 fails.
    if (localDesign.getTotalMass() > 76) {
      statusLabel.setText("Max size of 76 exceeded ("
          + localDesign.getTotalMass() + ").");
      return false;
    }

    // ++ Check for mandatory components (habitat, engine)
    ArrayList list = localDesign.getUnitsOfType(1);
    if (list.size() < 1) {
      statusLabel.setText("Your ship needs habitat.");
      return false;
    }
    list = localDesign.getUnitsOfType(2);
    if (list.size() < 1) {
      statusLabel.setText("Your ship needs engines.");
      return false;
    }

    // ++ Check there are no floating components:
    localDesign.selectMode((String)shipTypeCombo.getSelectedItem());
    localDesign.setComplete(true);
    ShipTurn shipTurn = new ShipTurn(localDesign, localDesign,
        new MersenneTwister());
    shipTurn.decayDisconnectedUnits();

    Component2[][] components = localDesign.getGrid();
    for (int x = 0; x < components.length; x++)
      for (int y = 0; y < components[0].length; y++) {
        Component2 component = components[x][y];
        if ((component != null) && (component.isCutoff())) {
          statusLabel.setText("Parts of your ship are cut off.");
          return false;
        }
      }

    statusLabel.setText("");
    return true;
  }

  /**
   * Hides this dialog, removing it from the screen.
   */
  public final void hideDialog() {
    statusLabel.setText("");
    setVisible(false);
  }

  /**
   * Save the contents of the form as a design in the store. If the callback is
   * not null, then run this through, or if not, save the design to the default
   * file.
   */
  public final void saveDesign() {
    // Nothing is saved when validation fails; the status label then holds the reason.
    if (!isDesignValid())
      return;

    statusLabel.setText("");
    ShipDesign localDesign = viewPanel.getDesign();
    localDesign.setTitle(nameField.getText().trim());
    if (localDesign.getTitle().length() < 1)
      localDesign.setTitle("New Ship");

    // ++ Callback is either sending the design into the ship parts store, or
    // writing it out to file.
    localDesign.encodeDesign(true);
    if (callback != null) {
      // The dialog hides only on the callback path. When writing to a file, it stays open.
      callback.replaceDesign(baseDesign, localDesign, 1);
      hideDialog();
    } else {
      // Without a callback, the design is written to this fixed path.
      File file = new File("c:/designer/tmp.xml");
      localDesign.encodeDesign(true);
      DesignStore.saveDesign(file, localDesign);
      System.out.println("Design written to " + file.toString());
    }
  }

  // **************************************************************************
  // Listener events
  // **************************************************************************
  static final void fireShipTypeChanged(ShipDesignDialog shipDesignDialog) {
    shipDesignDialog.applyShipType();
  }

  static final void fireDesignSelected(ShipDesignDialog shipDesignDialog) {
    shipDesignDialog.applySelectedDesign();
  }
}
