/*
 * Keeps the zoom preference, map panel and map view in step when the zoom-out item toggles: it
 * stores the item's state in prefs, applies it to the panel, resets ship orders for the cell under
 * the mouse, moves the view cursor to the last click and repaints.
 */
package game.ui;

import java.awt.Point;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class ZoomChangeListener implements ChangeListener
{
	final GameWindow window;
	ZoomChangeListener (GameWindow aWindow)
	{
		super ();
		window = aWindow;
	}

    @Override
    public final void stateChanged(ChangeEvent changeevent){
        // The mouse point is read before setZoomed, but turned into a cell only after it has run.
        Point point = GameWindow.getMapPanelOf(window).getMousePoint();
        GameWindow.getOrdersManagerOf(window).getPrefs().setZoomOut(GameWindow.getZoomOutItemOf(window).isSelected());
        GameWindow.getMapPanelOf(window).setZoomed(GameWindow.getOrdersManagerOf(window).getPrefs().isZoomOut());
        GameWindow.resetShipOrdersOf(window, GameWindow.getMapPanelOf(window).pixelToCell(point.x, point.y));
        GameWindow.getMapViewOf(window).setCursor(GameWindow.getLastClickOf(window), GameWindow.getMapPanelOf(window).getGridSize());
        GameWindow.getMapViewOf(window).repaint();
    }
}
