package app.codec;

import game.model.OrderPlan;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Writes and reads a ship's order record: the record strings encodeOrders fills, the fleet
 * change, the new name, the flags and the owner's grid with its part orders. Callers run
 * decodeOrders after reading.
 */
public final class ShipOrdersCodec {

	private ShipOrdersCodec() {
	}

	public static void write(DataOutputStream out, OrderPlan plan) throws IOException {
		out.writeInt(plan.getShipId());
		out.writeUTF(plan.getMoveText());
		out.writeUTF(plan.getDroneText());
		out.writeUTF(plan.getAntibodyText());
		out.writeUTF(plan.getFleetName());
		out.writeUTF(plan.getCustomName());
		out.writeBoolean(plan.isSelfDestructing());
		out.writeBoolean(plan.isFlagShip());
		out.writeUTF(plan.getDesignText());
		out.writeUTF(plan.getCurrentStateText());
	}

	public static void read(DataInputStream in, OrderPlan plan) throws IOException {
		plan.setShipId(in.readInt());
		plan.setMoveText(in.readUTF());
		plan.setDroneText(in.readUTF());
		plan.setAntibodyText(in.readUTF());
		plan.setFleetName(in.readUTF());
		plan.setCustomName(in.readUTF());
		plan.setSelected(in.readBoolean());
		plan.setFlagShip(in.readBoolean());
		plan.setDesignText(in.readUTF());
		plan.setCurrentStateText(in.readUTF());
	}
}
