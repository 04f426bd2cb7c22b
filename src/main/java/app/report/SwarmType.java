package app.report;

/**
 * The kinds of swarm a swarm gen produces.
 */
public enum SwarmType {
	ANTIBODY
}
