package game.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RefreshListener implements ActionListener
{
    final GameWindow window;

    RefreshListener( GameWindow owner )
    {
        super();
        this.window = owner;
    }

    /**
     * Refresh goes through the owning window's game settings; the event itself is ignored.
     */
    public final void actionPerformed( ActionEvent e )
    {
        GameWindow.getGameSettingsOf(this.window).openReport();
    }
}
