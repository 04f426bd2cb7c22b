/*
 * Saves the window's orders through its orders manager each time the action fires; the event
 * itself is never read.
 */
package game.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class StoreOrdersListener implements ActionListener
{
	final GameWindow window;

	StoreOrdersListener (GameWindow aWindow)
	{
		super ();
		window = aWindow;
	}

    @Override
    public final void actionPerformed(ActionEvent actionevent){
        // Only triggers autoSave on the orders manager.
        GameWindow.getOrdersManagerOf(window).autoSave();
    }
}
