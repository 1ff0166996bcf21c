/*
 * Base for protocol settings shared with the view. It holds the timeout, which subclasses include
 * in equality through super.equals and pass on in clone.
 */
package events;

public abstract class ProtocolState extends EventArgs {

	protected int timeout;

	public ProtocolState(int timeout) {
		this.timeout = timeout;
	}

	public abstract int getProtocolId();

	public int getTimeout() {
		return timeout;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}
	
	/**
	 * Each subclass must return a full, independent copy; ConnectionData relies on this to keep
	 * its own instance.
	 */
	@Override
	public abstract ProtocolState clone();
	
	@Override
	public boolean equals(Object o) {
		if (o instanceof ProtocolState) {
			if (((ProtocolState) o).timeout == this.timeout) return true;
			return false;
		}
		return false;
	}
}
