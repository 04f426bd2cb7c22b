package app.combat;

import game.model.Component2;
import game.model.ShipDesign;

/**
 * The construct kinds, by ship type. Types 0 and 1 are the combat and epic bloom ships; every
 * higher type is a construct.
 */
public final class ComponentCatalog {

	private static final ComponentType[] TYPES = {
		new ComponentType(2, "Trade Gate", 1),
		new ComponentType(3, "Defence Platform", 2) };

	private ComponentCatalog() {
	}

	public static ComponentType[] getTypes() {
		return TYPES;
	}

	/** The construct kind with this ship type, or null. */
	public static ComponentType findById(int id) {
		for (int i = 0; i < TYPES.length; i++) {
			if (TYPES[i].getId() == id) {
				return TYPES[i];
			}
		}
		return null;
	}

	/** Counts the parts on order this turn (state 5). */
	public static int countOrderedParts(ShipDesign design) {
		int count = 0;
		Component2[][] grid = design.getGrid();
		for (int x = 0; x < grid.length; x++) {
			for (int y = 0; y < grid[x].length; y++) {
				if (grid[x][y] != null && grid[x][y].isManufactured()) {
					count++;
				}
			}
		}
		return count;
	}
}
