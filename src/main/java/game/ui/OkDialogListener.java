/*
 * Handles OK in the destruction confirmation dialog: it marks the dialog's ship as selected in its
 * game, then hides the dialog.
 */
package game.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OkDialogListener implements ActionListener
{
    final DestructionConfirmDialog dialog;

    OkDialogListener( DestructionConfirmDialog owner )
    {
        super();
        this.dialog = owner;
    }

    public final void actionPerformed( ActionEvent e )
    {
        DestructionConfirmDialog.gameOf(this.dialog).setShipSelected(DestructionConfirmDialog.shipOf(this.dialog), true);

        this.dialog.setVisible( false );
    }
}
