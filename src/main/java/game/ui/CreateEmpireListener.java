package game.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Creating an empire has the window's session apply the live galaxy.
 */
final class CreateEmpireListener implements ActionListener { 
        final GameWindow window;
      CreateEmpireListener(GameWindow gameWindow) {
        window = gameWindow;
      }

      final public void actionPerformed(ActionEvent e) {
        GameWindow.getSessionOf(window).apply(
          GameWindow.getLiveGalaxyOf(window));
      }
    }
