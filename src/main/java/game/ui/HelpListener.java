/*
 * Forwards an action to the owning game window's invokeShowHelp; the event itself is not used.
 */
package game.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class HelpListener implements ActionListener
{
    final GameWindow window;

    HelpListener( GameWindow galaxyWindow )
    {
        super();
        this.window = galaxyWindow;
    }

    public final void actionPerformed( ActionEvent e )
    {
        GameWindow.invokeShowHelp( this.window );
    }
}
