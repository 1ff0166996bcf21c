package events;

import model.Constants;

/**
 * Stan protokołu otrzymującego i wysyłającego ramki jedna po drugiej.
 */
public class StopAndWaitState extends ProtocolState {

    public StopAndWaitState(int timeout) {
        super(timeout);
    }

    @Override
    public int getProtocolId() {
        // The id is fixed, and timeout is the only setting this state holds.
        return Constants.PROTOCOL_STOP_AND_WAIT;
    }

    @Override
    public StopAndWaitState clone() {
        // Only timeout is copied because the class adds no fields of its own.
        return new StopAndWaitState(this.timeout);
    }
}
