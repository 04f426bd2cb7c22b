package game.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class GetReportListener implements ActionListener {
	final GameWindow gameWindow;

	GetReportListener( GameWindow gameWindow ) {
		this.gameWindow = gameWindow;
	}

	public final void actionPerformed( ActionEvent event ) {
		// Opens the logon window of the main window's orders manager.
		GameWindow.getOrdersManagerOf( gameWindow ).showOrdersWindow();
	}
}
