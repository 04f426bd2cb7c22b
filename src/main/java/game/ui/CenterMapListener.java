/*
 * Click handler that passes its GameWindow and that window's popup coordinate to the static
 * invokeMoveCursorTo.
 */
package game.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CenterMapListener implements ActionListener {

    final GameWindow owner;

    CenterMapListener(GameWindow owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e) {
        // The coordinate is fetched anew on each click.
        GameWindow.invokeMoveCursorTo(owner, GameWindow.getPopupCoordOf(owner));
    }
}
