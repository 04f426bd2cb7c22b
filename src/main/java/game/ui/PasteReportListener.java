package game.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PasteReportListener implements ActionListener
{
    final GameWindow window;

    PasteReportListener( GameWindow galaxyWindow )
    {
        super();
        this.window = galaxyWindow;
    }

    public final void actionPerformed( ActionEvent e )
    {
        // Pasting a report goes through the owning window's orders manager; the event is ignored.
        GameWindow.getOrdersManagerOf(this.window).showPasteDialog();
    }
}
