/*
 * Forwards each action event to quitGame on the GameWindow given at construction; nothing in the
 * event itself is read.
 */
package game.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The Exit item quits the game.
 */
final class ExitListener implements ActionListener { 
        final GameWindow window;
      ExitListener(GameWindow gameWindow) {
        window = gameWindow;
      }

      final public void actionPerformed(ActionEvent e) {
        window.quitGame();
      }
    }
