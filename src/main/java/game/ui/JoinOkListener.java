/*
 * Handles the join dialog's OK button: it dismisses the dialog, then has the dialog's owner finish
 * setting up the new player.
 */
package game.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class JoinOkListener implements ActionListener
{
    final JoinDialog dialog;

    JoinOkListener(JoinDialog dialog)
    {
        super();
        this.dialog = dialog;
    }

    public final void actionPerformed( ActionEvent e )
    {
        this.dialog.dismiss();
        JoinDialog.getOwner(this.dialog).finishNewPlayer();
    }
}
