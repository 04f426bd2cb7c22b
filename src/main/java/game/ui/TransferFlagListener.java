/*
 * Forwards an action to the owning window's invokeFlagShip; the event itself is not used.
 */
package game.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TransferFlagListener implements ActionListener
{
    final GameWindow window;

    TransferFlagListener( GameWindow galaxyWindow )
    {
        super();
        this.window = galaxyWindow;
    }

    public final void actionPerformed( ActionEvent e )
    {
        GameWindow.invokeFlagShip( this.window );
    }
}
