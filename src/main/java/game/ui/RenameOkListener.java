/*
 * OK-button listener for the rename dialog; each click runs the dialog's private submit through
 * the static submitFromButton bridge.
 */
package game.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RenameOkListener implements ActionListener {
	final RenameShipDialog dialog;

	RenameOkListener( RenameShipDialog dialog ) {
		this.dialog = dialog;
	}

	public final void actionPerformed( ActionEvent event ) {
		RenameShipDialog.submitFromButton( dialog );
	}
}
