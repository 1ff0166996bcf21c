package model;

import events.ComponentState;
import events.EventArgs;
import events.ProtocolState;
import events.ScenarioListChangeEventArgs;
import events.ScenarioState;
import events.Settings;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import model.parsing.ScenarioParser;
import model.parsing.xml.XmlParser;

/**
 * Klasa pośredniczy w komunikacji między kontolerem a modelem części obiektowej.
 */
public class Model extends Observable implements Observer {
    /** Aktywny, w danej chwili, scenariusz */
    private Scenario activeScenario = new Scenario();


    /**
     * The initial scenario needs the same registration that setActiveScenario performs, or its
     * events would never reach this model's observers.
     */
    public Model() {
        activeScenario.addObserver(this);
    }


    /**
     * Metoda inicjuje wykonanie następnego kroku w aktywnym scenariuszu.
     */
    public void nextSimulationStep() {
        // activeScenario is null after setActiveScenario(null), so every forwarding method checks
        // it and then does nothing or returns null or false.
        if (activeScenario != null) {
            activeScenario.step();
        }
    }


    /**
     * Metoda inicjuje wykonanie operacji reset w aktywnym scenariuszu.
     */
    public void resetScenario() {
        if (activeScenario != null) {
            activeScenario.reset();
        }
    }


    /**
     * Metoda inicjuje wykonanie operacji setProtocol w aktywnym scenariuszu.
     * @param protocolId Id protokołu.
     */
    public void setProtocol(int protocolId) {
        if (activeScenario != null) {
            activeScenario.setProtocol(protocolId);
        }
    }


    /**
     * Metoda inicjuje wykonanie operacji setPtotocolSettings w aktywnym scenariuszu.
     * @param s Stan protokołu.
     */
    public void setProtocolSettings(ProtocolState s) {
        if (activeScenario != null) {
            activeScenario.setProtocolSettings(s);
        }
    }


    /**
     * Metoda inicjuje wykonanie zmiany stanu obiektu w aktywnym scenariuszu.
     * @param e Zdarzenie wywołujące operacje.
     */
    public void changeObjectState(EventArgs e) {
        if (activeScenario != null) {
            activeScenario.changeObjectState(e);
        }
    }
    
    
    /**
     * Metoda zwraca specyficzny dla typu komponentu stan.
     * @param componentId Id właściwego komponentu.
     * @return Stan komponentu.
     */
    public ComponentState getComponentState(int componentId) {
        if (activeScenario != null) {
            return activeScenario.getComponentState(componentId);
        }
        return null;
    }


    /**
     * Metoda zwraca ogólny stan protokołu.
     * @return Stan protokołu.
     */
    public ProtocolState getProtocolState() {
        if (activeScenario != null) {
            return activeScenario.getProtocolState();
        }
        return null;
    }


    /**
     * Metoda zwraca ogólny stan scenariusza.
     * @return Stan scenariusza.
     */
    public ScenarioState getScenarioState() {
        if (activeScenario != null) {
            return activeScenario.getScenarioState();
        }
        return null;
    }


    /**
     * Metoda inicjuje zmiane nazwy scenariusza.
     * @param name Nowa nazwa scenariusza.
     */
    public void setScenarioName(String name) {
        if (activeScenario != null) {
            activeScenario.setScenarioName(name);
        }
    }


    /**
     * Metoda sprawdza flage istotnych zmian scenariusza.
     * @return Czy w scenariuszu wystąpiła istotna zmiana.
     */
    public boolean getSignificantChange() {
        if (activeScenario != null) {
            return activeScenario.getSignificantChange();
        }
        return false;
    }


    /**
     * Metoda zmienia aktywny scenariusz.
     * @param s Nowy, aktywny scenariusz.
     */
    public void setActiveScenario(Scenario s) {
        // Detach from the old scenario before attaching the new one so its events stop being
        // forwarded; passing the current scenario again leaves it registered only once.
        if (activeScenario != null) {
            activeScenario.deleteObserver(this);
        }
        if (s != null) {
            s.addObserver(this);
        }
        activeScenario = s;
    }


    /**
     * Metoda tworzy nowy scenariusz i ustawia go jako aktywny.
     */
    public void newScenario() {
        // Goes through setActiveScenario so the old scenario is detached and the new one observed.
        setActiveScenario(new Scenario());
    }


    /**
     * Metoda inicjuje odczyt scenariusza ze wskazanego pliku.
     * @param path Ścieżka do pliku zawierającego opisywany scenariusz.
     * @throws IOException 
     */
    public void openScenario(String path) throws IOException {
        // Only the two opening paths pass this model to the parser; every other operation passes
        // null.
        ScenarioParser parser = new XmlParser(this);
        parser.loadScenario(path);
    }


    /**
     * Metoda inicjuje odczyt scenariusza o podanym id 
     * @param scenarioId Id lokalnego scenariusza.
     * @throws IOException 
     */
    public void openScenario(int scenarioId) throws IOException {
        ScenarioParser parser = new XmlParser(this);
        parser.loadScenario(scenarioId);
    }


