/*
 * Stores application settings and a list of scenarios as XML files through JDOM, and reads or
 * writes a single scenario as a standalone file. Every list operation reads the whole
 * Scenarios.xml, edits the Scenario children of its root, and writes the whole document back. A
 * scenario id is therefore always the position of a Scenario element among its Scenario siblings
 * in document order. Reads go through XmlUtil.input, which prefers a classpath resource of that
 * name, while writes always go to the file path. Converting between Scenario objects and elements
 * is left to ScenarioBuilder and XmlBuilder.
 */
package model.parsing.xml;

import events.Settings;

import java.awt.Color;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import model.Model;
import model.Scenario;
import model.parsing.ScenarioParser;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.xpath.XPath;

public class XmlParser extends ScenarioParser {

	/**
	 * Both paths are relative, so written files land in the working directory.
	 */
	private final String PATH_SETTINGS = "Settings.xml";
	private final String PATH_SCENARIOS = "Scenarios.xml";

	public XmlParser(Model m) {
		super(m);
	}
	
	@Override
	public void saveSettings(Settings s) throws IOException {
			Element rootElement = new Element("Settings");
			Element languageElement = new Element("Language");
			Element bgColorElement = new Element("bgColor");
			
			// Only the ISO language code of the Locale is stored, so a country or variant is lost
			// when loadSettings rebuilds it with new Locale(code).
			languageElement.addContent(s.getLanguage().getLanguage());
			// getRGB packs alpha into the int; for example, opaque white is stored as -1, and new
			// Color(-1) on load gives white again, always opaque because Color(int) ignores the
			// alpha bits.
			bgColorElement.addContent(s.getBgColor().getRGB() + "");
			
			rootElement.addContent(languageElement);
			rootElement.addContent(bgColorElement);
			
			Document doc = new Document(rootElement);
			// The whole settings file is overwritten on each save.
			XmlUtil.output(doc, PATH_SETTINGS);
	}
	
	@Override
	public Settings loadSettings() throws IOException {
		// The defaults from the Settings constructor are what both failure paths write to disk and
		// return.
		Settings result = new Settings();
		try {
			
			Document settingsDoc;
			try {
				settingsDoc = XmlUtil.input(PATH_SETTINGS);
			} catch (IOException e) {
				// A missing file or any other read error writes the defaults, so the next load
				// finds a file.
				saveSettings(result); // create file with default settings
				return result;
			}
			Element rootNode = settingsDoc.getRootElement();

			
			result.setLanguage(new Locale(rootNode.getChild("Language")
					.getText()));
			
			result.setBgColor(new Color(Integer.parseInt(rootNode.getChild(
					"bgColor").getText())));

		} catch (JDOMException e) {
			// settings file could not be parsed...
			// write new settings file
			saveSettings(result);
		}

		return result;
	}

	@Override
	public Scenario loadScenario(int scenarioId) throws IOException {
		Document scenarios;
		try {
			scenarios = XmlUtil.input(PATH_SCENARIOS);
			Element scenRoot = scenarios.getRootElement();
			// selectNodes returns only the Scenario children, in document order. get(scenarioId)
			// throws IndexOutOfBoundsException for an id outside the list, and nothing here
			// catches it.
			List<Element> scenList = XPath.selectNodes(scenRoot, "Scenario");
			ScenarioBuilder scenBuilder = new ScenarioBuilder(
					scenList.get(scenarioId), observer);
			return scenBuilder.buildScenario();

		} catch (JDOMException e) {
			// The existing file is replaced by an empty Scenarios root, so the content of an
			// unparseable file is lost, and the caller still receives an IOException.
			createScenarioFile();
			throw new IOException("Error reading " + PATH_SCENARIOS
					+ "; Tried to create a" + "default file;");
		} catch (FileNotFoundException e) {
			createScenarioFile();
			throw new IOException("Error reading " + PATH_SCENARIOS
					+ "; Tried to create a" + "default file;");
		}

	}
	
	@Override
	public Scenario loadScenario(String path) throws IOException {
		Document scenarios = null;
		try {
			scenarios = XmlUtil.input(path);
			// The root of a standalone file is the scenario element itself, which is the layout
			// saveScenario(String, Scenario) writes.
			ScenarioBuilder scenBuilder = new ScenarioBuilder(
					scenarios.getRootElement(), observer);
			return scenBuilder.buildScenario();
		} catch (JDOMException e) {
			throw new IOException("Error reading " + path);
		}
	}

	/**
	 * Removes a scenario with the given id from the Scenarios.xml
	 * 
	 * @param scenarioId
	 *            id of the scenario which should be removed
	 * @throws IOException
	 */
	@Override
	public void removeScenario(int scenarioId) throws IOException {
		try {
			Document scenarios = XmlUtil.input(PATH_SCENARIOS);
			Element scenRoot = scenarios.getRootElement();
			List<Element> scenList = XPath.selectNodes(scenRoot, "Scenario");
			scenRoot.removeContent(scenList.get(scenarioId));
			XmlUtil.output(scenarios, PATH_SCENARIOS);
		} catch (JDOMException e) {
			throw new IOException("An error occurred. Scenario " + scenarioId
					+ " could not be deleted");
		}
	}

