/*
 * Checks that zooming out of a generated 140 by 140 galaxy, with the cursor cleared, leaves cell
 * (35,35) at the same buffer point.
 */
package game.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import galaxy2.Galaxy;
import galaxy2.GalaxySettings;

import java.awt.Dimension;
import java.awt.Point;

import org.junit.jupiter.api.Test;

class MapViewTest {

	@Test
	void zoomingOutWithoutACursorKeepsTheViewCentre() {
		Galaxy galaxy = new Galaxy();
		galaxy.generate(new GalaxySettings(1, 140, 140, 0), null);
		MapView view = new MapView();
		view.setOverlaySource(galaxy);
		view.setCursor(null, new Dimension(0, 0));
		Point centre = view.toBuffer(35, 35);
		// zoom must report that the scale changed, so an unchanged point is not just a refused
		// zoom.
		assertTrue(view.zoom(false, false));
		assertEquals(centre, view.toBuffer(35, 35));
	}
}
