/*
 * Builds, parses and prints DOM documents through the standard javax.xml.parsers API. createDoc
 * makes an empty document and addElement gives it a root. addChildElement and addElementText grow
 * the tree beneath the root. doc2String walks the tree recursively through doDoc2String to produce
 * a compact XML string. Errors while creating or parsing a document are printed, and the method
 * returns null instead of throwing.
 */
package com.hx.android.util;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class XMLUtil {

	public static Document createDoc() {
		Document doc = null;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder dombuilder = factory.newDocumentBuilder();
			doc = dombuilder.newDocument();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return doc;
	}

	/**
	 * @param rootName
	 *            root element
	 */
	public static Document createDoc(String rootName) {
		Document doc = createDoc();

		// A null or empty root name leaves the document with no element, and doc2String then
		// returns an empty string.
		if (!AppUtil.isStringNull(rootName)) {
			addElement(doc, rootName);
		}
		return doc;
	}

	/**
	 * @param doc
	 *            The root of this document object
	 * @param name
	 *            Name of the added element
	 */
	public static Document addElement(Document doc, String name) {
		// The element is appended to the document itself, so it becomes the root. A DOM document
		// holds only one root element, so a second call on the same document throws a
		// DOMException.
		Element ele = doc.createElement(name);
		doc.appendChild(ele);
		return doc;
	}

	/**
	 * Add child element node
	 * 
	 * @param doc
	 *            The root of this document object
	 * @param ele
	 *            The father node of the inserted element node
	 * @param name
	 *            name of the element
	 */
	public static Element addChildElement(Document doc, Element ele,
			String name) {
		Element e = doc.createElement(name);
		ele.appendChild(e);
		return e;
	}

	public static Text addElementText(Document doc, Element ele, String value) {
		Text text = doc.createTextNode(value);
		ele.appendChild(text);
		return text;
	}

	/**
	 * xml string to doc object
	 * 
	 * @param s
	 *            xml string
	 * @param code
	 *            charset code
	 */
	public static Document string2Document(String s, String code) {
		Document doc = null;

		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder dombuilder = factory.newDocumentBuilder();
			// The string is encoded with the given charset before parsing; an unknown charset or
			// malformed XML makes the method return null.
			InputStream is = new ByteArrayInputStream(s.getBytes(code));
			doc = dombuilder.parse(is);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return doc;
	}

	/**
	 * xml Doc to string
	 * 
	 * @param doc
	 *            Instance of the DOM Document object
	 */
	public static String doc2String(Document doc) {
		StringBuffer sb = new StringBuffer("");
		// A document with no root element prints as an empty string, because doDoc2String skips a
		// null element.
		Element doc_root = doc.getDocumentElement();
		doDoc2String(doc_root, sb, "");
		return sb.toString();
	}

	public static void doDoc2String(Element ele, StringBuffer sb, String index) {
		if (ele != null) {
			index += "";
			String ElementName = ele.getNodeName() == null ? "" : ele
					.getNodeName();
			String ElementValue = ele.getNodeValue() == null ? "" : ele
					.getNodeValue();

			NamedNodeMap nodeMap = ele.getAttributes();

			// Each attribute is written after two spaces with its trimmed, escaped value, so x="1"
			// on element a comes out as <a  x="1">.
			if (nodeMap.getLength() > 0) {
				sb.append(index + "<" + ElementName);

				for (int i = 0; i < nodeMap.getLength(); i++) {
					Node attr = nodeMap.item(i);
					String attrName = attr.getNodeName() == null ? "" : attr
							.getNodeName().trim();

					sb.append("  "
							+ attrName
							+ "=\""
							+ (attr.getNodeValue() == null ? "" : escape(attr
									.getNodeValue().trim())) + "\"");
				}
				sb.append(">");
			} else {
				sb.append(index + "<" + ElementName + ">");
			}
			NodeList list = ele.getChildNodes();
			// Child elements are printed recursively before this element's text. Of the
			// non-element children, only the last one's trimmed, escaped value is kept as
			// ElementValue, so trailing whitespace after child elements leaves it empty.
			for (int n = 0; n < list.getLength(); n++) {
				Node child = list.item(n);

				if (child instanceof Element) {
					doDoc2String((Element) child, sb, index);
				} else {
					ElementValue = child.getNodeValue() == null ? "" : escape(child
							.getNodeValue().trim());
				}
			}

			// For an element a with attribute x="1" and text hi, the output is <a  x="1">hi</a>.
			if (ElementValue.equals("")) {
				sb.append(ElementValue);
				sb.append(index + "</" + ElementName + ">");
			} else {
				sb.append(ElementValue);
				sb.append("</" + ElementName + ">");
			}
		}
	}

	/** Escapes the characters that XML text and attribute values can't hold as they are. */
	private static String escape(String s) {
		// The ampersand is replaced first, so the ampersands in the entities added after it are
		// not escaped a second time.
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}

	public String getResponse(String xml) {
		return null;
	}

	public static void main(String[] arg) {
		// Prints <asdasd></asdasd>, because the root has no attributes and no children, so
		// ElementValue stays empty.
		Document doc = XMLUtil.createDoc("asdasd");
		System.out.println(XMLUtil.doc2String(doc));
	}

}
