/*
 * Checks for a newer release by downloading an XML update description, validated against a bundled
 * DTD. For this platform it reads two versions: the latest release and the UpdateAfter version.
 * The lookup first uses the exact OS name, version and architecture string, then falls back to the
 * OS family. The parsed versions are kept in fields, so getRelease reflects the last check.
 */
package de.weldevel.digitizer.update;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import de.weldevel.digitizer.DataExporter;
import de.weldevel.digitizer.platform.PlatformUtil;

public class UpdateChecker {
	// The system property digitizer.updateUrl, when set, replaces this address (e.g. for stubs/updateserver).
	private static String UPDATE_INFO_URL = "https://www.product.example/update_check/update_info_v1.xml";

	/**
	 * Example: os.name "Windows 10", os.version "10.0" and os.arch "amd64" give "Windows
	 * 10_10.0_amd64". The string stays empty when the name or the version is missing.
	 */
	private String osName;
	private String osFamily;

	private ReleaseInfo release;
	private ReleaseInfo updateRelease;

	/**
	 * Null until a check has parsed a document, or when no entry matched this platform.
	 */
	public final ReleaseInfo getRelease() {
		return release;
	}
	
	public UpdateChecker() {
		String osName = "";
		String osNameProperty = System.getProperty("os.name");
		String osVersion = System.getProperty("os.version");
		String osArch = System.getProperty("os.arch");

		if (osNameProperty != null && osVersion != null) {
			osName = osNameProperty + "_" + osVersion;
			if (osArch != null) osName += "_" + osArch;
		}
		this.osName = osName;
		// Any platform that is not a Mac falls back to the Windows entries.
		osFamily = PlatformUtil.isMac() ? "Mac" : "Windows";
	}

	public final boolean isUpdateAvailable(ReleaseInfo releaseInfo) throws IOException {
		HttpURLConnection urlcon = DataExporter.openConnection2(System.getProperty("digitizer.updateUrl", UPDATE_INFO_URL), null, null);
		InputStream in = urlcon.getInputStream();
		try {
			DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
			// With validation on, DTD violations reach the error handler set below, and that
			// handler throws them, which aborts the parse.
			documentBuilderFactory.setValidating(true);
			DocumentBuilder builder;
			try {
				builder = documentBuilderFactory.newDocumentBuilder();
				// The resolver supplies the DTD from the classpath instead of fetching it.
				builder.setEntityResolver(new UpdateEntityResolver(this));
				builder.setErrorHandler(new UpdateErrorHandler(this));
				Document doc = builder.parse(in);
			    XPath xpath = XPathFactory.newInstance().newXPath();
			    readReleases(osName, doc, xpath);
			    // The fallback runs when either version is missing. readReleases overwrites both
			    // fields, so a version found for the exact OS name is replaced by the family
			    // entry's value.
			    if (release == null || updateRelease == null) {
			    	readReleases(osFamily, doc, xpath);
			    }
		    } catch (XPathExpressionException | ParserConfigurationException | SAXException e) {
				// Parser and XPath failures are wrapped so callers deal with a single exception
				// type.
				throw new IOException(e);
			}
		} finally {
			in.close();
		}
		// An update is reported only when both versions exist and both are newer than the given
		// release; a missing entry for this platform means no update.
		return release != null && release.isNewerThan(releaseInfo)
			&& updateRelease != null && updateRelease.isNewerThan(releaseInfo);
	}

	private void readReleases(String osName, Document doc, XPath xpath) throws XPathExpressionException {
		// For the family "Mac", the first expression is /UpdateInfo/Release[OS = "Mac"]/Version.
		release = parseRelease(doc, xpath, "/UpdateInfo/Release[OS = \"" + osName + "\"]/Version");
		updateRelease = parseRelease(doc, xpath, "/UpdateInfo/Release[OS = \"" + osName + "\"]/UpdateAfter/Version");
	}
    
	private ReleaseInfo parseRelease(Document doc, XPath xpath, String expression) throws XPathExpressionException {
	    XPathExpression expr = xpath.compile(expression);
	    NodeList versions = (NodeList) expr.evaluate(doc, XPathConstants.NODESET);
        ReleaseInfo r = null;
        // Only the first matching Version node is used; an empty match returns null.
        if (versions.getLength() > 0) {
        	Node n;
        	if ((n = versions.item(0)) != null && n.getAttributes() != null) {
        		r = new ReleaseInfo();
        		// The major, minor and patch numbers come from the attributes a, b and c.
        		r.major = readIntAttribute(n, "a");
        		r.minor = readIntAttribute(n, "b");
        		r.patch = readIntAttribute(n, "c");
        	}
        }
		return r;
	}

	private static int readIntAttribute(Node node, String attrName) {
		Node n;
		// A missing attribute or one that is not a plain integer reads as 0. For example, c="x" or
		// c=" 3" both yield 0.
		if ((n = node.getAttributes().getNamedItem(attrName)) != null) {
    		try {
    			return Integer.parseInt(n.getTextContent());
    		} catch (NumberFormatException e) {}
		}
		return 0;
	}
}
