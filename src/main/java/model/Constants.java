/*
 * Integer ids of the five protocols, numbered 0 to 4, with Stop-and-Wait (0) as the default.
 */
package model;

/**
 * Stałe wykorzystywane przez całą apitkację.
 */
public class Constants {
    public final static int PROTOCOL_STOP_AND_WAIT = 0;
    public final static int PROTOCOL_GO_BACK_N = 1;
    public final static int PROTOCOL_GO_BACK_N_NAK = 2;
    public final static int PROTOCOL_SELECTIVE_REPEAT = 3;
    /**
     * SelectiveRepeatState reports this id when NAK is on.
     */
    public final static int PROTOCOL_SELECTIVE_REJECT = 4;
    public final static int DEFAULT_PROTOCOL = PROTOCOL_STOP_AND_WAIT;
}
