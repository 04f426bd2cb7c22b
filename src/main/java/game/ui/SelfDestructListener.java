/*
 * Opens the game window's destruction dialog on each action event.
 */
package game.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SelfDestructListener implements ActionListener
{
	final GameWindow window;
	SelfDestructListener (GameWindow aWindow)
	{
		super ();
		window = aWindow;
	}
    /**
     * Calls GameWindow's static helper, passing the stored window.
     */
    @Override
    public final void actionPerformed(ActionEvent actionevent){ GameWindow.invokeOpenDestructionDialog(window); }
}
