/*
 * Inserting a 0 after 50 would give 500, which is past the maximum of 100, so the field shows 100
 * and its listeners receive a single change from 50 to 100.
 */
package app.widgets;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class NumberFieldTest {
	@Test
	void aDigitPastTheMaximumGivesOneChange() throws Exception {
		NumberField field = new NumberField(4, 1, 100);
		field.setIntValue(50);
		List<String> changes = new ArrayList<>();
		field.addChangeListener((oldValue, newValue) -> changes.add(oldValue + "->" + newValue));
		// As typing a 0 after the 50 does.
		field.getDocument().insertString(2, "0", null);
		assertEquals("100", field.getText());
		assertEquals("[50->100]", changes.toString());
	}
}
