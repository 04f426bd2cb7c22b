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
        // The preference is written first and the map view is read back from it, so the view
        // always matches the stored setting.
        GameWindow.getGameSettingsOf(window).getPrefs().setShowShips(GameWindow.getShowShipsItemOf(window).isSelected());
        GameWindow.getMapViewOf(window).setShowOutgoing(GameWindow.getGameSettingsOf(window).getPrefs().isShowShips());
        GameWindow.getMapViewOf(window).repaint();
    }
}
