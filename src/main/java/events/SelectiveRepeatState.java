package events;

import model.Constants;

/**
 * Stan protokołu powtarzania cząstkowego
 */
public class SelectiveRepeatState extends ProtocolState {
    /** Wielkość okna */
    private int winSize;
    /** Czy używamy NAK'a */
    private boolean useNAK;


    public SelectiveRepeatState(int timeout, int winSize, boolean useNAK) {
        super(timeout);
        this.winSize = winSize;
        this.useNAK = useNAK;
    }


    @Override
    public int getProtocolId() {
        // The NAK flag picks the id: true gives PROTOCOL_SELECTIVE_REJECT (4), false gives
        // PROTOCOL_SELECTIVE_REPEAT (3), so setNAK also changes the reported protocol.
        return useNAK ? Constants.PROTOCOL_SELECTIVE_REJECT : Constants.PROTOCOL_SELECTIVE_REPEAT;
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

    @Override
    public SelectiveRepeatState clone() {
        // Returns an independent state, so changing winSize or the NAK flag on the copy leaves
        // this one unchanged.
        return new SelectiveRepeatState(this.timeout, this.winSize, this.useNAK);
    }


    /**
     * Metoda wywołuje metodę równości z klasy nadrzednej
     * oraz sprawdza zachowanie zależnych od tego obiektu zmienncyh.
     * @param o Obiekt to porównania.
     * @return Czy obiekty są równe.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof SelectiveRepeatState) {
            SelectiveRepeatState other = (SelectiveRepeatState) o;
            return super.equals(other) && other.winSize == this.winSize && other.useNAK == this.useNAK;
        }
        return false;
    }
}
