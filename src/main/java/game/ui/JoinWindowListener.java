/*
 * Closing the join dialog from its window frame hides it through dismiss, leaving whatever was
 * typed in the fields.
 */
package game.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Listen to window closure events
 */
final class JoinWindowListener extends WindowAdapter {

	final JoinDialog owner;

	JoinWindowListener(JoinDialog owner) {
		this.owner = owner;
	}

	public final void windowClosing(WindowEvent e) {
		owner.dismiss();
	}

}
