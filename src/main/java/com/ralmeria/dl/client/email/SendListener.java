package com.ralmeria.dl.client.email;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener for the send button of a compose frame
 * 
 *
 */
final class SendListener implements ActionListener {
	final ComposeFrame frame;

	SendListener(ComposeFrame f) {
		frame = f;
	}
	
	public final void actionPerformed(ActionEvent e) {
		ComposeFrame.onSendClicked(frame);
	}

}
