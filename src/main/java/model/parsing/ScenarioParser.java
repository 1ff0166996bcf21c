/*
 * Declares the storage contract that concrete parsers implement: scenarios are loaded, saved,
 * renamed, removed, shifted or listed by integer id or by name, and settings are loaded and saved,
 * with I/O failures reported as IOException. Each parser keeps the Model given to its constructor
 * for subclasses to use.
 */
package model.parsing;

import events.Settings;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

import model.Model;
import model.Scenario;

public abstract class ScenarioParser {
	
	protected Model observer;
	
	public ScenarioParser(Model observer) {
		this.observer = observer;
	}
	public abstract Scenario loadScenario(int id)
			throws IOException;
	public abstract Scenario loadScenario(String name) throws IOException;
	public abstract void saveScenario(int id,Scenario scenario)
			throws FileNotFoundException, IOException;
	public abstract void saveScenario(String name, Scenario scenario) throws IOException;
	public abstract void removeScenario(int id) throws IOException;
	public abstract Settings loadSettings() throws IOException;
	public abstract void saveSettings(Settings set) throws IOException;
	public abstract void renameScenario(String name, int id)
		throws IOException;
	public abstract List<String> getScenarioList() throws IOException;
	public abstract void shiftScenario(int oldId, int newId) throws IOException;
		

}
