/*
 * Stand-in for ksoap2's SoapSerializationEnvelope (ksoap2 is a library that no
 * registry serves): writes a SOAP 1.1 envelope with kxml2 and reads the reply's body into a
 * SoapObject.
 */
package org.ksoap2.serialization;

import java.io.IOException;

import org.kxml2.kdom.Element;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class SoapSerializationEnvelope {
	private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	private static final String ENC = "http://schemas.xmlsoap.org/soap/encoding/";
	private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
	private static final String XSD = "http://www.w3.org/2001/XMLSchema";

	public Object bodyOut;
	public Object bodyIn;
	public Element[] headerOut;
	/** .NET style: the properties are written in the method's namespace. */
	public boolean dotNet;

	/** Only SOAP 1.1 (110) is spoken. */
	public SoapSerializationEnvelope(int version) {
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	/** Writes the whole envelope: the header elements, then bodyOut in the body. */
	public void write(XmlSerializer xw) throws IOException {
		xw.setPrefix("i", XSI);
		xw.setPrefix("d", XSD);
		xw.setPrefix("c", ENC);
		xw.setPrefix("v", ENV);
		xw.startTag(ENV, "Envelope");
		if (headerOut != null) {
			xw.startTag(ENV, "Header");
			for (Element element : headerOut) {
				element.write(xw);
			}
			xw.endTag(ENV, "Header");
		}
		xw.startTag(ENV, "Body");
		SoapObject method = (SoapObject) bodyOut;
		// .NET wants <Method xmlns="ns"><param/></Method>; otherwise the params are unqualified.
		xw.setPrefix(dotNet ? "" : "n0", method.namespace);
		writeObject(xw, method.namespace, method.name, method, dotNet ? method.namespace : "");
		xw.endTag(ENV, "Body");
		xw.endTag(ENV, "Envelope");
	}

	private void writeObject(XmlSerializer xw, String namespace, String name, SoapObject obj,
			String childNamespace) throws IOException {
		xw.startTag(namespace, name);
		for (int i = 0; i < obj.propertyNames.size(); i++) {
			Object value = obj.propertyValues.get(i);
			String key = obj.propertyNames.get(i);
			if (value instanceof SoapObject) {
				writeObject(xw, childNamespace, key, (SoapObject) value, childNamespace);
				continue;
			}
			xw.startTag(childNamespace, key);
			if (value == null) {
				xw.attribute(XSI, "nil", "true");
			} else {
				xw.text(value.toString());
			}
			xw.endTag(childNamespace, key);
		}
		xw.endTag(namespace, name);
	}

	/**
	 * Reads a reply: bodyIn becomes the first element in the body, its children its properties
	 * (text, or a nested SoapObject). A SOAP Fault throws an IOException with its faultstring.
	 */
	public void parse(XmlPullParser p) throws IOException, XmlPullParserException {
		p.nextTag();
		p.require(XmlPullParser.START_TAG, ENV, "Envelope");
		p.nextTag();
		if ("Header".equals(p.getName())) {
			readValue(p);
			p.nextTag();
		}
		p.require(XmlPullParser.START_TAG, ENV, "Body");
		p.nextTag();
		Object body = readValue(p);
		if (ENV.equals(((SoapObject) body).namespace) && "Fault".equals(((SoapObject) body).name)) {
			SoapObject fault = (SoapObject) body;
			int i = fault.propertyNames.indexOf("faultstring");
			throw new IOException("SOAP Fault: " + (i < 0 ? fault : fault.propertyValues.get(i)));
		}
		bodyIn = body;
	}

	/** At a start tag: returns its text, or a SoapObject when it has child elements (the body child always). */
	private Object readValue(XmlPullParser p) throws IOException, XmlPullParserException {
		SoapObject obj = p.getDepth() == 3 ? new SoapObject(p.getNamespace(), p.getName()) : null;
		String namespace = p.getNamespace(), name = p.getName();
		boolean nil = "true".equals(p.getAttributeValue(XSI, "nil"));
		StringBuilder text = new StringBuilder();
		for (int type = p.next(); type != XmlPullParser.END_TAG; type = p.next()) {
			if (type == XmlPullParser.START_TAG) {
				if (obj == null) {
					obj = new SoapObject(namespace, name);
				}
				String child = p.getName();
				obj.addProperty(child, readValue(p));
			} else if (type == XmlPullParser.TEXT) {
				text.append(p.getText());
			} else if (type == XmlPullParser.END_DOCUMENT) {
				throw new XmlPullParserException("unexpected end of reply");
			}
		}
		return obj != null ? obj : nil ? null : text.toString();
	}
}
