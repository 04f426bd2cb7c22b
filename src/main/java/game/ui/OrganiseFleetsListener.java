package game.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OrganiseFleetsListener implements ActionListener
{
    final GameWindow window;

    OrganiseFleetsListener( GameWindow galaxyWindow )
    {
        super();
        this.window = galaxyWindow;
    }

    public final void actionPerformed( ActionEvent e )
    {
        // Opens the fleet tree on the owning window; the event is ignored.
        GameWindow.invokeShowFleetTree( this.window );
    }
}
