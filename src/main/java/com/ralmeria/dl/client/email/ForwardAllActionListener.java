package com.ralmeria.dl.client.email;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener that deletes the selected messages
 * 
 *
 */
final class ForwardAllActionListener implements ActionListener {
	final EmailWindow window;

	ForwardAllActionListener(EmailWindow w) {
		window = w;
	}
	
	public final void actionPerformed(ActionEvent e) {
		// Any action runs the window's delete handler for the selected messages.
		EmailWindow.onDeleteSelected(window);
	}

}
