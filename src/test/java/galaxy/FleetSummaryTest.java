/*
 * Saves a GameState holding two fleet summaries with GameXmlHandler and loads the file into a
 * fresh state. A full summary must serialize back to the same text.
 */
package galaxy;

import static org.junit.jupiter.api.Assertions.assertEquals;

import galaxy2.HexCell;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FleetSummaryTest {

	@Test
	void anAfternoonRunAndAnEmptyFleetInfoSurviveSaveAndLoad(@TempDir Path dir) throws Exception {
		String file = dir.resolve("astro.xml").toString();
		GameState state = new GameState();
		state.putFleet(new HexCell(3, 4), new FleetSummary("2:0:40:01-02-2030 15:15"));
		// What the loader makes of an empty FLEETINFO element.
		state.putFleet(new HexCell(5, 6), new FleetSummary(""));
		GameXmlHandler.save(file, state);
		GameState back = new GameState();
		GameXmlHandler.load(file, back);
		assertEquals("2:0:40:01-02-2030 15:15", back.getFleet(new HexCell(3, 4)).serialize());
		// An empty summary comes back with the description Here be Dragons rather than a blank
		// one.
		assertEquals("Here be Dragons", back.getFleet(new HexCell(5, 6)).getDescription());
	}
}
