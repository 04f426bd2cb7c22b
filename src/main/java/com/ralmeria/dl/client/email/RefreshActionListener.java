package com.ralmeria.dl.client.email;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener that undeletes the selected messages
 * 
 *
 */
final class RefreshActionListener implements ActionListener {
	final EmailWindow window;

	RefreshActionListener(EmailWindow w) {
		window = w;
	}
	
	public final void actionPerformed(ActionEvent e) {
		// Any action runs the window's undelete handler; no list is reloaded here.
		EmailWindow.onUndeleteSelected(window);
	}

}
