package com.ralmeria.dl.client.email;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listen for the hide window button
 * 
 *
 */
final class ReplyActionListener implements ActionListener {
	final EmailWindow window;

	ReplyActionListener(EmailWindow w) {
		window = w;
	}
	
	public final void actionPerformed(ActionEvent e) {
		// Any action calls the window's onHide handler; no reply is composed here.
		EmailWindow.onHide(window);		
	}

}
