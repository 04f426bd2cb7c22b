package game.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ReadReportListener implements ActionListener
{
    final GameWindow window;

    ReadReportListener( GameWindow owner )
    {
        super();
        this.window = owner;
    }

    /**
     * Reading a report goes through the owning window's game settings; the event itself is ignored.
     */
    public final void actionPerformed( ActionEvent e )
    {
        GameWindow.getGameSettingsOf(this.window).openReport();
    }
}
