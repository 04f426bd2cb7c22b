/*
 * Streams an XML document to an OutputStream in ISO-8859-1, starting with a declaration written at
 * construction. A stack of open element names pairs each startElement or startAttributedElement
 * with its endElement. Text, attribute values and element values go through escape. Every write is
 * flushed at once, and finish closes the stream. main writes a small sample file using these
 * calls.
 */
package xml;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.util.Stack;

/**
 * Writes XML elements, text and comments to an output stream.
 */
public class XmlWriter {

    // Replacements for the characters in "&<>'\"", in the same order
    static final String[] ESCAPES = { "&amp;", "&lt;", "&gt;", "&apos;", "&quot;" };

    // Writes a small sample document to the given file
    public static final void main(String[] args) {
        // Exactly one argument, the output file name, is required; otherwise usage is printed and
        // the program exits with status 1.
        if (args.length != 1) {
            System.out.println("Usage:  XmlOutputFilter op_file_name");
            System.exit(1);
        }
        try {
            FileOutputStream out = new FileOutputStream(new File(args[0]));
            XmlWriter writer = new XmlWriter(out);
            writer.startElement("One");
            writer.writeComment("A comment");
            writer.writeTextElement("Tag two", "This is data");
            writer.writeInt("Tag num", 1);
            writer.writeDouble("Tag double", 2.45);
            String[][] attrs = new String[1][2];
            attrs[0][0] = "attrib";
            attrs[0][1] = "titan id goes here";
            attrs[0][1] = "1";
            writer.startAttributedElement(
                "EL_TITAN", attrs
            );
            writer.startAttributedElement(
                "WITH_ATTRIBS", new String[][] {
                    { "attr1", "val1" }, { "attr2", "with&some'punct" }
                }
            );
            // The angle brackets in this text come out as &lt; and &gt;.
            writer.writeText("My real name is <Sam Placeholder> that is");
            // The two calls close WITH_ATTRIBS and then EL_TITAN.
            writer.endElement();
            writer.endElement();
            writer.flush();
            writer.finish();
        } catch (Exception e) {
            e.printStackTrace(System.out);
        }
    }

    public XmlWriter(OutputStream out) {
        // The declaration names the same charset the writer encodes with.
        writer = new PrintWriter(new OutputStreamWriter(out, StandardCharsets.ISO_8859_1));
        writer.print("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n");
        writer.flush();
    }

    private String indent() {
        // While pretty is false the indent is empty. When it is set, the indent is a newline plus
        // two spaces per open element, so two open elements give a newline and four spaces.
        if (!pretty) {
            return "";
        }
        String indentWith = "\n";
        for (int i = 0; i < elements.size(); i++) {
            indentWith += "  ";
        }
        return indentWith;
    }

    public final void startElement(String name) {
        openElement(indent(), name, null);
    }

    public final void startAttributedElement(
        String name, String[][] attributes
    ) {
        openElement(indent(), name, attributes);
    }

    public final void openElement(
        String indentWith, String name, String[][] attributes
    ) {
        writer.print(
            indentWith
            + "<" + name
            + formatAttributes(attributes)
            + ">"
        );
        // Pushed so that endElement can write the matching close tag.
        elements.push(name);
        writer.flush();
    }

    /**
     * Each row is a name/value pair, so {{"a","b"}} gives ` a="b"`; the value is escaped. A null or
     * empty array gives an empty string.
     */
    private String formatAttributes(String[][] attributes) {
        StringBuffer formatted = new StringBuffer();
        if (attributes != null) {
            for (int i = 0; i < attributes.length; i++) {
                formatted.append(
                    " " + attributes[i][0]
                    + "=\"" + escape(attributes[i][1]) + "\""
                );
            }
        }
        return formatted.toString();
    }

    public final void endElement() {
        // Pops the innermost open name, and Stack throws EmptyStackException when no element is
        // open. The indent is taken after the pop, so its depth matches the one the open tag got.
        String name = (String) elements.pop();
        writer.print(indent() + "</" + name + ">");
        writer.flush();
    }

    public final void writeText(String text) {
        writer.print(escape(text));
        writer.flush();
    }