    /**
     * Metoda inicjuje eksport lokalnej reprezentacji scenariusza o podanym numerze do pliku o podanej ściężce.
     * @param scenarioId Numer zapisywanego scenariusza.
     * @param path Ścieżka do miejsca zapisu scenariusza.
     * @throws IOException 
     */
    public void exportScenario(int scenarioId, String path) throws IOException {
        // This reads from the local collection and writes to a file without touching the active
        // scenario.
        ScenarioParser parser = new XmlParser(null);
        Scenario toSave = parser.loadScenario(scenarioId);
        parser.saveScenario(path, toSave);
    }


    /**
     * Metoda inicjuje zapis aktywnego scenariusza do pliku o podanej ścieżce.
     * @param path Ścieżka do miejsca zapisu scenariusza.
     * @throws IOException 
     */
    public void saveScenario(String path) throws IOException {
        ScenarioParser parser = new XmlParser(null);
        parser.saveScenario(path, activeScenario);
    }


    /**
     * Metoda inicjuje zapis aktywnego scenariusza do lokalnej kolekcji scenriuszy.
     * @param scenarioId Numer, pod którym zapisywany jest scenariusz
     * @throws FileNotFoundException
     * @throws IOException 
     */
    public void saveScenario(int scenarioId) throws FileNotFoundException, IOException {
        ScenarioParser parser = new XmlParser(null);
        parser.saveScenario(scenarioId, activeScenario);
    }


    /**
     * Metoda zapisuje scenariusz do lokalnej kolekcji scenariuszy.
     * @param path Ścieżka do pliku importowanego scenariusza.
     * @param scenarioId Numer scenariusza w kolekcji.
     * @throws IOException 
     */
    public void importScenario(String path, int scenarioId) throws IOException {
        ScenarioParser parser = new XmlParser(null);
        // The file goes into the local collection without becoming the active scenario.
        Scenario toSave = parser.loadScenario(path);
        parser.saveScenario(scenarioId, toSave);
    }
    
    
    /**
     * Metoda inicjuje usunięcie scenariusza o podanym numerze z lokalnej kolekcji scenariuszy.
     * @param scenarioId Numer, pod którym zapisany jest nuszarany scenariusz
     * @throws IOException 
     */
    public void removeScenario(int scenarioId) throws IOException {
        ScenarioParser parser = new XmlParser(null);
        parser.removeScenario(scenarioId);
    }
    
    
    /**
     * Metoda inicjuje pobranie ustawień programu z pliku.
     * @return Ustawienia programu.
     * @throws IOException 
     */
    public Settings loadSettings() throws IOException {
        ScenarioParser parser = new XmlParser(null);
        return parser.loadSettings();
    }
    
    
    /**
     * Metoda inicjuje zapis ustawień aplikacji.
     * @param s Obecne ustawienia programu.
     * @throws IOException 
     */
    public void saveSettings(Settings s) throws IOException {
        ScenarioParser parser = new XmlParser(null);
        parser.saveSettings(s);
    }
    
    
    /**
     * Metoda zmienia nazwę scenariusza w lokalnej kolekcji.
     * @param newName Nowa nazwa scenariusza.
     * @param scenarioId Id numer zmienianego scenariusza w lokalnej kolekcji.
     * @throws IOException 
     */
    public void renameScenario(String newName, int scenarioId) throws IOException {
        ScenarioParser parser = new XmlParser(null);
        parser.renameScenario(newName, scenarioId);
    }
    
    
    /**
     * Metoda zmienia id zapisanego scenariusza z lokalnej kolekcji.
     * @param oldId Stare id zmienianego scenariusza.
     * @param newId Nowe id zmienianego scenariusza.
     * @throws IOException 
     */
    public void shiftScenario(int oldId, int newId) throws IOException {
        ScenarioParser parser = new XmlParser(null);
        parser.shiftScenario(oldId, newId);
    }


    /**
     * Metoda odbiera informacje o zmianach w scenariuszach.
     * @param o Zmieniający się scenariusz.
     * @param arg1 Zdarzenie scenariusza.
     */
    @Override
    public void update(Observable o, Object arg1) {
        // Only EventArgs are forwarded to this model's observers; any other argument is ignored.
        if (arg1 instanceof EventArgs) {
            sendNotify((EventArgs) arg1);
        }
    }
    

    /**
     * Metoda zwraca listę scenariuszy z lokalnej kolekcji.
     * W razie błędu odczytu zwracana jest pusta lista.
     * @return Zdarzenie zawierające listę scenariuszy.
     */
    public ScenarioListChangeEventArgs getScenarioList() {
        ScenarioParser parser = new XmlParser(null);
        // The list starts empty, so a read failure still yields an event holding an empty list.
        List<String> list = new LinkedList<>();
        
        try {
            list = parser.getScenarioList();
        } catch (IOException e) {
            //TODO Obsługa wyjątków
        }
        return new ScenarioListChangeEventArgs(list);
    }


    /**
     * Metoda informuje o zaistniałym zdarzeniu.
     * @param e Zdarzenie scenariusza.
     */
    private void sendNotify(EventArgs e) {
        // Observable delivers nothing unless the changed flag is set, so the flag is set for each
        // forwarded event.
        setChanged();
        notifyObservers(e);
        clearChanged();
    }
}
