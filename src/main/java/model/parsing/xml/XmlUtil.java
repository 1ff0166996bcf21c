package model.parsing.xml;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

/**
 * This is an utility Class, which is just used locally inside the package.
 * 
 * 
 */
public class XmlUtil {

	/**
	 * To prevent instances
	 */
	private XmlUtil() {
		// To prevent External instances of this Class
	}

	/**
	 * Saves a Document to the indicated Path
	 * 
	 * @param doc
	 * @param path
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	public static void output(Document doc, String path)
			throws FileNotFoundException, IOException {
		// The default XMLOutputter format adds no indentation; whitespace is written as it was
		// read.
		XMLOutputter fmt = new XMLOutputter();
		try (FileOutputStream out = new FileOutputStream(path)) {
			fmt.output(doc, out);
		}
	}

	/**
	 * Loads a JDOM Document from the indicated Path
	 * 
	 * @param path
	 * @return
	 * @throws JDOMException
	 * @throws IOException
	 */
	public static Document input(String path) throws JDOMException, IOException {

		// The Xerces parser is named by class, so it has to be on the class path or building
		// fails.
		SAXBuilder saxBuilder = new SAXBuilder(
				"org.apache.xerces.parsers.SAXParser");
		// do not resolve external entities or DTDs
		saxBuilder.setFeature(
				"http://xml.org/sax/features/external-general-entities", false);
		saxBuilder.setFeature(
				"http://xml.org/sax/features/external-parameter-entities", false);
		saxBuilder.setFeature(
				"http://apache.org/xml/features/nonvalidating/load-external-dtd", false);

		// A resource on the context class path takes precedence. Only when none exists is the path
		// opened as a file relative to the working directory.
		InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream(path);

		Document doc;
		if (in != null)
			try {
				doc = saxBuilder.build(in);
			} finally {
				in.close();
			}
		else
			doc = saxBuilder.build(new File(path));

		return doc;

	}

	/**
	 * Help method which returns a Element child from the rootNode, which has the
	 * indicated attribute with the indicated value
	 * 
	 * @param rootNode
	 * @param attr
	 * @param value
	 * @return
	 */
	public static Element getElementByAttribute(Element rootNode, String attr,
			String value) {
		List<Element> elementList = rootNode.getChildren();
		for (Element e : elementList) {
			// Calling equals on value keeps children without the attribute from matching, but
			// value itself must not be null. The first match wins; null if none matches.
			if (value.equals(e.getAttributeValue(attr))) {
				return e;
			}
		}
		return null;
	}
}
