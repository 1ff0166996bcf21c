package model.components.lines;

import java.util.Observer;

import model.components.Component;
import model.components.packets.Packet;

/**
 * Each line is an Observer: subclasses watch their inner lines or their packets and pass those
 * changes on to their own observers as component state.
 */
public abstract class AbstractLine extends Component implements Observer {
	/**
	 * Sends the given packet along this line towards the target host/switch
	 * @param p The packet to be sent.
	 * @param senderId The identity of the sender module/Component.
	 * @return  true if and only if the current bandwidth of the line is not exceeded and the last package sent along this line was/is far enough away.
	 */
	public abstract boolean send(Packet p, int senderId);
	
	/**
	 * @param id The identity number of the source module.
	 * @return The identity number of the module at the other end of the line, or -1 if there is none.
	 */
	public abstract int getTargetDeviceId(int id);
}
