/*
 * Close-box listener for a HelpFrame; each windowClosing calls its hideDialog.
 */
package game.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class WindowCloseListener extends WindowAdapter {
	final HelpFrame help;

	WindowCloseListener( HelpFrame help ) {
		this.help = help;
	}

	public final void windowClosing( WindowEvent e ) {
		help.hideDialog();
	}
}
