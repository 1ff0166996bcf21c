/*
 * Carries a snapshot of a one-way line between two components: the ids of its source and target,
 * its bandwidth, damage and loss percentages, its length, and the packets on it with their
 * progress. The constructor copies both packet lists, and each getter returns a new copy, so no
 * list is shared between the caller and this object. There are no setters. Equality first checks
 * the ComponentState part through super.equals and then compares every field of this class.
 */
package events;

import java.util.LinkedList;
import java.util.List;

/**
 * Stan jednokierunkowego kanału komunikacyjnego.
 */
public class UnidirectionalLineState extends ComponentState {
    private int sourceComponentId;
    private int targetComponentId;
    private int bandwidth;
    private int damagePercentage;
    private int losePercentage;
    private int length;
    private List<Integer> packets;
    private List<Integer> packetProgress;


    /**
     * Both lists are copied element by element before they are stored, and a null argument is
     * stored as null.
     */
    public UnidirectionalLineState(int componentId, boolean isNew,
            boolean isDeleted, int sourceComponentId, int targetComponentId,
            int bandwidth, int damagePercentage, int losePercentage, int length,
            List<Integer> packets, List<Integer> packetProgress) {
        super(componentId, isNew, isDeleted);
        this.sourceComponentId = sourceComponentId;
        this.targetComponentId = targetComponentId;
        this.bandwidth = bandwidth;
        this.damagePercentage = damagePercentage;
        this.losePercentage = losePercentage;
        this.length = length;
        this.packets = cloneIntegerList(packets);
        this.packetProgress = cloneIntegerList(packetProgress);
    }


    public int getSourceComponentId() {
        return sourceComponentId;
    }

    public int getTargetComponentId() {
        return targetComponentId;
    }

    public int getBandwidth() {
        return bandwidth;
    }

    public int getDamagePercentage() {
        return damagePercentage;
    }

    public int getLosePercentage() {
        return losePercentage;
    }

    public int getLength() {
        return length;
    }

    /**
     * A new list is built on each call, so changes the caller makes to it do not reach this state.
     */
    public List<Integer> getPackets() {
        return cloneIntegerList(packets);
    }

    public List<Integer> getPacketProgress() {
        return cloneIntegerList(packetProgress);
    }


    /**
     * Metoda zwraca klon listy liczb całkowitych.
     * @param list Lista Integer'ów do poklonowania.
     * @return Lista będąca klonem podanej listy.
     */
    private List<Integer> cloneIntegerList(List<Integer> list) {
        // A null list stays null, while an empty list gives a new empty list rather than null.
        if (list == null) {
            return null;
        }
        List<Integer> ret = new LinkedList<>();
        // Each element is unboxed to int and boxed again, so the source list must hold no null
        // elements, or this loop throws NullPointerException.
        for (int i: list) {
            ret.add(i);
        }
        return ret;
    }


    /**
     * Metoda wywołuje metodę równości z klasy nadrzednej
     * oraz sprawdza zachowanie zależnych od tego obiektu zmienncyh.
     * @param o Obiekt to porównania.
     * @return Czy obiekty są równe.
     */
    @Override
    public boolean equals(Object o) {
        boolean equals = false;
        // Any other type, including null, gives false without reading its fields.
        if (o instanceof UnidirectionalLineState) {
            UnidirectionalLineState uState = (UnidirectionalLineState) o;
            // List.equals matches elements in order, so the same packet ids in a different order
            // make the two states unequal.
            equals = super.equals(uState) &&
                       uState.bandwidth == this.bandwidth &&
                       uState.damagePercentage == this.damagePercentage &&
                       uState.length == this.length &&
                       uState.losePercentage == this.losePercentage &&
                       uState.packetProgress.equals(this.packetProgress) &&
                       uState.packets.equals(this.packets) &&
                       uState.sourceComponentId == this.sourceComponentId &&
                       uState.targetComponentId == this.targetComponentId;
        }
        return equals;
    }
}
