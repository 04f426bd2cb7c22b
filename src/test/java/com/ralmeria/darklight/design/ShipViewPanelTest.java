/*
 * Exercises ShipViewPanel, its design grid and its unit list with ships built in code, running
 * each Swing step on the event thread through onEdt. Tests show one or two items in sequence and
 * check what the later showItem leaves behind, whether a grid order is refused for lack of mass,
 * and what list and pip-bar clicks give after a repaint for a different design.
 */
package com.ralmeria.darklight.design;

import static game.ui.WindowFixture.find;
import static game.ui.WindowFixture.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import game.model.Component2;
import game.model.Drone2;
import game.model.Player;
import game.model.ShipDesign;

import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;

import org.junit.jupiter.api.Test;

/** The ship view of the main window's system panel: fleet, order clicks on the grid and the unit list. */
class ShipViewPanelTest {

	/** A habitat, an engine, a factory and three spindizzies switched on, in row 6 from cell 5. */
	private static ShipDesign ship(String fleet) {
		ShipDesign ship = new ShipDesign();
		ship.setListener(new Player());
		// The grid is indexed [x][y], so these parts fill cells 5 to 10 of row 6; the three type-8
		// parts get state 2 and the others state 1.
		int[] parts = { 1, 2, 5, 8, 8, 8 };
		for (int i = 0; i < parts.length; i++) {
			ship.getGrid()[5 + i][6] = new Component2(parts[i]);
			ship.getGrid()[5 + i][6].setState(parts[i] == 8 ? 2 : 1);
		}
		ship.getState().setFleetName(fleet);
		return ship;
	}

	private static MouseEvent click(java.awt.Component on, int id, int x, int y) {
		return new MouseEvent(on, id, 0, 0, x, y, 1, false, MouseEvent.BUTTON1);
	}

	/**
	 * Counts the units of one type whose isActiveOnly is true, to show that list clicks left them
	 * as they were.
	 */
	private static int switchedOn(ShipDesign ship, int type) {
		int on = 0;
		for (Component2 c : ship.getUnitsOfType(type)) {
			on += c.isActiveOnly() ? 1 : 0;
		}
		return on;
	}

	@Test
	void aShipTakenOutOfItsFleetShowsNotInFleet() throws Exception {
		onEdt(() -> {
			ShipViewPanel view = new ShipViewPanel(true, true, null);
			view.setFleetNames(new ArrayList(List.of("Alpha")));
			view.showItem(ship("Alpha"), null, true);
			// The second ship names a fleet absent from the list set above, so the combo box falls
			// back to Not in fleet.
			view.showItem(ship("nn34"), null, true);
			assertEquals("Not in fleet", find(view, JComboBox.class, c -> true).getSelectedItem());
		});
	}

	@Test
	void orderOnAnEmptyCellNeedsTheMassOfTheBrushPart() throws Exception {
		onEdt(() -> {
			ShipViewPanel view = new ShipViewPanel(true, true, null);
			ShipDesign ship = ship("");
			ship.setCombatMass(1);
			view.showItem(ship, null, true);
			ShipDesignPanel grid = ShipViewPanel.getGrid(view);
			grid.setBrush(9);
			int step = ShipDesignPanel.CELL_SIZE + ShipDesignPanel.CELL_GAP;
			// Pixel n*step+1 lands just inside cell n, so this clicks cell 5,7, the empty cell
			// under the habitat at 5,6.
			grid.onMouseClick(click(grid, MouseEvent.MOUSE_CLICKED, 5 * step + 1, 7 * step + 1));
			// The order is refused: the cell stays null and the label compares what brush 9 needs
			// with the combat mass of 1.
			assertNull(ship.getGrid()[5][7]);
			assertEquals("Not enough mass - need 4, have 1.", find(view, JLabel.class, l -> true).getText());
		});
	}

	@Test
	void unitListClickTakesTheRowAndBarShown() throws Exception {
		onEdt(() -> {
			ShipViewPanel view = new ShipViewPanel(true, true, null);
			UnitListPanel list = ShipViewPanel.getKeyPanel(view);
			Graphics g = new BufferedImage(400, 600, BufferedImage.TYPE_INT_RGB).getGraphics();
			// A row is two line heights: the font's height and 3 of leading.
			int line = g.getFontMetrics().getHeight() + 3;
			// The 3D view of the player's ship draws every type; the spindizzy bar is on row 3.
			view.showItem(ship(""), null, true);
			list.paintComponent(g);
			// Another race's ship shows only Habitat, Engine and Armour.
			ShipDesign other = ship("");
			view.showItem(other, null, false);
			list.paintComponent(g);
			// After the repaint for another race's ship, a release at the start of the third row
			// and one near the foot of the bar drawn first both give index 0.
			assertEquals(0, list.indexAt(click(list, MouseEvent.MOUSE_RELEASED, 5, 4 * line + 1)), "third row");
			assertEquals(0, list.indexAt(click(list, MouseEvent.MOUSE_RELEASED, 50, 6 * line - 6)), "old bar");
			// Neither indexAt call switched off any of the three type-8 units.
			assertEquals(3, switchedOn(other, 8));
		});
	}

	@Test
	void pipBarOfATypeTheDesignLacksTakesNoClick() {
		// Paints a type-8 bar first for a ship that has such units, then for an empty design, so
		// the click is judged against the later paint.
		UnitPipBar bar = new UnitPipBar(8);
		Graphics g = new BufferedImage(400, 100, BufferedImage.TYPE_INT_RGB).getGraphics();
		bar.paint(g, ship(""), 100, 10, 20, 10, 0);
		ShipDesign without = new ShipDesign();
		bar.paint(g, without, 100, 10, 20, 10, 0);
		// The design has no type-8 unit, so the click is refused with false.
		assertFalse(bar.handleClick(click(new JLabel(), MouseEvent.MOUSE_RELEASED, 15, 25), without, null));
	}

	@Test
	void clickOnTheGridWhileADroneIsShownCommitsNothing() throws Exception {
		onEdt(() -> {
			ShipViewPanel view = new ShipViewPanel(true, true, null);
			view.showItem(ship(""), null, true);
			view.showItem(new Drone2(), null, true);
			ShipDesignPanel grid = ShipViewPanel.getGrid(view);
			// With no assertion, the test passes when dispatching a release over the grid while a
			// Drone2 is shown throws nothing.
			grid.dispatchEvent(click(grid, MouseEvent.MOUSE_RELEASED, 80, 80));
		});
	}
}
