package game.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RefreshViewListener implements ActionListener {
	final GameWindow gameWindow;

	RefreshViewListener( GameWindow gameWindow ) {
		this.gameWindow = gameWindow;
	}

	public final void actionPerformed( ActionEvent event ) {
		// Refreshes the view, keeping the current mode and map view mode.
		gameWindow.refreshView(
			true, GameWindow.getModeStateOf( gameWindow ).getMode(),
			-1, null, null,
			GameWindow.getMapStateOf( gameWindow ).getViewMode()
		);
	}
}
