package game.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class GalacticViewListener implements ActionListener {
	final GameWindow gameWindow;

	GalacticViewListener( GameWindow gameWindow ) {
		this.gameWindow = gameWindow;
	}

	public final void actionPerformed( ActionEvent event ) {
		// Shows the galactic map at the current location, keeping the current or last turn.
		gameWindow.refreshView(
			true, GameWindow.getModeStateOf( gameWindow ).isSetup(),
			-1, null, null,
			GameWindow.getMapStateOf( gameWindow ).getLocation()
		);
	}
}
