/*
 * Writes one element with an attribute and three numbers, then compares the Latin-1 text: the
 * declaration line, entities for quote, apostrophe, angle brackets and ampersand with ë left as it
 * is, and doubles as plain decimals.
 */
package xml;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class XmlWriterTest {
	@Test
	void writesTheDeclaredCharsetEscapedAttributesAndWholeNumbers() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		XmlWriter writer = new XmlWriter(out);
		writer.startAttributedElement("COLONY", new String[][] { { "name", "Zoë's <Rock> & \"Co\"" } });
		// 1.5E7 must come out without exponent form, and the two values after it with one decimal
		// place.
		writer.writeDouble("BIG", 1.5E7);
		writer.writeDouble("SMALL", -2.5E-4);
		writer.writeDouble("PLAIN", 2.45);
		writer.endElement();
		writer.finish();
		assertEquals("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n"
				+ "<COLONY name=\"Zoë&apos;s &lt;Rock&gt; &amp; &quot;Co&quot;\">"
				+ "<BIG>15000000.0</BIG><SMALL>0.0</SMALL><PLAIN>2.4</PLAIN></COLONY>",
				out.toString(StandardCharsets.ISO_8859_1));
	}
}
