/*
 * Makes the player details dialog's close box act like hiding: windowClosing calls hideDialog,
 * leaving the typed values in place.
 */
package game.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class PlayerDetailsWindowListener extends WindowAdapter {
	final PlayerDetailsDialog dialog;

	PlayerDetailsWindowListener( PlayerDetailsDialog dialog ) {
		this.dialog = dialog;
	}

	public final void windowClosing( WindowEvent e ) {
		dialog.hideDialog();
	}
}
