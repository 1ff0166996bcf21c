package model.components.packets;

/**
 * This abstract class represents any possible kind of response packet
 */
public abstract class ResponsePacket extends Packet {

	public ResponsePacket(int sequenceNumber) {
		super(sequenceNumber);
	}
	
	@Override
	public boolean equalsPacket(Packet p) {
		// Restricts matches to response packets before the shared comparison.
		if (p instanceof  ResponsePacket) {
			if (super.equalsPacket(p)) {
				return true;
			}
		}
		return false;
	}
}
