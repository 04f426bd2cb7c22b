/*
 * Turns any action event into a call to saveDesign on the dialog passed to the constructor;
 * nothing from the event itself is read.
 */
package com.ralmeria.darklight.design;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The BuyShipListener saves the design of a ShipDesignDialog. */
final class BuyShipListener implements ActionListener
{
    final ShipDesignDialog dialog;

    BuyShipListener(ShipDesignDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        dialog.saveDesign();
    }
}
