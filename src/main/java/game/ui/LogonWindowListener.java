/*
 * Window-close handler for LogonDialog that hides the dialog with setVisible(false) when its frame
 * is closed.
 */
package game.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Listen to window close events
 */
final class LogonWindowListener extends WindowAdapter {

	final LogonDialog owner;

	LogonWindowListener(LogonDialog owner) {
		this.owner = owner;
	}

	public final void windowClosing(WindowEvent e) {
		owner.setVisible(false);
	}

}
