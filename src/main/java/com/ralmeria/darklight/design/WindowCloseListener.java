package com.ralmeria.darklight.design;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** The WindowCloseListener is a window closing hook for a ShipDesignDialog. */
final class WindowCloseListener extends WindowAdapter
{
    final ShipDesignDialog dialog;

    WindowCloseListener(ShipDesignDialog dialog)
    {
        this.dialog = dialog;
    }

    /**
     * The window's close button hides the dialog, the same as CloseActionListener does.
     */
    @Override
    public final void windowClosing(WindowEvent evt)
    {
        dialog.hideDialog();
    }
}
