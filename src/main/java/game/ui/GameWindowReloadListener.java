package game.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The Reload action reloads the race shown in the window.
 */
final class GameWindowReloadListener implements ActionListener { 
        final GameWindow window;
      GameWindowReloadListener(GameWindow gameWindow) {
        window = gameWindow;
      }

      final public void actionPerformed(ActionEvent e) {
        GameWindow.getRaceOf(window).reload();
      }
    }
