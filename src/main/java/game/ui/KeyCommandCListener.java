package game.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class KeyCommandCListener implements ActionListener {
	final GameWindow gameWindow;

	KeyCommandCListener( GameWindow gameWindow ) {
		this.gameWindow = gameWindow;
	}

	public final void actionPerformed( ActionEvent event ) {
		// Routes the button to the main window's key command for 'C'.
		GameWindow.invokeKeyCommand( gameWindow, 'C' );
	}
}
