package game.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The Reset action triggers the window's next-step handling.
 */
final class FleetFilterListener implements ActionListener { 
        final GameWindow window;
      FleetFilterListener(GameWindow gameWindow) {
        window = gameWindow;
      }

      final public void actionPerformed(ActionEvent e) {
        GameWindow.invokeNext(window);
      }
    }
