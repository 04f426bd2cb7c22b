package app.report;

/**
 * What a ship's move order aims at: an explicit route, or a jump out of the system.
 */
public enum TargetType {
	TY_EXPLICITE,
	TY_JUMP_OUT_OF_SYSTEM
}
