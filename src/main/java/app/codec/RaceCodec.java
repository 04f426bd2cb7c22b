/*
 * Copies a race's Player fields to and from a binary stream in one fixed order: ints, modified-UTF
 * strings, and the two order times as longs. write and read must stay in step field by field,
 * since nothing in the stream marks where one field ends.
 */
package app.codec;

import game.model.Player;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.sql.Date;
import java.sql.Timestamp;

/**
 * Writes and reads a race's record fields. The race's ships, drones and colonies are written by
 * the caller after it.
 */
public final class RaceCodec {

	private RaceCodec() {
	}

	public static void write(DataOutputStream out, Player race) throws IOException {
		out.writeInt(race.getRaceId());
		out.writeInt(race.getNotYetMade());
		out.writeInt(race.getGameId());
		out.writeInt(race.getPlayerId());
		out.writeUTF(race.getRaceName());
		out.writeUTF(race.getMotto());
		out.writeInt(race.getDateJoin());
		out.writeInt(race.getDateCulled());
		out.writeInt(race.getMaxSize());
		out.writeInt(race.getColour1());
		out.writeInt(race.getColour2());
		out.writeInt(race.getColour3());
		out.writeInt(race.getSystemX());
		out.writeInt(race.getSystemY());
		out.writeInt(race.getHomePlanetNumber());
		out.writeInt(race.getBalance());
		out.writeUTF(race.getGenGoMessage());
		out.writeInt(race.getNeedsReportGenerated());
		// A missing time is written as -1, and read turns any negative long back into null. A real
		// time before the 1970 epoch also has a negative getTime, so it too comes back as null.
		out.writeLong(race.getOrdersArrivedDate() == null ? -1 : race.getOrdersArrivedDate().getTime());
		out.writeLong(race.getLastSubmittedOrders() == null ? -1 : race.getLastSubmittedOrders().getTime());
	}

	public static void read(DataInputStream in, Player race) throws IOException {
		race.setRaceId(in.readInt());
		race.setNotYetMade(in.readInt());
		race.setGameId(in.readInt());
		race.setPlayerId(in.readInt());
		race.setRaceName(in.readUTF());
		race.setMotto(in.readUTF());
		race.setDateJoin(in.readInt());
		race.setDateCulled(in.readInt());
		race.setMaxSize(in.readInt());
		race.setColour1(in.readInt());
		race.setColour2(in.readInt());
		race.setColour3(in.readInt());
		race.setSystemX(in.readInt());
		race.setSystemY(in.readInt());
		race.setHomePlanetNumber(in.readInt());
		race.setBalance(in.readInt());
		race.setGenGoMessage(in.readUTF());
		race.setNeedsReportGenerated(in.readInt());
		// Only the milliseconds from getTime are stored, so a Timestamp's nanoseconds finer than a
		// millisecond are lost.
		long arrived = in.readLong();
		race.setOrdersArrivedDate(arrived < 0 ? null : new Timestamp(arrived));
		long submitted = in.readLong();
		// The submission time comes back as a java.sql.Date built from the raw milliseconds,
		// whatever type was written.
		race.setLastSubmittedOrders(submitted < 0 ? null : new Date(submitted));
	}
}
