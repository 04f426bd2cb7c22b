package com.ralmeria.dl.client.email;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener for the Restore to archive item of the Email menu: undeletes the selected messages
 * 
 *
 */
final class RestoreListener implements ActionListener {
	final EmailWindow window;

	RestoreListener(EmailWindow w) {
		window = w;
	}
	
	public final void actionPerformed(ActionEvent e) {
		EmailWindow.onUndeleteSelected(window);
	}

}
