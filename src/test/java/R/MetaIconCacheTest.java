/*
 * Checks that a ship's tile still paints after the icon cache is filled from an empty database and
 * then cleared; the test passes if neither paint call throws.
 */
package R;

import game.model.Player;
import game.model.ShipDesign;
import game.view.RaceDb;

import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JFrame;

import org.junit.jupiter.api.Test;

class MetaIconCacheTest {

	@Test
	void greyAndNeutralTilesPaintAfterTheCacheIsCleared() {
		JFrame frame = new JFrame();
		// Makes the frame displayable without showing it; the finally block disposes it again.
		frame.addNotify();
		try {
			ShipDesign ship = new ShipDesign();
			new Player().addItem(ship, false);
			Graphics g = new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB).getGraphics();
			MetaIconCache.populateCache(new RaceDb(), frame);
			MetaIconCache.clearCache();
			MetaIconCache.paintTile(ship, frame, g, 0, 0, 20, false, false, true, false, false);
			MetaIconCache.paintTile(ship, frame, g, 0, 0, 20, false, false, false, true, false);
		} finally {
			frame.dispose();
		}
	}
}
