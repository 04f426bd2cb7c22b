/*
 * Routes the rename dialog's cancel button to RenameShipDialog.cancelFromButton for that dialog;
 * the event is not used.
 */
package game.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RenameCancelListener implements ActionListener
{
    final RenameShipDialog dialog;

    RenameCancelListener( RenameShipDialog owner )
    {
        super();
        this.dialog = owner;
    }

    public final void actionPerformed( ActionEvent e )
    {
        RenameShipDialog.cancelFromButton(this.dialog);
    }
}
