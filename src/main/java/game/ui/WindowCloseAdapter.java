/*
 * Closing the restart dialog's window dismisses it and tells its owner to cancel the restart,
 * without clearing the fields as ClearFormListener does.
 */
package game.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class WindowCloseAdapter extends WindowAdapter
{
    final RestartDialog dialog;

    WindowCloseAdapter( RestartDialog owner )
    {
        super();
        this.dialog = owner;
    }

    public final void windowClosing( WindowEvent e )
    {
        this.dialog.dismiss();
        RestartDialog.getOwner(this.dialog).cancelRestart();
    }
}
