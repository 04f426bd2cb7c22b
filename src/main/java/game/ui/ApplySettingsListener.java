package game.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ApplySettingsListener implements ActionListener {
	final GameWindow gameWindow;

	ApplySettingsListener( GameWindow gameWindow ) {
		this.gameWindow = gameWindow;
	}

	public final void actionPerformed( ActionEvent event ) {
		// Applies the settings for the current filter and for the current race's game and race
		// ids.
		GameWindow.getGameSettingsOf( gameWindow ).applySettings(
			GameWindow.getModeStateOf( gameWindow ).getFilter(),
			GameWindow.getCurrentRaceOf( gameWindow ).getGameId(), GameWindow.getCurrentRaceOf( gameWindow ).getRaceId(),
			GameWindow.getAppletOf( gameWindow )
		);
	}
}