    public final void writeRaw(String text) {
        writer.print(escape(text));
        writer.flush();
    }

    public final void flush() {
        writer.flush();
    }

    public final void finish() {
        writer.flush();
        // Closing the PrintWriter also closes the wrapped stream, so no further writes can follow.
        writer.close();
    }

    public final void writeComment(String comment) {
        // The comment text is written as given, without escaping.
        writer.print(
            indent()
            + "<!--" + comment + "-->"
        );
        writer.flush();
    }

    /**
     * Escapes the XML special characters of the given text.
     */
    public static final String escape(String text) {
        // null gives an empty string rather than an exception.
        if (text == null) {
            return "";
        }
        // The buffer is created only at the first special character, so text without one is
        // returned as the same object.
        StringBuffer escaped = null;
        int last = 0;
        for (int i = 0; i < text.length(); i++) {
            // The position in "&<>'\"" selects the same position in ESCAPES, so "a<b" becomes
            // "a&lt;b".
            int index = "&<>'\"".indexOf(text.charAt(i));
            if (index >= 0) {
                if (escaped == null) {
                    escaped = new StringBuffer();
                }
                if (i > last) {
                    escaped.append(text.substring(last, i));
                }
                // last marks the first character not yet copied.
                last = i + 1;
                escaped.append(ESCAPES[index]);
            }
        }
        // Copies the text after the final special character, such as the b of a<b.
        if (escaped != null && last < text.length()) {
            escaped.append(text.substring(last));
        }
        if (escaped != null) {
            return escaped.toString();
        }
        return text;
    }

    public final void writeAttributedElement(
        String name, String[][] attributes, String value
    ) {
        writeElement(indent(), name, attributes, value);
    }

    public final void writeTextElement(String name, String value) {
        writeIndentedElement(indent(), name, value);
    }

    public final void writeElement(
        String indentWith, String name, String[][] attributes, String value
    ) {
        writer.print(
            indentWith
            + "<" + name
            + formatAttributes(attributes)
            + ">"
            + escape(value)
            + "</" + name + ">"
        );
        writer.flush();
    }

    public final void writeIndentedElement(
        String indentWith, String name, String value
    ) {
        // An empty attribute array adds no attributes.
        writeElement(indentWith, name, new String[0][0], value);
    }

    public final void writeInt(String name, int value) {
        writeIndentedInt(indent(), name, value);
    }

    public final void writeIndentedInt(
        String indentWith, String name, int value
    ) {
        // The int is written as its plain decimal text, so -7 gives -7.
        writeIndentedElement(indentWith, name, "" + value);
    }

    public final void writeDouble(String name, double value) {
        writeIndentedDouble(indent(), name, value);
    }

    public final void writeIndentedDouble(
        String indentWith, String name, double value
    ) {
        String text = Double.toString(value);
        // Ten million and up, and below a thousandth, come in E notation; that is written out.
        if (text.indexOf('E') >= 0) {
            // 1.5E7 becomes 15000000.0, and 2.5E-4, cut down to one decimal place, becomes 0.0.
            text = new BigDecimal(text).setScale(1, RoundingMode.DOWN).toPlainString();
        }
        int dotIndex = text.indexOf(".");
        if (dotIndex < 0) {
            // Double.toString puts a dot in every finite value, so only NaN and Infinity reach
            // here, giving NaN.00 for example.
            text += ".00";
        }
        else {
            // decimals counts the dot as well, so 2.45 gives 3 and is cut to 2.4, while 2.0 gives
            // 2 and stays as it is.
            int decimals = text.length() - dotIndex;
            if (decimals > 2) {
                text = text.substring(0, dotIndex + 2);
            }
            if (decimals < 2) {
                while (decimals < 2) {
                    decimals++;
                    text += "0";
                }
            }
        }
        writeIndentedElement(indentWith, name, text);
    }

    private PrintWriter writer;
    /**
     * Names of the elements still open, with the innermost on top.
     */
    private Stack elements = new Stack();
    /**
     * When set, indent starts each element, comment and close tag on a new indented line.
     */
    private boolean pretty = false;
}
