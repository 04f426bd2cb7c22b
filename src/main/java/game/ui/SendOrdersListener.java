package game.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SendOrdersListener implements ActionListener {
	final GameWindow gameWindow;

	SendOrdersListener( GameWindow gameWindow ) {
		this.gameWindow = gameWindow;
	}

	public final void actionPerformed( ActionEvent event ) {
		// Sends the orders through the orders manager, with whether a join is pending, the
		// player link's dest and source details, and the applet.
		GameWindow.getOrdersManagerOf( gameWindow ).sendOrders(
			GameWindow.getModeStateOf( gameWindow ).isJoining(),
			GameWindow.getPlayerLinkOf( gameWindow ).getDest(), GameWindow.getPlayerLinkOf( gameWindow ).getSource(),
			GameWindow.getAppletOf( gameWindow )
		);
	}
}
