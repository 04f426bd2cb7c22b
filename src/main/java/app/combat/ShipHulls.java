package app.combat;

import game.model.ShipDesign;

/**
 * The seven hull classes, smallest first. A design takes the smallest class whose maximum size
 * holds its mass; the largest ends at the 76 size limit.
 */
public final class ShipHulls {

	private static final ShipHull[] HULLS = {
		new ShipHull(1, "Skiff", 12, 2, 6, 1, 1, 1, 0, 10),
		new ShipHull(2, "Cutter", 22, 4, 5, 1, 2, 2, 0, 15),
		new ShipHull(3, "Frigate", 34, 6, 5, 2, 2, 3, 1, 20),
		new ShipHull(4, "Destroyer", 46, 9, 4, 2, 3, 4, 1, 25),
		new ShipHull(5, "Cruiser", 58, 12, 4, 3, 3, 5, 2, 30),
		new ShipHull(6, "Battleship", 68, 16, 3, 3, 4, 6, 2, 35),
		new ShipHull(7, "Dreadnought", 76, 20, 3, 4, 4, 7, 3, 40) };

	private ShipHulls() {
	}

	/** The largest class, which any ship fits. */
	public static ShipHull defaultHull() {
		return HULLS[HULLS.length - 1];
	}

	public static ShipHull hullFor(ShipDesign design) {
		return HULLS[hullIndexFor(design)];
	}

	/** 0 to 6, by the design's total mass. */
	public static int hullIndexFor(ShipDesign design) {
		int mass = design.getTotalMass();
		for (int i = 0; i < HULLS.length; i++) {
			if (mass <= HULLS[i].getMaxSize()) {
				return i;
			}
		}
		return HULLS.length - 1;
	}
}
