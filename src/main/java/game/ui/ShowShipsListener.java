package game.ui;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class ShowShipsListener implements ChangeListener
{
	final GameWindow window;
	ShowShipsListener (GameWindow aWindow)
	{
		super ();
		window = aWindow;
	}

    @Override
    public final void stateChanged(ChangeEvent changeevent){
        // The preference is written first and the map panel is read back from it, so the panel
        // always matches the stored setting.
        GameWindow.getOrdersManagerOf(window).getPrefs().setShowShips(GameWindow.getShowShipsItemOf(window).isSelected());
        GameWindow.getMapPanelOf(window).setShowOutgoing(GameWindow.getOrdersManagerOf(window).getPrefs().isShowShips());
        GameWindow.getMapPanelOf(window).repaint();
    }
}
