package com.ralmeria.dl.client.email;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * A listener to undelete messages
 * 
 *
 */
final class ComposeActionListener implements ActionListener {
	final EmailWindow window;

	ComposeActionListener(EmailWindow w) {
		window = w;
	}
	
	public final void actionPerformed(ActionEvent e) {
		// Any action event runs the window's undelete handler.
		EmailWindow.onUndeleteSelected(window);
	}

}
