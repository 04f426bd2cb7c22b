package com.ralmeria.dl.client.email;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener for the Reply item of the Email menu
 * 
 *
 */
final class ReplyListener implements ActionListener {
	final EmailWindow window;

	ReplyListener(EmailWindow w) {
		window = w;
	}
	
	public final void actionPerformed(ActionEvent e) {
		// Opens the selected message in the compose frame as a reply.
		EmailWindow.onReplySelected(window);
	}

}
