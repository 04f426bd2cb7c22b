package game.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * A change of fleet filter selects the window's selected race again.
 */
final class FleetFilterListener implements ActionListener { 
        final GameWindow window;
      FleetFilterListener(GameWindow gameWindow) {
        window = gameWindow;
      }

      final public void actionPerformed(ActionEvent e) {
        GameWindow.invokeReselectRace(window);
      }
    }
