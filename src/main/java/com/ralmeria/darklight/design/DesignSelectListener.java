/*
 * Forwards every action event to the static ShipDesignDialog.fireDesignSelected, passing the
 * dialog stored at construction; the event itself is not read.
 */
package com.ralmeria.darklight.design;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The DesignSelectListener fires a design selection on a ShipDesignDialog. */
final class DesignSelectListener implements ActionListener
{
    final ShipDesignDialog dialog;

    DesignSelectListener(ShipDesignDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        ShipDesignDialog.fireDesignSelected(dialog);
    }
}
