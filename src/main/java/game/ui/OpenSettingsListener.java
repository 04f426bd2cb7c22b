package game.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OpenSettingsListener implements ActionListener {
	final GameWindow gameWindow;

	OpenSettingsListener( GameWindow gameWindow ) {
		this.gameWindow = gameWindow;
	}

	public final void actionPerformed( ActionEvent event ) {
		// Opens the settings held by the main window.
		GameWindow.getGameSettingsOf( gameWindow ).openSettings();
	}
}
