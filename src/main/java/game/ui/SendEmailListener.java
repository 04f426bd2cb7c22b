/*
 * Forwards each action event to GameWindow.invokeSendMessage for the window given at construction,
 * without reading the event.
 */
package game.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SendEmailListener implements ActionListener {
	final GameWindow gameWindow;

	SendEmailListener( GameWindow gameWindow ) {
		this.gameWindow = gameWindow;
	}

	public final void actionPerformed( ActionEvent event ) {
		GameWindow.invokeSendMessage( gameWindow );
	}
}
