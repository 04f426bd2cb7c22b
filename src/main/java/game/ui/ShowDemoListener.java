/*
 * Button handler that switches the game window into turn mode through enterTurnMode on each press.
 */
package game.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ShowDemoListener implements ActionListener
{

    final GameWindow window;
	ShowDemoListener (GameWindow aWindow)
	{
		super ();
		window = aWindow;
	}
    @Override
    public final void actionPerformed(ActionEvent actionevent){
        window.enterTurnMode();
    }
}
