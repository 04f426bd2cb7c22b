package com.ralmeria.dl.client.email;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener that asks the email window to show its popup
 * 
 *
 */
final class DeleteActionListener implements ActionListener {
	final EmailWindow window;

	DeleteActionListener(EmailWindow w) {
		window = w;
	}
	
	public final void actionPerformed(ActionEvent e) {
		// Any action opens the selected message in the compose frame as a reply; nothing is deleted here.
		EmailWindow.onShowPopup(window);
	}

}
