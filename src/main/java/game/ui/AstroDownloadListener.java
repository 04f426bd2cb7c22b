/*
 * Forwards any action event to the game window's static astrogation download helper, passing the
 * window stored at construction.
 */
package game.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AstroDownloadListener implements ActionListener { 
        final GameWindow window;
      AstroDownloadListener(GameWindow gameWindow) {
        window = gameWindow;
      }

      final public void actionPerformed(ActionEvent e) {
        GameWindow.invokeDownloadAstrogation(window);
      }
    }
