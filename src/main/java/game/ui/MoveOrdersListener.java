/*
 * Forwards each action event to GameWindow.invokeKeyCommand with the character 'M', for the window
 * given at construction.
 */
package game.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MoveOrdersListener implements ActionListener {
	final GameWindow gameWindow;

	MoveOrdersListener( GameWindow gameWindow ) {
		this.gameWindow = gameWindow;
	}

	public final void actionPerformed( ActionEvent event ) {
		GameWindow.invokeKeyCommand( gameWindow, 'M' );
	}
}
