/*
 * Entity resolver for the update XML. A system id containing "UpdateInfo.dtd" is served from the
 * DTD bundled on the classpath, and every other external entity resolves to empty content, so
 * parsing never fetches external data.
 */
package de.weldevel.digitizer.update;

import java.io.StringReader;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

final class UpdateEntityResolver implements EntityResolver {
	UpdateEntityResolver(UpdateChecker owner) {
	}

	@Override
	public final InputSource resolveEntity(String publicId, String systemId) {
		if (systemId.contains("UpdateInfo.dtd")) {
			return new InputSource(UpdateChecker.class.getResourceAsStream("/de/weldevel/digitizer/update/UpdateInfo.dtd"));
		} else {
			// do not load any other external entity
			return new InputSource(new StringReader(""));
		}
	}
}
