/*
 * Forwards planet-list selection changes to GameWindow.invokeSelectPlanetFromList for the window
 * it holds.
 */
package game.ui;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class PlanetSelectionListener implements ListSelectionListener
{
	final GameWindow window;
	PlanetSelectionListener (GameWindow aWindow)
	{
		super ();
		window = aWindow;
	}

    @Override
    public final void valueChanged(ListSelectionEvent listselectionevent){
        // Skips the events fired while the selection is still changing, so the planet is selected
        // once per settled change.
        if(listselectionevent.getValueIsAdjusting())
            return;
        GameWindow.invokeSelectPlanetFromList(window);
    }
}
