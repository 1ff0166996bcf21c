/*
 * Root of every event payload; forces each subclass to define its own equals.
 */
package events;

public abstract class EventArgs {
	protected EventArgs() {
		
	}
	
	@Override
	public abstract boolean equals(Object o);
}
