package game.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SendMessageListener implements ActionListener {
	final GameWindow gameWindow;

	SendMessageListener( GameWindow gameWindow ) {
		this.gameWindow = gameWindow;
	}

	public final void actionPerformed( ActionEvent event ) {
		// Passes the button press to the main window's send-message command.
		GameWindow.invokeSendMessage( gameWindow );
	}
}
