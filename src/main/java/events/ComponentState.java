/*
 * Base of every component snapshot, carrying its id and whether the component was just created or
 * removed.
 */
package events;

public abstract class ComponentState extends EventArgs {
	private int componentId;
	private boolean isNew;
	private boolean isDeleted;
	
	
	public ComponentState(int componentId, boolean isNew, boolean isDeleted) {
		this.componentId = componentId;
		this.isNew = isNew;
		this.isDeleted = isDeleted;
	}


	public int getComponentId() {
		return componentId;
	}


	public boolean isNew() {
		return isNew;
	}


	public boolean isDeleted() {
		return isDeleted;
	}
	
	@Override
	public boolean equals(Object o) {
		boolean equals = false;
		if (o instanceof ComponentState) {
			ComponentState cState = (ComponentState) o;
			// Only the two flags are compared. Two different components that are both new and not
			// deleted are equal at this level.
			equals = cState.isDeleted == this.isDeleted &&
					 cState.isNew     == this.isNew;
		}
		return equals;
	}
}
