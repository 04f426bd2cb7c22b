/*
 * Resets the player-details dialog: a button press empties the name, email, motto, password and
 * race-name fields, then hides the dialog through hideDialog.
 */
package game.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ClearFieldsActionListener
	implements ActionListener
{
	final PlayerDetailsDialog dialog;
	ClearFieldsActionListener (PlayerDetailsDialog aDialog)
	{
		super ();
		dialog = aDialog;
	}

	@Override
	public final void actionPerformed(ActionEvent actionevent){
	    PlayerDetailsDialog.nameFieldOf(dialog).setText("");
	    PlayerDetailsDialog.emailFieldOf(dialog).setText("");
	    PlayerDetailsDialog.mottoFieldOf(dialog).setText("");
	    PlayerDetailsDialog.passwordFieldOf(dialog).setText("");
	    PlayerDetailsDialog.raceNameFieldOf(dialog).setText("");
	    dialog.hideDialog();
	}
}
