package events;

import java.awt.Color;
import java.util.LinkedList;
import java.util.List;

/**
 * Zdarzenie zawierające informacje o zmianie stanu routera.
 */
public class RouterState extends DeviceState {
    /** Czas obsługi pakietów */
    private int processingTime;
    /** Id połączonych komponentów */
    private List<Integer> lines;
    /** Stany buforów */
    private List<BufferState> buffers = new LinkedList<BufferState>();


    public RouterState(int componentId, boolean isNew, boolean isDeleted,
            String name, Color color, int x, int y, int processingTime,
            List<Integer> lines, List<BufferState> buffers) {
        super(componentId, isNew, isDeleted, name, color, x, y);
        this.processingTime = processingTime;
        // Both lists are copied on the way in and on the way out, so neither the caller nor later
        // readers can alter this event's contents.
        this.lines = cloneIntegerList(lines);
        this.buffers = cloneBufferList(buffers);
    }


    public int getProcessingTime() {
        return processingTime;
    }

    public List<BufferState> getBuffers() {
        return cloneBufferList(buffers);
    }

    public List<Integer> getLines() {
        return cloneIntegerList(lines);
    }


    /**
     * Metoda zwraca klona listy buforów.
     * @param bufferStates Lista klonowanych buforów.
     * @return Lista klonów przekazanych buforów lub null, gdy lista jest pusta lub null.
     */
    private List<BufferState> cloneBufferList(List<BufferState> bufferStates) {
        // A null list and an empty list both become null, so getBuffers returns null, not an empty
        // list, for a router without buffers.
        if (bufferStates == null || bufferStates.isEmpty()) {
            return null;
        }
        List<BufferState> list = new LinkedList<>();
        for (BufferState bufferState: bufferStates) {
            int componentId = bufferState.getComponentId();
            boolean isNew = bufferState.isNew();
            boolean isDeleted = bufferState.isDeleted();
            int capacity = bufferState.getCapacity();
            List<Integer> packets = bufferState.getPackets();
            // Each buffer is rebuilt from its getters, so the copy holds new BufferState objects
            // rather than the caller's.
            list.add(new BufferState(componentId, isNew, isDeleted, capacity, packets));
        }
        return list;
    }


    /**
     * Metoda wywołuje metodę równości z klasy nadrzednej
     * oraz sprawdza zachowanie zależnych od tego obiektu zmienncyh.
     * @param o Obiekt do porównania.
     * @return Czy obiekty są równe.
     */
    @Override
    public boolean equals(Object o) {
        boolean equals = false;
        // Buffers are compared null-safely because an empty buffer list is stored as null; two
        // routers without buffers therefore compare equal on this field.
        if (o instanceof RouterState) {
            RouterState rState = (RouterState) o;
            /*  wywołanie metody z klasy nadrzędnej
                oraz
                porównanie stanów buforów
                oraz
                porównanie list id połączonych komponentów
                oraz
                porównanie czasu przetwarzania */
             equals = super.equals(rState) &&
                           (rState.buffers == null ? this.buffers == null
                           : rState.buffers.equals(this.buffers)) &&
                       rState.lines.equals(this.lines) &&
                       rState.processingTime == this.processingTime;
        }
        return equals;
    }


    /**
     * Metoda klonuje listę Integer.
     * @param list Klonowana lista.
     * @return Klon przekazanej listy.
     */
    private List<Integer> cloneIntegerList(List<Integer> list) {
        if (list == null) {
            return null;
        }
        List<Integer> ret = new LinkedList<>();
        // Unboxing to int means a null element throws NullPointerException.
        for (int i: list) {
            ret.add(i);
        }
        return ret;
    }
}