	/**
	 * Renames a scenario with a given id in the Scenario.xml
	 * 
	 * @param newName
	 *            new scenario name
	 * @param scenarioId
	 *            id of the scenario which should be renamed
	 * @throws IOException
	 */
	@Override
	public void renameScenario(String newName, int scenarioId) throws IOException {
		// Renaming is a full load, modify and save round trip, so the element is rebuilt by
		// XmlBuilder rather than only having its Name changed.
		Scenario s = this.loadScenario(scenarioId);
		s.setScenarioName(newName);
		saveScenario(scenarioId, s);
	}

	@Override
	public void saveScenario(String path, Scenario s) throws IOException {
		XmlBuilder xmlBuilder = new XmlBuilder(s);
		Element scenNode = xmlBuilder.buildXml();
		Document doc = new Document(scenNode);
		XmlUtil.output(doc, path);
	}

	@Override
	public void saveScenario(int scenarioId, Scenario s) throws IOException {
		Document scenarios;
		try {
			scenarios = XmlUtil.input(PATH_SCENARIOS);
			Element scenRoot = scenarios.getRootElement();
			List<Element> scenList;
			scenList = XPath.selectNodes(scenRoot, "Scenario");
			XmlBuilder xmlBuilder = new XmlBuilder(s);
			// An id in [0, size) replaces that scenario. Any other id, for example -1, or 3 when
			// there are three scenarios, appends the new one at the end, where its id becomes the
			// old size.
			if (scenarioId > -1 && scenarioId < scenList.size()) {
				// replace the existing element inside the document itself
				Element oldScen = scenList.get(scenarioId);
				// setContent(index, child) swaps the element at its place among all root content,
				// which may include whitespace text, so the order and ids of the other scenarios
				// stay unchanged.
				scenRoot.setContent(scenRoot.indexOf(oldScen), xmlBuilder.buildXml());
				XmlUtil.output(scenarios, PATH_SCENARIOS);
			} else {
				scenRoot.addContent(xmlBuilder.buildXml());
				XmlUtil.output(scenarios, PATH_SCENARIOS);
			}
		} catch (JDOMException e) {
			createScenarioFile();
			throw new IOException("Error while saving Scenario; Tried to create"
					+ "a default file.");
		} catch (FileNotFoundException e) {
			createScenarioFile();
			throw new IOException("Error reading " + PATH_SCENARIOS
					+ "; Tried to create a" + "default file;");
		}
		
	}

	/**
	 * Computes and returns a List of all Scenario names available in the
	 * Scenarios.xml
	 * 
	 * @return a List of all available scenario names
	 * @throws IOException 
	 */
	@Override
	public List<String> getScenarioList() throws IOException {
		Document scenarios;
		try {
			scenarios = XmlUtil.input(PATH_SCENARIOS);
			Element scenRoot = scenarios.getRootElement();
			List<String> scenNames = new LinkedList<String>();
			List<Element> scenList = XPath.selectNodes(scenRoot, "Scenario");
			for (Element e : scenList) {
				// Names are collected in document order, so a name's list index equals the
				// scenarioId the other methods expect. A Scenario element without a Name attribute
				// yields a null entry.
				scenNames.add(e.getAttributeValue("Name"));
			}
			return scenNames;
		} catch (JDOMException e) {
			createScenarioFile();
			throw new IOException("Couldn't get list of Scenarios; Tried to create"
					+ "a default file");
		} catch (FileNotFoundException e) {
			createScenarioFile();
			throw new IOException("Error reading " + PATH_SCENARIOS
					+ "; Tried to create a" + "default file;");
		}
	}

	/**
	 * Writes a root with no scenarios. Write failures are only printed, so every caller still
	 * throws its own IOException afterwards.
	 */
	private void createScenarioFile() {
		Element rootNode = new Element("Scenarios");
		Document doc = new Document(rootNode);

		try {
			XmlUtil.output(doc, PATH_SCENARIOS);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void shiftScenario(int oldId, int newId) throws IOException {
		Document scenarios;
		try {
			scenarios = XmlUtil.input(PATH_SCENARIOS);
			Element scenRoot = scenarios.getRootElement();
			
			// Indexes count only Scenario elements, as in every other method here.
			List<Element> scenList = XPath.selectNodes(scenRoot, "Scenario");
			// The element is removed from the selected list first, so newId counts positions after
			// removal. For example, with A,B,C,D, oldId 0 and newId 2, the list becomes B,C,D and
			// A goes before D, giving B,C,A,D; a newId of 3 or more appends, giving B,C,D,A.
			Element shift = scenList.remove(oldId);
			scenRoot.removeContent(shift);
			
			if (newId < scenList.size())
				scenRoot.addContent(scenRoot.indexOf(scenList.get(newId)), shift);
			else
				scenRoot.addContent(shift);
			XmlUtil.output(scenarios, PATH_SCENARIOS);
			
		} catch (JDOMException e) {
			throw new IOException("Error while shifting Scenarios");
		}
	}

}
