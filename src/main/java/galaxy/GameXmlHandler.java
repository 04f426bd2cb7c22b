/*
 * Saves a GameState to an XML file and loads it back. save writes an outer root element and a
 * timestamp comment, then writeState adds an ASTROGATION element holding one leaf element per
 * colony, fleet summary, locked-info entry and homeworld planet, each carrying its hex in a galHex
 * attribute. Loading runs a SAX parse with this class as content handler: startElement clears the
 * text buffer and records the attributes, characters collects the text, and endElement turns each
 * known leaf element into a call on the GameState. A missing or unreadable hex or integer
 * attribute becomes hex (0,0) or zero rather than an error.
 */
package galaxy;

import galaxy2.HexCell;
import game.model.ColonyRecord;
import xml.XmlVisitor;
import xml.XmlWriter;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class GameXmlHandler extends DefaultHandler implements XmlVisitor {
    /**
     * Text of the element being read; it is cleared at each start tag, so at a leaf's end tag it
     * holds only that leaf's text.
     */
    private transient StringBuffer buffer = new StringBuffer();
    private transient XMLReader reader;
    private transient String rootName;
    private transient XmlVisitor visitor;
    private GameState state;
    /**
     * Attributes of the most recent start tag, keyed by local name or by qualified name when the
     * local name is blank. endElement reads them, which is correct only because every element it
     * handles is a leaf.
     */
    private HashMap attrs;

    public static final void save(final String fileName, final GameState object) throws IOException {
        if ((fileName == null) || (fileName.length() == 0)) {
            throw new IOException("Bad file name (null or zero length)");
        } else if (object == null) {
            throw new IOException("Bad value object parameter, cannot write null object to file");
        }
        // The timestamp goes only into an XML comment, and load never reads it.
        final String timeStamp = new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss").format(new Date());
        final FileOutputStream fos = new FileOutputStream(fileName);
        final XmlWriter w = new XmlWriter(fos);
        w.startElement("FILE_ASTROGATION");
        w.writeRaw("\n  <!--generated at " + timeStamp + "-->");
        // The ASTROGATION element that writeState writes sits inside the outer root, and parse
        // names ASTROGATION as its root element.
        writeState(w, object);
        w.endElement();
        fos.close();
    }

    public static final void load(final String fileName, final GameState object) throws IOException, SAXException {
        if ((fileName == null) || (fileName.length() == 0)) {
            throw new IOException("Bad file name (null or zero length)");
        } else if (object == null) {
            throw new IOException("Bad value object parameter, cannot write null object to file");
        }
        final FileInputStream fis = new FileInputStream(fileName);
        final DataInputStream dis = new DataInputStream(fis);
        // parse wraps any failure during reading, including I/O errors, in a SAXException.
        parse(dis, object);
        fis.close();
    }

    public static final void writeState(final XmlWriter w, final GameState state) {
        final HashMap colonies = state.getColonies();
        final HashMap fleets = state.getFleets();
        final HashMap lockedInfo = state.getLockedMap();
        final HashMap homeWorlds = state.getHomeworlds();
        w.startElement("ASTROGATION");
        final Set colonyHexes = colonies.keySet();
        // HashMap iteration order is unspecified, so the order of elements in the file can vary,
        // but loading does not depend on it.
        for (String key : (Set<String>) colonyHexes) {
            final HashMap pmap = (HashMap) colonies.get(key);
            final Set planets = pmap.keySet();
            for (Integer planet : (Set<Integer>) planets) {
                final ColonyRecord colony = (ColonyRecord) pmap.get(planet);
                final String[][] atts = new String[8][2];
                atts[0][0] = "id";
                atts[0][1] = "" + colony.getColonyId();
                atts[1][0] = "galHex";
                // galHex is built from the colony's own galactic coordinates rather than the map
                // key, and on load the colony is filed under the hex in that attribute.
                atts[1][1] = new HexCell(colony.getGalacticX(), colony.getGalacticY()).toString();
                atts[2][0] = "planet";
                atts[2][1] = "" + planet;
                atts[3][0] = "name";
                atts[3][1] = colony.getName();
                atts[4][0] = "rid";
                atts[4][1] = "" + colony.getRaceId();
                atts[5][0] = "pop";
                atts[5][1] = "" + colony.getPop();
                atts[6][0] = "maxpop";
                atts[6][1] = "" + colony.getMaxPop();
                atts[7][0] = "created";
                atts[7][1] = "" + colony.getTurnCreated();
                w.writeAttributedElement("COLONY", atts, "");
            }
        }
        final Set fleetHexes = fleets.keySet();
        for (String key : (Set<String>) fleetHexes) {
            final FleetSummary fs = (FleetSummary) fleets.get(key);
                final String[][] atts = new String[1][2];
                atts[0][0] = "galHex";
                atts[0][1] = key;
                // The element text is FleetSummary's colon format, which the loader passes back to
                // the FleetSummary constructor.
                w.writeAttributedElement("FLEETINFO", atts, fs.serialize());
        }
        final Set lockedHexes = lockedInfo.keySet();
        for (String key : (Set<String>) lockedHexes) {
            final String inf = (String) lockedInfo.get(key);
                final String[][] atts = new String[1][2];
                atts[0][0] = "galHex";
                atts[0][1] = key;
                w.writeAttributedElement("LOCKEDINFO", atts, inf);
        }
        final Set hwHexes = homeWorlds.keySet();
        for (String key : (Set<String>) hwHexes) {
            final HashMap pmap = (HashMap) homeWorlds.get(key);
            final Set planets = pmap.keySet();
            for (Integer planet : (Set<Integer>) planets) {
                final ArrayList list = (ArrayList) pmap.get(planet);
                    final String[][] atts = new String[2][2];
                    atts[0][0] = "galHex";
                    atts[0][1] = key;
                    atts[1][0] = "planet";
                    atts[1][1] = "" + planet;
                    String contents = "";
                    // Names are joined with commas, so a list of Alpha and Beta becomes
                    // "Alpha,Beta". On load, addHomeworlds splits on commas again, so a name that
                    // contains a comma comes back as separate names.
                    for (String hw : (ArrayList<String>)list) {
                        if (contents.length() > 0) {
                            contents += ",";
                        }
                        contents += hw;
                    }
                    w.writeAttributedElement("HOMEWORLD", atts, contents);
            }
        }
        w.endElement();
    }

    public GameXmlHandler(final GameState gameState) {
        super();
        state = gameState;
    }

    /**
     * Installs this handler on the reader. parent and rootElement let a parent visitor hand over
     * parsing and get it back when that root element closes. The attributes argument is not used.
     */
    public final void begin(final XMLReader xmlReader, final XmlVisitor parent, final String rootElement, final Attributes attributes) {
        reader = xmlReader;
        visitor = parent;
        rootName = rootElement;
        xmlReader.setContentHandler(this);
    }

    @Override
    public final void visit(final XmlVisitor aborter, final String element) {
        // Called by a nested visitor when it has finished, so that this handler receives SAX
        // events again.
        reader.setContentHandler(this);
    }

    @Override
    public final void characters(final char[] str, final int start, final int len) {
        // A parser may deliver one text run over several calls, so pieces are appended rather than
        // replaced.
        buffer.append(str, start, len);
    }

    @Override
    public final void startElement(final String uri, final String localName0, final String qName0, final Attributes atts) {
        buffer.setLength(0);
        // A fresh map is made for each element, so attributes from an earlier element are not
        // carried into this one.
        attrs = new HashMap();

        for (int i = 0; i < atts.getLength(); i++) {
            String localName = atts.getLocalName(i);
            if ((localName == null) || (localName.trim().length() == 0)) {
                localName = atts.getQName(i);
            }
            final String value = atts.getValue(i);
            attrs.put(localName, value);
        }
    }

    @Override
    public final void endElement(final String uri, final String localName0, final String qName0) throws SAXException {
        String localName = localName0;
        if ((localName == null) || (localName.length() == 0)) {
            localName = qName0;
        }
        // When the named root closes and a parent is set, control returns to the parent once and
        // the link is cleared; the checks below still run. parse gives no parent, so this branch
        // is not taken there.
        if (localName.equals(rootName) && (visitor != null)) {
            visitor.visit(this, localName);
            this.visitor = null;
        }
        try {
            if (localName.equals("HOMEWORLD")) {
                // Each branch reads the buffer and attrs left by this element's own start tag.
                final HexCell hex = hexAttr("galHex");
                final int planet = intAttr("planet");
                final  String content = buffer.toString();
                state.addHomeworlds(content, planet, hex);
            }
            if (localName.equals("FLEETINFO")) {
                final HexCell hex = hexAttr("galHex");
                final String content = buffer.toString();
                state.putFleet(hex, new FleetSummary(content));
            }
            if (localName.equals("LOCKEDINFO")) {
                final HexCell hex = hexAttr("galHex");
                final String content = buffer.toString();
                state.putLockedInfo(hex, content);
            }
            if (localName.equals("COLONY")) {
                final HexCell hex = hexAttr("galHex");
                final int planet = intAttr("planet");
                final int id = intAttr("id");
                final String name = (String) attrs.get("name");
                final int rid = intAttr("rid");
                final int pop = intAttr("pop");
                final int maxPop = intAttr("maxpop");
                final int created = intAttr("created");
                final ColonyRecord col = new ColonyRecord();
                col.setColonyId(id);
                col.setGalacticX(hex.getX());
                col.setGalacticY(hex.getY());
                col.setMaxPop(maxPop);
                col.setPlanetNumber(planet);
                col.setPop(pop);
                col.setName(name);
                col.setRaceId(rid);
                col.setTurnCreated(created);
                state.putColony(col, planet, hex);
            }
        } catch (final IllegalArgumentException e) {
            // Any IllegalArgumentException raised while building the records becomes a
            // SAXException, which stops the parse. Number-format problems in attributes do not
            // reach this point because hexAttr and intAttr absorb them.
            throw new SAXException(e.getMessage());
        }
    }

    /**
     * A missing attribute or a NumberFormatException from HexCell.parse gives hex (0,0).
     */
    private HexCell hexAttr(final String name) {
        final String contents = (String) attrs.get(name);

        if (contents == null) {
            return new HexCell(0,0);
        }
        try {
            return HexCell.parse(contents);
        } catch (NumberFormatException e) {
        }
        return new HexCell(0,0);
    }

    /**
     * A missing or non-numeric attribute gives 0; for example, a COLONY with no pop attribute
     * loads with pop 0.
     */
    private int intAttr(final String name) {
        final String contents = (String) attrs.get(name);

        if (contents == null) {
            return 0;
        }
        try {
            return Integer.parseInt(contents);
        } catch (NumberFormatException e) {
        }
        return 0;
    }

    public static final void parse(final InputStream stream, final GameState state) throws SAXException {
        try {
            final SAXParserFactory parserFactory = SAXParserFactory.newInstance();
            // The file is not validated against any DTD.
            parserFactory.setValidating(false);
            // do not resolve external entities from the loaded file
            parserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            parserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            XMLReader xr = null;
            final SAXParser parser = parserFactory.newSAXParser();
            xr = parser.getXMLReader();
            final GameXmlHandler handler = new GameXmlHandler(state);
            // Uses ASTROGATION as the root and no parent; the outer element written by save
            // matches no branch in endElement and is ignored.
            handler.begin(xr, null, "ASTROGATION", null);
            xr.parse(new InputSource(stream));
        } catch (Exception e) {
            throw new SAXException("Got exception:" + e.getClass().getName() + " with message :" + e.getMessage());
        }
    }
}
