package game.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ContinueListener implements ActionListener
{
	final GameWindow window;

	ContinueListener (GameWindow aWindow)
	{
		super ();
		window = aWindow;
	}
    @Override
    public final void actionPerformed(ActionEvent actionevent){
        // Reloads the last report through the orders manager, without checking any state first.
        GameWindow.getOrdersManagerOf(window).loadLastReport();
    }
}
