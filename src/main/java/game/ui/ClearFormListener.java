/*
 * Handles the restart dialog's clearing button: it empties the motto and name fields, dismisses
 * the dialog and tells its owner to cancel the restart.
 */
package game.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ClearFormListener implements ActionListener
{
    final RestartDialog dialog;

    ClearFormListener( RestartDialog owner )
    {
        super();
        this.dialog = owner;
    }

    public final void actionPerformed( ActionEvent e )
    {
        RestartDialog.getMottoField(this.dialog).setText( "" );
        RestartDialog.getNameField(this.dialog).setText( "" );

        this.dialog.dismiss();
        RestartDialog.getOwner(this.dialog).cancelRestart();
    }
}
