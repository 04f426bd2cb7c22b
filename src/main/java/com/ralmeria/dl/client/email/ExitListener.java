package com.ralmeria.dl.client.email;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener for the Exit item of the Email menu: hides the window
 * 
 *
 */
final class ExitListener implements ActionListener {
	final EmailWindow window;

	ExitListener(EmailWindow w) {
		window = w;
	}
	
	public final void actionPerformed(ActionEvent e) {
		EmailWindow.onHide(window);		
	}

}
