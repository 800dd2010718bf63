package de.weldevel.digitizer.update;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXParseException;

/**
 * Makes validation errors abort parsing, so a malformed update file never yields release data.
 */
final class UpdateErrorHandler implements ErrorHandler {

	UpdateErrorHandler(UpdateChecker owner) {
	}

	@Override
	public final void warning(SAXParseException exception) {
		//TODO: sollen wir hier eine warnung ausgeben?
	}

	@Override
	public final void error(SAXParseException exception) throws SAXParseException {
		// treat invalid XML as fatal errors
		throw exception;
	}
	
	@Override
	public final void fatalError(SAXParseException exception) throws SAXParseException {
		throw exception;
	}
}
