/*
 * Forwards any action event to the game window's static helper that opens the join dialog for that
 * window.
 */
package game.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class JoinListener implements ActionListener {
	final GameWindow gameWindow;

	JoinListener( GameWindow gameWindow ) {
		this.gameWindow = gameWindow;
	}

	public final void actionPerformed( ActionEvent event ) {
		GameWindow.invokeOpenJoinDialog( gameWindow );
	}
}
