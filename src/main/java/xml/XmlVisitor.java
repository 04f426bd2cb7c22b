package xml;

/**
 * Visitor instance to work with the generated XML.
 */
public interface XmlVisitor {
    /**
     * Receives a handler of the same visitor type together with a name.
     */
    public void visit(XmlVisitor handler, String name);
}
