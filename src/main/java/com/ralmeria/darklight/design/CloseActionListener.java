package com.ralmeria.darklight.design;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The CloseActionListener is a close action listener for a ShipDesignDialog.
 */
final class CloseActionListener implements ActionListener
{
    final ShipDesignDialog dialog;

    CloseActionListener(ShipDesignDialog dialog)
    {
        this.dialog = dialog;
    }

    /**
     * Hides the dialog, the same as closing the window through WindowCloseListener; the event is
     * unused.
     */
    @Override
    public final void actionPerformed(ActionEvent e)
    {
        dialog.hideDialog();
    }
}
