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
        // Pasting a report goes through the owning window's game settings; the event is ignored.
        GameWindow.getGameSettingsOf(this.window).showPasteDialog();
    }
}
