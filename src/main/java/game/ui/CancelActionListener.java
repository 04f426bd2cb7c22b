package game.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelActionListener implements ActionListener
{
	final DestructionConfirmDialog dialog;
	CancelActionListener (DestructionConfirmDialog aDialog)
	{
		super ();
		dialog = aDialog;
	}
    @Override
    public final void actionPerformed(ActionEvent actionevent){
        // Cancelling still hands the ship to setShipSelected, with false, before the dialog hides.
        DestructionConfirmDialog.gameOf(dialog).setShipSelected(DestructionConfirmDialog.shipOf(dialog), false);
        dialog.setVisible(false);
    }
}
