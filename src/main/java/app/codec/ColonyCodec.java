/*
 * Copies a colony's fields, held in a Ship, to and from a binary stream as a fixed run of
 * big-endian ints and two modified-UTF strings. write and read must list the fields in the same
 * order, since nothing in the stream marks field boundaries or a version; a field added to one
 * must go into the other at the same place.
 */
package app.codec;

import game.model.Ship;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Writes and reads a colony's record fields.
 */
public final class ColonyCodec {

	private ColonyCodec() {
	}

	/**
	 * A null name or turn report makes writeUTF throw NullPointerException, and a string over
	 * 65535 encoded bytes throws UTFDataFormatException.
	 */
	public static void write(DataOutputStream out, Ship colony) throws IOException {
		out.writeInt(colony.getColonyId());
		out.writeInt(colony.getGameId());
		out.writeInt(colony.getPlayerId());
		out.writeInt(colony.getRaceId());
		out.writeInt(colony.getGoNum());
		out.writeInt(colony.getGalacticX());
		out.writeInt(colony.getGalacticY());
		out.writeInt(colony.getSolarX());
		out.writeInt(colony.getSolarY());
		out.writeInt(colony.getPlanetNumber());
		out.writeInt(colony.getGoodsStored());
		out.writeInt(colony.getPop());
		out.writeInt(colony.getMaxPop());
		out.writeUTF(colony.getName());
		out.writeInt(colony.getTurnCreated());
		out.writeUTF(colony.getTurnReport());
		out.writeInt(colony.getHistColonyGonum());
		out.writeInt(colony.getNextColonyGonum());
	}

	/**
	 * Setters run as each value arrives, so an EOFException part way through leaves the colony
	 * partly filled.
	 */
	public static void read(DataInputStream in, Ship colony) throws IOException {
		colony.setColonyId(in.readInt());
		colony.setGameId(in.readInt());
		colony.setPlayerId(in.readInt());
		colony.setRaceId(in.readInt());
		colony.setGoNum(in.readInt());
		colony.setGalacticX(in.readInt());
		colony.setGalacticY(in.readInt());
		colony.setSolarX(in.readInt());
		colony.setSolarY(in.readInt());
		colony.setPlanetNumber(in.readInt());
		colony.setGoodsStored(in.readInt());
		colony.setPop(in.readInt());
		colony.setMaxPop(in.readInt());
		colony.setName(in.readUTF());
		colony.setTurnCreated(in.readInt());
		colony.setTurnReport(in.readUTF());
		colony.setHistColonyGonum(in.readInt());
		colony.setNextColonyGonum(in.readInt());
	}
}
