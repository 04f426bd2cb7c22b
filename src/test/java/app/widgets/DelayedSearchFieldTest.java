/*
 * Sends one typed key straight to the field's key listeners and expects the search callback to
 * fire exactly once with the field's text. The callback runs on the field's own search thread, so
 * it writes to a synchronized list. The test polls for up to 100 times 50 ms for the first call,
 * waits 600 ms more so that any repeated call would show, and then stops the thread.
 */
package app.widgets;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

class DelayedSearchFieldTest {
	@Test
	void aTypedKeyFiresOneSearchWithTheText() throws Exception {
		List<String> fired = Collections.synchronizedList(new ArrayList<>());
		DelayedSearchField field = new DelayedSearchField(new SearchCallback() {
			public void fire(long time, String text) {
				fired.add(text);
			}
		}, 50);
		field.setText("Sol");
		for (KeyListener l : field.getKeyListeners()) {
			l.keyTyped(new KeyEvent(field, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, 'l'));
		}
		for (int i = 0; i < 100 && fired.isEmpty(); i++) {
			Thread.sleep(50);
		}
		// This extra wait is what would reveal a second, unwanted search before the thread stops.
		Thread.sleep(600);
		field.stopSearchThread();
		assertEquals("[Sol]", fired.toString());
	}
}
