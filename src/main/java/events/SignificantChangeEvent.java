package events;

/**
 * Zdarzenie opisuje znaczącą zmianę.
 */
public class SignificantChangeEvent extends EventArgs {

    /**
     * Metoda sprawdza czy dwa obiekty są równe.
     * @param o Obiekt do porównania.
     * @return Czy podane obiekty są równe.
     */
    @Override
    public boolean equals(Object o) {
        // This event carries no data, so any two instances are equal.
        return o instanceof SignificantChangeEvent;
    }
}
