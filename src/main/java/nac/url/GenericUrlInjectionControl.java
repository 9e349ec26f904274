/*
 * A control that renders a single data/url node. Its value is a URL looked up by key through
 * UrlManager, followed by an optional suffix. The parameters are read and checked once in init,
 * and the lookup is repeated on each render. UrlManager accepts only keys that start with
 * "nac.url" and throws if the file is missing.
 */
package nac.url;

import lumis.doui.control.Control;
import lumis.doui.control.ControlContainer;
import lumis.doui.control.ControlException;
import lumis.doui.control.IControl;
import lumis.portal.PortalException;
import lumis.portal.filesystem.PortalBaseFolder;
import lumis.util.XmlUtil;

import org.w3c.dom.Node;

public class GenericUrlInjectionControl extends Control {
	private String cacheKey, filePath, appendString;
	private PortalBaseFolder baseFolder;
	
	@Override
	public void init(Node controlDefinitionNode, ControlContainer controlContainer, IControl parentControl) throws PortalException {
		super.init(controlDefinitionNode, controlContainer, parentControl);
		
		String filePath = XmlUtil.readNodeString("parameters/parameter[@name='filePath']", controlDefinitionNode);
		// The folder type defaults to "def" and is compared case-insensitively; any value other
		// than def, data or www makes init fail.
		String folderType = XmlUtil.readNodeString("parameters/parameter[@name='folderType']", controlDefinitionNode, "def");
		String cacheKey = XmlUtil.readNodeString("parameters/parameter[@name='key']", controlDefinitionNode);
		String appendString = XmlUtil.readNodeString("parameters/parameter[@name='appendString']", controlDefinitionNode);
		
		// An empty key is rejected here, at init, rather than at the first render.
		if (cacheKey == null || "".equals(cacheKey)) throw new ControlException("A key must be provided.");
		
		PortalBaseFolder baseFolder;
		
		if (folderType.equalsIgnoreCase("def")) baseFolder = PortalBaseFolder.DEF;
		else if (folderType.equalsIgnoreCase("data")) baseFolder = PortalBaseFolder.DATA;
		else if (folderType.equalsIgnoreCase("www")) baseFolder = PortalBaseFolder.WWW;
		else throw new ControlException("Unrecognized folder type.");
		
		this.cacheKey = cacheKey;
		this.baseFolder = baseFolder;
		this.filePath = filePath;
		// A missing suffix is stored as an empty string, so the concatenation at render time never
		// adds the text "null".
		this.appendString = (appendString != null ? appendString : "");
	}

	@Override
	public void setRenderData() throws PortalException {
		super.setRenderData();
		
		String url = null;
		// Sem filePath, o UrlManager usa o arquivo padrão.
		if (filePath == null || "".equals(filePath)) url = UrlManager.getUrl(cacheKey);
		else url = UrlManager.getUrl(cacheKey, filePath, baseFolder);
		
		XmlUtil.addNodeFromXmlString(controlDefinitionNode, "<data><url>" + XmlUtil.encodeXml(url) + XmlUtil.encodeXml(appendString) + "</url></data>");
	}
}
