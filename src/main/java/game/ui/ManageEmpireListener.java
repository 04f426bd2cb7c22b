/*
 * Forwards each action event to reload on the session that GameWindow.getSessionOf gives for the
 * stored window, looked up again at every event.
 */
package game.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Managing the empire reloads the window's session.
 */
final class ManageEmpireListener implements ActionListener { 
        final GameWindow window;
      ManageEmpireListener(GameWindow gameWindow) {
        window = gameWindow;
      }

      final public void actionPerformed(ActionEvent e) {
        GameWindow.getSessionOf(window).reload();
      }
    }
