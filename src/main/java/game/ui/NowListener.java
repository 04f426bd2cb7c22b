/*
 * Action listener that resets the window's turn index to 0 each time it fires.
 */
package game.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class NowListener implements ActionListener
{
	final GameWindow window;

	NowListener (GameWindow aWindow)
	{
		super ();
		window = aWindow;
	}
    @Override
    public final void actionPerformed(ActionEvent actionevent){
        window.setTurnIndex(0);
    }
}
