package game.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SaveOrdersListener implements ActionListener
{
    final GameWindow window;

    SaveOrdersListener( GameWindow galaxyWindow )
    {
        super();
        this.window = galaxyWindow;
    }

    public final void actionPerformed( ActionEvent e )
    {
        // Saving the orders goes through the owning window's orders manager; the event is ignored.
        GameWindow.getOrdersManagerOf(this.window).saveOrdersToFile();
    }
}
