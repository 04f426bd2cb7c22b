/*
 * Forwards any action event to the game window's key-command handler with the letter 'F', ignoring
 * the event itself.
 */
package game.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FireOrdersListener implements ActionListener {
	final GameWindow gameWindow;

	FireOrdersListener( GameWindow gameWindow ) {
		this.gameWindow = gameWindow;
	}

	public final void actionPerformed( ActionEvent event ) {
		GameWindow.invokeKeyCommand( gameWindow, 'F' );
	}
}
