/*
 * A post-load processor that resolves one URL through UrlManager and writes it into a chosen field
 * of every row of a tabular source. Its parameters are read from the parametersNode passed in,
 * using paths of the form "parameter[@name=...]". Both the key and the target field id are
 * required. The folder type defaults to "def".
 */
package nac.url;

import lumis.doui.source.ISourceData;
import lumis.doui.source.Source;
import lumis.doui.source.TabularSource;
import lumis.doui.source.postloadprocessor.IPostLoadProcessor;
import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.filesystem.PortalBaseFolder;
import lumis.util.ITransaction;
import lumis.util.XmlUtil;

import org.w3c.dom.Node;

public class GenericUrlInjectionPostLoadProcessor implements IPostLoadProcessor {

	@Override
	public void processSource(SessionConfig sessionConfig, Source source,
			Node parametersNode, 
			ITransaction transaction)
			throws PortalException {
		
		// Only tabular sources have rows to fill, so any other source type is rejected before the
		// parameters are read.
		if (!(source instanceof TabularSource<?>)) throw new PortalException("This PostLoadProcessor must be defined in a TabularSource.");
		String filePath = XmlUtil.readNodeString("parameter[@name='filePath']", parametersNode);
		String folderType = XmlUtil.readNodeString("parameter[@name='folderType']", parametersNode, "def");
		String cacheKey = XmlUtil.readNodeString("parameter[@name='key']", parametersNode);
		String injectionField = XmlUtil.readNodeString("parameter[@name='injectionFieldId']", parametersNode);
		
		// Both checks run before any file access, so a misconfigured source fails fast with a
		// PortalException.
		if (cacheKey == null || "".equals(cacheKey)) throw new PortalException("A key must be provided.");
		
		if (injectionField == null || "".equals(injectionField)) throw new PortalException("An injection field must be provided.");
		
		PortalBaseFolder baseFolder;
		
		if (folderType.equalsIgnoreCase("def")) baseFolder = PortalBaseFolder.DEF;
		else if (folderType.equalsIgnoreCase("data")) baseFolder = PortalBaseFolder.DATA;
		else if (folderType.equalsIgnoreCase("www")) baseFolder = PortalBaseFolder.WWW;
		else throw new PortalException("Unrecognized folder type.");
		
		// The URL is resolved once, before the loop, so every row gets the same value. For an
		// empty source the lookup still runs, and its errors, such as a missing file, are still
		// thrown.
		String url = null;
		// Sem filePath, o UrlManager usa o arquivo padrão.
		if(filePath == null || "".equals(filePath)) url = UrlManager.getUrl(cacheKey);
		else url = UrlManager.getUrl(cacheKey, filePath, baseFolder);
		
		for (ISourceData iSourceData : ((TabularSource<?>)source).getData().getRows()) {
			// An existing value in the target field is overwritten.
			iSourceData.put(injectionField, url);
		}
	}

}
