package app.combat;

import game.model.ShipDesign;
import xml.XmlWriter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Set;
import java.util.TreeSet;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The player's stored ship designs: one XML file a design in the design folder, each holding the
 * design's name, ship type and the part types and states of its grid.
 */
public class DesignStore {

	private static DesignStore instance;

	private final File designDir;

	private DesignStore(File designDir) {
		this.designDir = designDir;
		designDir.mkdirs();
	}

	public static DesignStore getInstance() {
		if (instance == null) {
			instance = new DesignStore(new File(System.getProperty("user.dir"), "ripspace_designs"));
		}
		return instance;
	}

	public final File getDesignDir() {
		return designDir;
	}

	/** The names of the designs in the folder, sorted. */
	public final Set<String> getDesignNames() {
		Set<String> names = new TreeSet<String>();
		for (File file : designFiles()) {
			ShipDesign design = loadDesign(file);
			if (design != null) {
				names.add(design.getTitle());
			}
		}
		return names;
	}

	/** The design of that name from the folder, or null. */
	public final ShipDesign getDesign(String name) {
		for (File file : designFiles()) {
			ShipDesign design = loadDesign(file);
			if (design != null && design.getTitle().equals(name)) {
				return design;
			}
		}
		return null;
	}

	private File[] designFiles() {
		File[] files = designDir.listFiles((dir, name) -> name.toLowerCase().endsWith(".xml"));
		return files == null ? new File[0] : files;
	}

	/** Writes the design, as last encoded, to the file; false when it cannot be written. */
	public static boolean saveDesign(File file, ShipDesign design) {
		File parent = file.getAbsoluteFile().getParentFile();
		if (parent != null) {
			parent.mkdirs();
		}
		try {
			XmlWriter writer = new XmlWriter(new FileOutputStream(file));
			writer.startElement("SHIPDESIGN");
			writer.writeTextElement("NAME", design.getTitle());
			writer.writeInt("TYPE", design.getShipType());
			writer.writeTextElement("DESIGN", design.getDesign());
			writer.writeTextElement("STATE", design.getCurrentState());
			writer.endElement();
			writer.finish();
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** Reads a design file; null when it is missing or not a design. */
	public static ShipDesign loadDesign(File file) {
		final ShipDesign design = new ShipDesign();
		final StringBuffer text = new StringBuffer();
		final boolean[] found = new boolean[1];
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			InputStream in = new FileInputStream(file);
			try {
				factory.newSAXParser().parse(new InputSource(in), new DefaultHandler() {
					public void startElement(String uri, String local, String name, Attributes attrs) {
						found[0] |= name.equals("SHIPDESIGN");
						text.setLength(0);
					}

					public void characters(char[] ch, int start, int length) {
						text.append(ch, start, length);
					}

					public void endElement(String uri, String local, String name) {
						String value = text.toString();
						if (name.equals("NAME")) {
							design.setTitle(value);
						} else if (name.equals("TYPE")) {
							design.setShipType(Integer.parseInt(value.trim()));
						} else if (name.equals("DESIGN")) {
							design.setDesign(value);
						} else if (name.equals("STATE")) {
							design.setCurrentState(value);
						}
					}
				});
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
		if (!found[0]) {
			return null;
		}
		design.decodeDesign();
		return design;
	}
}
