/*
 * Answers each action event by setting the held window's turn index to 1, without reading the
 * event.
 */
package game.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PlusDayListener implements ActionListener {
	final GameWindow gameWindow;

	PlusDayListener( GameWindow gameWindow ) {
		this.gameWindow = gameWindow;
	}

	public final void actionPerformed( ActionEvent event ) {
		gameWindow.setTurnIndex( 1 );
	}
}
