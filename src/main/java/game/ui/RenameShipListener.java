/*
 * Turns an action into the owning window's 'N' key command, so it runs the same path as that key.
 */
package game.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RenameShipListener implements ActionListener
{
    final GameWindow window;

    RenameShipListener( GameWindow gameWindow )
    {
        super();

        this.window = gameWindow;
    }

    public final void actionPerformed( ActionEvent e )
    {
        GameWindow.invokeKeyCommand( this.window, 'N' );
    }
}
