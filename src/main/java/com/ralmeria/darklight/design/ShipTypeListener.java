/*
 * On every action event, calls the static ShipDesignDialog.fireShipTypeChanged with the dialog
 * stored at construction; the event's source and command are ignored.
 */
package com.ralmeria.darklight.design;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

//Fires a ship type change on a ShipDesignDialog.
final class ShipTypeListener implements ActionListener
{
    final ShipDesignDialog dialog;

    ShipTypeListener(ShipDesignDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        ShipDesignDialog.fireShipTypeChanged(dialog);   
    }
}
