package model.components.packets;

/**
 * This abstract class represents any possible kind of Data packet
 */
public abstract class DataPacket extends Packet {

	/**
	 * Creates a new DataPacket with the given sequence number
	 * @param sequenceNumber the number of its position in the sequence
	 */
	public DataPacket(int sequenceNumber) {
		super(sequenceNumber);
	}
	
	@Override
	public boolean equalsPacket(Packet p) {
		// Only data packets can match; the superclass then compares sequence number, source and
		// target.
		if (p instanceof DataPacket) {
			if (super.equalsPacket(p)) {
				return true;
			}
		}
		return false;
	}
}
