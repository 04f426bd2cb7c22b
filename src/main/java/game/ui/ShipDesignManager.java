package game.ui;

import java.io.File;
import java.util.Collection;

import javax.swing.JFileChooser;

import app.combat.DesignStore;
import app.gui.LayoutUtils;
import app.report.OrderLink;
import app.report.ShipOrderMap;
import com.ralmeria.darklight.design.ShipDesignDialog;
import game.model.Component2;
import game.model.ShipData;
import game.model.ShipDesign;

/**
 * Ship design dialog controller.
 * <p>
 * Design controller, all happens here.
 */
public class ShipDesignManager {

	private GameWindow window;
	
	private JFileChooser importChooser;
	private JFileChooser exportChooser;
	private ShipDesignDialog designDialog;

	public ShipDesignManager(GameWindow aWindow) {
		super ();
		this.window = aWindow;
    }
	/**
	 * Activates design dialog for the first ship in current orders, removing it from the orders.
	 */
	public final void showDesignDialog() {
		if (designDialog == null) {
			// Built once and reused on later calls.
			designDialog = new ShipDesignDialog (window, window);
		}
		LayoutUtils.centerWindowOn(designDialog, window);
		OrderLink playerRace = window.getPlayerRace();
		ShipOrderMap orders = playerRace.getSource().getOrderMap();
		Collection ships = orders.getShips();
		ShipDesign chosen = null;
		// Only the first ordered ship is taken and removed from the orders. The dialog gets null
		// when none is ordered.
		if (ships != null && ships.size() > 0) {
			chosen = (ShipDesign)ships.iterator().next();
			orders.removeShip(chosen);
		}
		designDialog.showFor (playerRace.getOrder().getRaceNumber(), playerRace.getOrder().calculateUpkeep(), chosen);
	}
	/**
	 * When a ship is already on order, this opens its dialog and returns false so the caller
	 * stops.
	 */
	private boolean checkNotOrdering() {
		ShipOrderMap orders = window.getPlayerRace().getSource().getOrderMap();
		Collection ships = orders.getShips();
		if (ships != null && ships.size() > 0) {
			window.setStatus("You are already ordering a new ship, opening that.");
			showDesignDialog();
			return false;
		}
		return true;
	}
	/**
	 * Adds a design shaped like the selected one to current order pool.
	 * @param anObject selected object
	 */
	public final void cloneShip(ShipData anObject) {
		if (!checkNotOrdering()) {
			return;
		}
		// checks selection is valid and ours and of ShipDesign type
		if (anObject == null) {
			window.setStatus("Select one of your own ships first.");
			return;
		}
		if (!anObject.isEditable()) {
			window.setStatus("Select one of your own SHIPS first (not drones).");
    		return;
		}
    	OrderLink playerRace = window.getPlayerRace();
    	// The cast relies on editable objects being ShipDesign instances.
    	ShipDesign aDesign = ((ShipDesign)anObject);
    	if (!aDesign.isCombatMode()) {
			window.setStatus("You may only clone combat ships, not this " + aDesign.getModeName() + ".");
    		return;
    	}
    	if (aDesign.getOwnerId() != playerRace.getOrder().getId()) {
			window.setStatus("Select one of your OWN ships first (not one from another race).");
    		return;
    	}
		// clones!!
		ShipDesign creation = new ShipDesign ();
		// schematics
		Component2[][] schematics = aDesign.getGrid();
		for (int x = 0; x < schematics.length; x++) {
			// Every column uses the first column's length, so the grid must be rectangular. The
			// new design's grid must be at least as large.
			for (int y = 0; y < schematics[0].length; y++) {
				if (schematics[x][y] != null) {
					// Only the component type is copied; other component state starts fresh.
					creation.getGrid()[x][y] = new Component2 (schematics[x][y].getTypeIndex());
				}
			}
		}
		// Encoding runs after the grid is filled so that it covers the copied components.
		creation.encodeDesign(true);
		// inserted to current orders
		ShipOrderMap orders = playerRace.getSource().getOrderMap();
		// Adding it to the orders lets showDesignDialog take it straight back out and open it.
		orders.addCount(creation, 1);
		// activates dialog
		showDesignDialog();
	}
	/**
	 * Saves the selected design to chosen xml file.
	 * 
	 * @param aDesign design to save
	 */
	public final void exportDesign(ShipData aDesign) {
    	if (aDesign == null) {
			window.setStatus("Select one of your own ships first.");
    		return;
    	}
    	if (!aDesign.isEditable()) {
			window.setStatus("Select one of your own SHIPS first (not drones).");
    		return;
    	}
		if (exportChooser == null) {
			exportChooser = new JFileChooser (
			        DesignStore.getInstance().getDesignDir());
		}
		exportChooser.setDialogTitle ("Export selected design");
		// exports with currently selected ship design
		ShipDesign design = (ShipDesign)aDesign;
		// The suggested file is the design name plus ".xml" in the chooser's current folder.
		File initial = new File (exportChooser.getCurrentDirectory(), design.getName() + ".xml");
		exportChooser.setSelectedFile(initial);
		int result = exportChooser.showSaveDialog(window);
		if (result != JFileChooser.APPROVE_OPTION) {
			return;
		}
		if (!DesignStore.saveDesign(exportChooser.getSelectedFile(), design)) {
			window.setStatus ("Could not save, sorry");
		}
	}
	/**
	 * Imports an xml file for ship building,
	 * and activates ship design dialog for that.
	 */
	public final void importDesign() {
		if (!checkNotOrdering()) {
			return;
		}
		if (importChooser == null) {
			importChooser = new JFileChooser (
			        DesignStore.getInstance().getDesignDir());
		}
		importChooser.setDialogTitle ("Import ship design file");
		int result = importChooser.showOpenDialog(window);
		if (result != JFileChooser.APPROVE_OPTION) {
			return;
		}
		ShipDesign design = DesignStore.loadDesign(importChooser.getSelectedFile());
		if (design == null) {
			window.setStatus ("Could not read design - bad xml content");
			return;
		}
		// orders it!
		window.getPlayerRace().getSource().getOrderMap().addCount(design, 1);
		// activates dialog
		showDesignDialog();
	}
}
