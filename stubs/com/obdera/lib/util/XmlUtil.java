/* Stand-in for the maker's library class com.obdera.lib.util.XmlUtil (not available here): a small working replacement written from its callers. The book catalogue file is plain XML as the server sends it, or the app's own book-file encoding (as in app/dialog/FileUtils and read/util/DesCipher): Base64 text of the DES-encrypted XML, under the local key AppConstants.value. */
package com.obdera.lib.util;

import java.io.InputStream;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

import com.obdera.cnedu.ebook.app.settings.AppConstants;
import com.obdera.lib.crypto.CryptoUtil;

public class XmlUtil {

	/** Reads the catalogue and returns its XML text (as is when it is plain XML, as the server sends it); closes the stream. */
	public static String decrypt(InputStream in) throws Exception {
		String text = StreamUtil.readString(in);
		return text.trim().startsWith("<") ? text : CryptoUtil.decrypt(AppConstants.value, text);
	}

	public static Document parse(String xml) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(xml)));
	}
}
