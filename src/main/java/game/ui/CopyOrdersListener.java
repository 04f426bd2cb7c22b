package game.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CopyOrdersListener implements ActionListener
{
	final GameWindow window;

	CopyOrdersListener (GameWindow aWindow)
	{
		super ();
		window = aWindow;
	}
    @Override
    public final void actionPerformed(ActionEvent actionevent){
        // The copy-orders dialog opens when a live galaxy is loaded or a join is pending;
        // otherwise the status label explains what is needed.
        if(GameWindow.getLiveGalaxyOf(window) == null && !GameWindow.getModeStateOf(window).isJoining())
        {
            GameWindow.getStatusLabelOf(window).setText("You must load last goes report first!");
            return;
        } else
        {
            GameWindow.getOrdersManagerOf(window).showCopyOrdersDialog();
            	    
            return;
        }
    }
}
