// Stand-in for the ksoap2 library, which no registry here serves: only the members that
// com.dravilia.core.server.XJYSOAPUtil calls. Serialises a SoapObject request and turns the
// reply body into SoapObjects (elements with children) and Strings (text elements).
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

public class SoapSerializationEnvelope extends SoapEnvelope {

	/** .NET services want the request's parameters in the method's namespace. */
	public boolean dotNet;

	private SoapObject request;
	private Object response;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object soapObject) {
		request = (SoapObject) soapObject;
	}

	/** The first child of the method's response element, or null. */
	public Object getResponse() throws IOException {
		// Only the first child of the response element is kept, and a text element comes back as a
		// String; ksoap2 gives a SoapPrimitive, and a Vector of all children when there are
		// several.
		return response;
	}

	@Override
	public String toRequestXml() {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		sb.append("<v:Envelope xmlns:v=\"").append(ENV).append("\"><v:Body>");
		sb.append('<').append(request.getName()).append(" xmlns=\"").append(escape(request.getNamespace())).append("\">");
		for (int i = 0; i < request.getPropertyCount(); i++) {
			String name = request.getPropertyName(i);
			sb.append('<').append(name).append(dotNet ? "" : " xmlns=\"\"").append('>')
					.append(escape(String.valueOf(request.getProperty(i)))).append("</").append(name).append('>');
		}
		sb.append("</").append(request.getName()).append("></v:Body></v:Envelope>");
		return sb.toString();
	}

	@Override
	public void parseResponse(String xml) throws IOException {
		Document doc;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IOException("bad SOAP reply", e);
		}
		Element body = firstChild(doc.getDocumentElement());
		Element method = body == null ? null : firstChild(body);
		if (method == null) {
			throw new IOException("SOAP reply without a body");
		}
		// A fault makes the call itself throw here; ksoap2 instead keeps it and throws the
		// SoapFault, which is an IOException, from getResponse.
		if ("Fault".equals(method.getLocalName())) {
			throw new IOException("SOAP fault: " + method.getTextContent().trim());
		}
		Element result = firstChild(method);
		response = result == null ? null : read(result);
	}

	private static Object read(Element element) {
		if (firstChild(element) == null) {
			return element.getTextContent();
		}
		SoapObject object = new SoapObject(element.getNamespaceURI(), element.getLocalName());
		for (Element child = firstChild(element); child != null; child = next(child)) {
			object.addProperty(child.getLocalName(), read(child));
		}
		return object;
	}

	private static Element firstChild(Node node) {
		Node child = node.getFirstChild();
		while (child != null && child.getNodeType() != Node.ELEMENT_NODE) {
			child = child.getNextSibling();
		}
		return (Element) child;
	}

	private static Element next(Node node) {
		Node sibling = node.getNextSibling();
		while (sibling != null && sibling.getNodeType() != Node.ELEMENT_NODE) {
			sibling = sibling.getNextSibling();
		}
		return (Element) sibling;
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
