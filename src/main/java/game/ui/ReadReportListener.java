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
     * Reading a report goes through the owning window's orders manager; the event itself is ignored.
     */
    public final void actionPerformed( ActionEvent e )
    {
        GameWindow.getOrdersManagerOf(this.window).openReport();
    }
}
