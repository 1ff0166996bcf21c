package events;

import java.util.LinkedList;
import java.util.List;

/**
 * Klasa zawiera informacje o ścieżce pakietu.
 */
public class TraceData {
    /** Lista id połączonych komponentów */
    private List<Integer> lines;


    public TraceData(List<Integer> lines) {
        // The list is stored as a copy; a null list stays null, and getLines then returns null.
        this.lines = cloneIntegerList(lines);
    }

    private TraceData() {
    };


    public List<Integer> getLines() {
        return cloneIntegerList(lines);
    }


    /**
     * Metoda klonuje listę Integer.
     * @param list Klonowana lista Integer.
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


    /**
     * Metoda sprawdza czy dwa obiekty są równe.
     * @param o Obiekt do porównania.
     * @return Czy listy są równe.
     */
    @Override
    public boolean equals(Object o) {
        boolean equals = false;
        if (o instanceof TraceData) {
            TraceData tData = (TraceData) o;
            // Order matters, so the same ids in a different order compare unequal.
            equals = tData.lines.equals(this.lines);
        }
        return equals;
    }
}
