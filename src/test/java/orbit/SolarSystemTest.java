/*
 * Checks child order in Body, and the bodies a SolarSystem puts around its sun for a fixed system
 * and for chosen seeds.
 */
package orbit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.Duration;
import java.util.Arrays;
import java.util.Vector;

import org.junit.jupiter.api.Test;

class SolarSystemTest {

	@Test
	void aFirstChildTakenOutAndPutBackGoesLast() {
		Body parent = new Body();
		Body a = new Body();
		Body b = new Body();
		Body c = new Body();
		parent.addChild(a);
		parent.addChild(b);
		parent.addChild(c);
		parent.removeChild(a);
		// Re-adding a removed child appends it, so the list reads b, c, a.
		parent.addChild(a);
		assertTimeoutPreemptively(Duration.ofSeconds(5),
				() -> assertEquals(Arrays.asList(b, c, a), parent.getChildren()));
	}

	@Test
	void beltsCircleTheSunAmongItsPlanets() {
		SolarSystem known = new SolarSystem(0, 1, new Vec3());
		Vector children = known.getSun().getChildren();
		assertEquals(10, children.size());
		assertTrue(children.get(4) instanceof Moon, "the belt follows Mars");
		assertSame(known, known.getSun().getChild(0));

		// Seed 2 breaks its sixth planet up into a belt, which keeps that orbit.
		Vector random = new SolarSystem(1, 2, new Vec3()).getSun().getChildren();
		// The belt takes the broken planet's place, so the count stays at ten and index 5 holds
		// the belt.
		assertEquals(10, random.size());
		assertTrue(random.get(5) instanceof Moon);
	}

	@Test
	void aReshapedPlanetsRadiusFollowsItsNewMass() {
		// Seed 4 reshapes its seventh body, leaving it 3.85 Earth masses.
		Planet planet = (Planet) new SolarSystem(1, 4, new Vec3()).getSun().getChildren().get(6);
		// The radius is checked against the new mass to within 0.001: a mass of 3.845 must give a
		// radius of 0.874.
		assertEquals(3.845, planet.getMass(), 0.001);
		assertEquals(0.874, planet.getRadius(), 0.001);
	}
}
