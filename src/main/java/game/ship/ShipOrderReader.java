package game.ship;

import app.codec.ShipOrdersCodec;
import game.model.OrderPlan;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Reads a ship's order record from an orders packet of the given version.
 */
public final class ShipOrderReader {

	private ShipOrderReader() {
	}

	public static void read(DataInputStream in, OrderPlan plan, int version) throws IOException {
		ShipOrdersCodec.read(in, plan);
	}
}
