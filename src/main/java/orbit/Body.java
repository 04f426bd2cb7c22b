package orbit;

import java.awt.Color;
import java.util.Vector;

import gametime.GameCalendar;

/// Body.java
///		This is a tree structure of celestial bodies
///		Each body holds a Vec3 position
public class Body {
	/**
	 * First-child / next-sibling tree: children form a chain from firstChild along nextSibling.
	 */
	protected Body parent;
	protected Body nextSibling;
	protected Body firstChild;
	protected Vec3 position;
	protected Color color;
	protected int kind;
	protected int id;
	protected String name;
	/// Instantiate Body
	public Body() {
		position = new Vec3(0,0,0);
	}
	// Accessors
	public final Body getNextSibling() { return nextSibling; }
	public final Vec3 getPosition() 	{ return position; }
	public final Color getColor()  	{ return color; }
	public final String getName() 	{ return name; }
	public final int getKind()		{ return kind; }
	// Mutators
	public final void setParent(Body p) { parent = p; }
	public final void setNextSibling(Body p) { nextSibling = p; }
	public final void setName(String p) { name = p; }
	
	
	// children
	public final Vector getChildren() {
		// A new Vector of the direct children in order; empty when there are none.
		Vector v = new Vector();
		Body b = this.getChild(2);
		while (b!=null) {
			v.addElement(b);
			b = b.getChild(1);
		}
		return v;
	}
	/**
	 * id takes the type, and kind returns to 0 so callers must set it again; all links are
	 * cleared.
	 */
	public final void reset(int type) {
		id = type;
		kind = 0;
		position.set(0,0,0);
		color = Color.white;
		name = "";
		parent = null;
		nextSibling = null;
		firstChild = null;
	}
	// Traversal: 0 parent, 1 next sibling, 2 first child
	public final Body getChild(int way) {
		Body newB = null;
		switch (way) {
			case 0: newB = parent; break;
			case 1: newB = nextSibling; break;
			case 2: newB = firstChild; break;
			default: break;
		}
		return newB;
	}
	// Append as last child
	public final void addChild(Body b) { 
		// A null child is ignored; appending walks the whole sibling chain to the tail.
		if (b==null) return;
		if (firstChild!= null) {
			Body q = firstChild;
			while (q.getNextSibling()!=null) {
				q = q.getNextSibling();
			}
			q.setNextSibling(b);
		} else {
			firstChild = b;
		}
		b.setNextSibling(null);
		b.setParent(this);
	}
	// Unlink a child; its parent pointer is left as is
	public final void removeChild(Body b) {
		// A body that is not a child leaves the tree unchanged.
		Body q = firstChild;
		Body w = null;
		while ((q!=null)&&(q!=b)) {
			w = q;
			q = q.getNextSibling();
		}
		if (q == b) {
			if (w == null) {
				firstChild = q.getNextSibling();
			} else {
				w.setNextSibling(q.getNextSibling());
			}
		}
	}
	// Detect habitable ?
	public boolean isHabitable() { return false; }
	// Visit with the calendar; does nothing by default
	public void accept(GameCalendar c) { }
		
}
