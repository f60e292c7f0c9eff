// Stand-in for the ksoap2 library, which no registry here serves: only the members that
// com.dravilia.core.server.XJYSOAPUtil calls. Writes a SOAP 1.1 envelope and reads the reply.
package org.ksoap2;

import java.io.IOException;

public abstract class SoapEnvelope {

	public static final int VER10 = 100;

	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	protected final int version;

	protected SoapEnvelope(int version) {
		this.version = version;
	}

	/** The whole request document. */
	public abstract String toRequestXml();

	/** Reads the reply document the transport received. */
	public abstract void parseResponse(String xml) throws IOException;
}
