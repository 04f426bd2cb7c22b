package game.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SendOrdersListener implements ActionListener {
	final GameWindow gameWindow;

	SendOrdersListener( GameWindow gameWindow ) {
		this.gameWindow = gameWindow;
	}

	public final void actionPerformed( ActionEvent event ) {
		// Applies the settings for the current filter and for the current race's game and race
		// ids.
		GameWindow.getGameSettingsOf( gameWindow ).sendOrders(
			GameWindow.getModeStateOf( gameWindow ).isBusy(),
			GameWindow.getCurrentRaceOf( gameWindow ).getDest(), GameWindow.getCurrentRaceOf( gameWindow ).getSource(),
			GameWindow.getAppletOf( gameWindow )
		);
	}
}
