/*
 * Button listener that hides a HelpFrame through its hideDialog each time its action fires.
 */
package game.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DialogCloseListener implements ActionListener {
	final HelpFrame help;

	DialogCloseListener( HelpFrame help ) {
		this.help = help;
	}

	public final void actionPerformed( ActionEvent event ) {
		help.hideDialog();
	}
}
