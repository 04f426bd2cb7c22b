package com.ralmeria.dl.client.email;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener for the Delete item of the table's popup menu: deletes the selected messages
 * 
 *
 */
final class PopupDeleteListener implements ActionListener {
	final EmailWindow window;

	PopupDeleteListener(EmailWindow w) {
		window = w;
	}
	
	public final void actionPerformed(ActionEvent e) {
		EmailWindow.onDeleteSelected(window);
	}

}
