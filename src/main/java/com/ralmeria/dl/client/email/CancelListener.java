package com.ralmeria.dl.client.email;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener for the cancel button of a compose frame
 * 
 *
 */
final class CancelListener implements ActionListener {
	final ComposeFrame frame;

	CancelListener(ComposeFrame f) {
		frame = f;
	}
	
	public final void actionPerformed(ActionEvent e) {
		ComposeFrame.onCancelClicked(frame);
	}

}
