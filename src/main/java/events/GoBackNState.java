/*
 * Holds Go-Back-N settings: the inherited timeout plus a window size and a flag for negative
 * acknowledgements. The setters change these fields in place.
 */
package events;

import model.Constants;

public class GoBackNState extends ProtocolState {
	private int winSize;
	private boolean useNAK;

	public GoBackNState(int timeout, int winSize, boolean useNAK) {
		super(timeout);
		this.winSize = winSize;
		this.useNAK = useNAK;
	}

	@Override
	public int getProtocolId() {
		// The id changes whenever setNAK flips the flag.
		return useNAK ? Constants.PROTOCOL_GO_BACK_N_NAK : Constants.PROTOCOL_GO_BACK_N;
	}

	public int getWinSize() {
		return winSize;
	}

	public boolean getNAK() {
		return useNAK;
	}

	public void setWinSize(int winSize) {
		this.winSize = winSize;
	}

	public void setNAK(boolean useNAK) {
		this.useNAK = useNAK;
	}

	/**
	 * The copy is independent, so later calls to setWinSize or setNAK on either object do not
	 * affect the other.
	 */
	@Override
	public GoBackNState clone() {
		return new GoBackNState(this.timeout, winSize, useNAK);
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof GoBackNState) {
			GoBackNState other = (GoBackNState) o;
			// Timeout, window size and flag must all match. For example, (timeout 10, window 4,
			// NAK off) and (10, 4, on) are not equal.
			if (super.equals(other) && other.winSize == this.winSize && other.useNAK == this.useNAK) {
				return true;
			}
			else return false;
		}
		return false;
	}
}
