package game.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExecuteListener implements ActionListener
{
    final GameWindow window;

    ExecuteListener( GameWindow galaxyWindow )
    {
        super();
        this.window = galaxyWindow;
    }

    public final void actionPerformed( ActionEvent e )
    {
        // Execute goes through the owning window's game settings; the event is ignored.
        GameWindow.getGameSettingsOf(this.window).saveOrdersToFile();
    }
}
