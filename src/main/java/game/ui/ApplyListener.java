/*
 * Applies the details entered in a player details dialog: on an action it hides the dialog, reads
 * the entered details and submits them to the dialog's game.
 */
package game.ui;

import app.report.PlayerInfo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ApplyListener implements ActionListener
{
    final PlayerDetailsDialog dialog;

    ApplyListener(PlayerDetailsDialog dialog)
    {
        super();
        this.dialog = dialog;
    }

    public final void actionPerformed( ActionEvent e )
    {
        this.dialog.hideDialog();

        PlayerInfo newDetails = this.dialog.readDetails();
        PlayerDetailsDialog.gameOf(this.dialog).submitDetails(newDetails);
    }
}
