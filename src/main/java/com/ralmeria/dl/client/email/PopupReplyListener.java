package com.ralmeria.dl.client.email;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener for the Reply item of the table's popup menu
 * 
 *
 */
final class PopupReplyListener implements ActionListener {
	final EmailWindow window;

	PopupReplyListener(EmailWindow w) {
		window = w;
	}
	
	public final void actionPerformed(ActionEvent e) {
		// Opens the selected message in the compose frame as a reply.
		EmailWindow.onReplySelected(window);
	}

}
