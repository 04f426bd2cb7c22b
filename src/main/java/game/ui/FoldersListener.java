/*
 * Forwards any action event to the game window's static helper that shows its email window,
 * ignoring the event's details.
 */
package game.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FoldersListener implements ActionListener {
	final GameWindow gameWindow;

	FoldersListener( GameWindow gameWindow ) {
		this.gameWindow = gameWindow;
	}

	public final void actionPerformed( ActionEvent event ) {
		GameWindow.invokeShowEmailWindow( gameWindow );
	}
}
