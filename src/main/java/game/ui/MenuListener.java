package game.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MenuListener implements ActionListener
{
    final GameWindow window;

    MenuListener( GameWindow galaxyWindow )
    {
        super();
        this.window = galaxyWindow;
    }

    public final void actionPerformed( ActionEvent e )
    {
        // Opens race information on the owning window; the event is ignored.
        GameWindow.invokeShowRaceInfo( this.window );
    }
}
