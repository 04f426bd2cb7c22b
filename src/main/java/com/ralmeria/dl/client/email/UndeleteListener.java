package com.ralmeria.dl.client.email;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener for the Undelete item of the table's popup menu: undeletes the selected messages
 * 
 *
 */
final class UndeleteListener implements ActionListener {
	final EmailWindow window;

	UndeleteListener(EmailWindow w) {
		window = w;
	}
	
	public final void actionPerformed(ActionEvent e) {
		EmailWindow.onUndeleteSelected(window);
	}

}
