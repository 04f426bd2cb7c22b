/*
 * Copies a drone's TargetedOrder to and from a binary stream as ints, one boolean and two
 * modified-UTF strings in one fixed order. read must take the fields back in exactly the order
 * write puts them out, as the stream holds no names or lengths apart from the strings' own.
 */
package app.codec;

import game.model.TargetedOrder;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Writes and reads a drone's order record. Callers sync the order's notes into its move order
 * before writing, and reset them after reading.
 */
public final class DroneOrderCodec {

	private DroneOrderCodec() {
	}

	public static void write(DataOutputStream out, TargetedOrder order) throws IOException {
		out.writeInt(order.getDroneId());
		out.writeInt(order.getGameId());
		out.writeInt(order.getGonum());
		out.writeUTF(order.getNewName());
		// writeBoolean puts out one byte, 1 or 0, and readBoolean takes any nonzero byte as true.
		out.writeBoolean(order.isSelfDestruct());
		out.writeInt(order.getTargetType());
		out.writeInt(order.getSolarTargetX());
		out.writeInt(order.getSolarTargetY());
		out.writeInt(order.getTargetShipId());
		out.writeInt(order.getTargetPlanetNumber());
		// The move order travels only as this string, so whatever the order holds outside it is
		// not written.
		out.writeUTF(order.getMoveOrder());
	}

	public static void read(DataInputStream in, TargetedOrder order) throws IOException {
		order.setDroneId(in.readInt());
		order.setGameId(in.readInt());
		order.setGonum(in.readInt());
		order.setNewName(in.readUTF());
		order.setSelfDestruct(in.readBoolean());
		order.setTargetType(in.readInt());
		order.setSolarTargetX(in.readInt());
		order.setSolarTargetY(in.readInt());
		order.setTargetShipId(in.readInt());
		order.setTargetPlanetNumber(in.readInt());
		order.setMoveOrder(in.readUTF());
	}
}
