/*
 * Builds a small DOM document and turns it into a string. The constructor creates the root
 * element. Each setAttributeNode call adds a new child of the root with an id attribute and makes
 * that child the current node. appendChild then adds text elements under the current node, so it
 * must follow at least one setAttributeNode. transXMLString renders the whole tree, and failures
 * are logged and stored in a shared error code instead of thrown.
 */
package com.zalberex.xml;

import com.zalberex.common.CommonVariable;
import com.zalberex.log.GSMLogger;

import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class XMLConvertor {
    private DocumentBuilderFactory docFactory;
    private DocumentBuilder docBuilder;
    private Document doc;
    private Element rootElement;
    /**
     * Most recent child of the root and the target of appendChild; it stays null until
     * setAttributeNode runs.
     */
    private Element nodeElement;

    public XMLConvertor(String elementNmae) {
        try {
            docFactory = DocumentBuilderFactory.newInstance();
            docBuilder = docFactory.newDocumentBuilder();

            doc = docBuilder.newDocument();
            rootElement = doc.createElement(elementNmae);
            doc.appendChild(rootElement);
        } catch (ParserConfigurationException e) {
            // On failure, doc and rootElement stay null, so any later call on this instance throws
            // NullPointerException.
            CommonVariable.WebErrMsg.getRackErrCode = CommonVariable.webVar.WEB_XML_FAIL;
            GSMLogger.print(e);
        }
    }

    public void setAttributeNode(String attributeNmae, int index) {
        nodeElement = doc.createElement(attributeNmae);
        rootElement.appendChild(nodeElement);

        // For example, name "item" with index 3 gives <item id="3"/> under the root.
        Attr attr = doc.createAttribute("id");
        attr.setValue(Integer.toString(index));
        nodeElement.setAttributeNode(attr);
    }

    public void setAttributeNode(String attributeNmae, String value) {
        nodeElement = doc.createElement(attributeNmae);
        rootElement.appendChild(nodeElement);

        Attr attr = doc.createAttribute("id");
        attr.setValue(value);
        nodeElement.setAttributeNode(attr);
    }

    public void appendChild(String tagName, String source) {
        Element child = doc.createElement(tagName);
        // The transformer escapes markup characters in text nodes when it writes the document.
        child.appendChild(doc.createTextNode(source));
        nodeElement.appendChild(child);
    }

    public String transXMLString() {
        // Stays empty when the transformation fails, so callers get "" rather than an exception.
        String xmlString = "";
        try {
            /**
             * transform xml document to string
             */
            TransformerFactory transformerFactory = TransformerFactory
                    .newInstance();
            // With no stylesheet, the transformer copies the tree as it is, using default output
            // settings.
            Transformer transformer = transformerFactory.newTransformer();
            DOMSource source = new DOMSource(doc);
            StringWriter writer = new StringWriter();
            StreamResult result = new StreamResult(writer);

            transformer.transform(source, result);
            xmlString = writer.toString();
        } catch (TransformerConfigurationException e) {
            CommonVariable.WebErrMsg.getRackErrCode = CommonVariable.webVar.WEB_XML_FAIL;
            GSMLogger.print(e);
        } catch (TransformerException e) {
            CommonVariable.WebErrMsg.getRackErrCode = CommonVariable.webVar.WEB_XML_FAIL;
            GSMLogger.print(e);
        }

        return xmlString;
    }

}
