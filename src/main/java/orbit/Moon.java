package orbit;

import java.awt.Color;

import gametime.GameCalendar;
import gametime.NameGenerator;

/// Moon
///		A gray band between a start and an end tick, placed at its parent's position
public class Moon extends Body {
	private long startTick;
	private long endTick;
	private double phase;
	private double inclination;
	private double node;
	public Moon(OrbitBody parent, long start, long end, boolean onRoche, NameGenerator random) {
		// With a null parent the moon stays unlinked, with default fields.
		if (parent==null) {
			System.out.println("Null parent ptr");
			return;
		}
		reset(2);
		color=Color.gray;
		endTick = end;
		startTick = start;
		// The parent links the moon into its child list in tick order, or merges it into an
		// overlapping neighbour.
		this.parent = parent;
		parent.accept(this);
		kind = 3;
		// A band on the Roche limit lies flat with zero angles; otherwise each angle is random
		// within a full turn.
		if (onRoche) {
			phase = 0;
			inclination = 0;
			node = 0;
		} else {
			phase = random.nextDoubleUpTo(2*Math.PI);
			inclination = random.nextDoubleUpTo(2*Math.PI);
			node = random.nextDoubleUpTo(2*Math.PI);
		}
	}
	// Set duration
	public final void setStartTick(long tick) {
		startTick = tick;
	}
	public final void setEndTick(long tick) {
		endTick = tick;
	}
	public final long getStartTick() {
		return startTick;
	}
	public final long getEndTick() {
		return endTick;
	}
	@Override
	public final void accept(GameCalendar c) {
		if (parent == null) return;
		// Shares the parent's Vec3 object, so changes to either position show in both.
		position = parent.getPosition();
	}
	/** Told about the body this moon's band circles. */
	public final void accept(OrbitBody body) {
		parent = body;
	}
}
