/*
 * Opens the owning window's restart dialog on any action; the event itself is not used.
 */
package game.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RestartGameListener implements ActionListener
{
    final GameWindow window;

    RestartGameListener(GameWindow owner)
    {
        super();
        this.window = owner;
    }

    public final void actionPerformed( ActionEvent e )
    {
        this.window.openRestartDialog();
    }
}
