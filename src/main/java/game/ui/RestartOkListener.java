/*
 * OK listener for the restart dialog: it hides the dialog first, then passes the entered name and
 * motto to the owner's startRestart.
 */
package game.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RestartOkListener implements ActionListener {
	final RestartDialog dialog;

	RestartOkListener( RestartDialog dialog ) {
		this.dialog = dialog;
	}

	public final void actionPerformed( ActionEvent event ) {
		dialog.dismiss();
		RestartDialog.getOwner( dialog ).startRestart( dialog.getNameText(), dialog.getMotto() );
	}
}
