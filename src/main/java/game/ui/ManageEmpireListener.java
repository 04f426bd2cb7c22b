package game.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The Reload action reloads the race shown in the window.
 */
final class ManageEmpireListener implements ActionListener { 
        final GameWindow window;
      ManageEmpireListener(GameWindow gameWindow) {
        window = gameWindow;
      }

      final public void actionPerformed(ActionEvent e) {
        GameWindow.getRaceOf(window).reload();
      }
    }
