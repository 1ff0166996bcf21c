package events;

import java.util.LinkedList;
import java.util.List;

/**
 * Klasa zawiera informacje o zmianie listy scenariuszy.
 */
public class ScenarioListChangeEventArgs extends EventArgs {
    /** Lista dostępnych scenariuszy */
    private List<String> scenarios;
    
    
    public ScenarioListChangeEventArgs(List<String> scenarios) {
        // The list is copied so the caller can change it afterwards without affecting the event;
        // null stays null.
        this.scenarios = cloneStringList(scenarios);
    }
    
    
    public List<String> getScenarios() {
        return cloneStringList(scenarios);
    }
    

    /**
     * Metoda klonuje listę przekazanych Stringów.
     * @param list Klonowana lista Stringów.
     * @return Klon przekazanej lista Stringów.
     */
    private List<String> cloneStringList(List<String> list) {
        if (list == null) {
            return null;
        }
        List<String> ret = new LinkedList<>();
        for (String s: list) {
            ret.add(s);
        }
        return ret;
    }

    
    /**
     * Metoda sprawdza czy dwa obiekty są równe.
     * @param o Obiekt reprezentujący informacje o zmianie listy scenariuszy.
     * @return Czy listy są równe.
     */
    @Override
    public boolean equals(Object o) {
        boolean equals = false;
        if (o instanceof ScenarioListChangeEventArgs) {
            ScenarioListChangeEventArgs sArgs = (ScenarioListChangeEventArgs) o;
            // List equality goes element by element in order, so the same names in a different
            // order are not equal.
            equals = sArgs.scenarios.equals(this.scenarios);
        }
        return equals;
    }
}
