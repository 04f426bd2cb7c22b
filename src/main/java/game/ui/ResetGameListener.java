/*
 * Calls the game window's reset on each action event, without reading the event.
 */
package game.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ResetGameListener implements ActionListener
{
	/**
	 * Final, so set only by the constructor.
	 */
	final GameWindow window;

	ResetGameListener (GameWindow aWindow)
	{
		super ();
		window = aWindow;
	}
    @Override
    public final void actionPerformed(ActionEvent actionevent){
        // Resets the whole game through the window.
        window.resetGame();
    }
}
