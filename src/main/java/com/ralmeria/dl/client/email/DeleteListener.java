package com.ralmeria.dl.client.email;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener for the Delete item of the Email menu: deletes the selected messages
 * 
 *
 */
final class DeleteListener implements ActionListener {
	final EmailWindow window;

	DeleteListener(EmailWindow w) {
		window = w;
	}
	
	public final void actionPerformed(ActionEvent e) {
		EmailWindow.onDeleteSelected(window);
	}

}
