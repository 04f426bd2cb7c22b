/*
 * Action listener that hands each press to GameWindow.invokeJumpOut for the window it was built
 * with.
 */
package game.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class JumpOutListener implements ActionListener
{
	final GameWindow window;

	JumpOutListener (GameWindow aWindow)
	{
		super ();
		window = aWindow;
	}
    @Override
    public final void actionPerformed(ActionEvent actionevent){
        GameWindow.invokeJumpOut(window);
    }
}
