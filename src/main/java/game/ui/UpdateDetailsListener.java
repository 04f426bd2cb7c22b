/*
 * Forwards each action event to GameWindow.invokeOpenPlayerDetails for the window given at
 * construction, without reading the event.
 */
package game.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class UpdateDetailsListener implements ActionListener { 
  final GameWindow window;
  UpdateDetailsListener(GameWindow gameWindow) {
    window = gameWindow;
  }

  final public void actionPerformed(ActionEvent e) {
    GameWindow.invokeOpenPlayerDetails(window);
  }
}
