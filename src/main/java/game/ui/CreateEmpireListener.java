package game.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The Apply action applies the race settings to the window's live galaxy.
 */
final class CreateEmpireListener implements ActionListener { 
        final GameWindow window;
      CreateEmpireListener(GameWindow gameWindow) {
        window = gameWindow;
      }

      final public void actionPerformed(ActionEvent e) {
        GameWindow.getRaceOf(window).apply(
          GameWindow.getLiveGalaxyOf(window));
      }
    }
