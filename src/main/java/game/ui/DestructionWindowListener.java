/*
 * Handles the destruction dialog's close box: it deselects the ship stored by the last open in the
 * game window, then hides the dialog without disposing it.
 */
package game.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class DestructionWindowListener extends WindowAdapter {
	final DestructionConfirmDialog dialog;

	DestructionWindowListener( DestructionConfirmDialog dialog ) {
		this.dialog = dialog;
	}

	public final void windowClosing( WindowEvent e ) {
		DestructionConfirmDialog.gameOf( dialog ).setShipSelected( DestructionConfirmDialog.shipOf( dialog ), false );
		dialog.setVisible( false );
	}
}
