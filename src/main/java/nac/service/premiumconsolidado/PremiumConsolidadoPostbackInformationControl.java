/*
 * Control that, after the base render data is set, appends a data node holding postback set to
 * true or false, matching whether the current request is a postback.
 */
package nac.service.premiumconsolidado;

import lumis.doui.control.Control;
import lumis.portal.PortalException;
import lumis.util.XmlUtil;

public class PremiumConsolidadoPostbackInformationControl extends Control{
	

	public void setRenderData()throws PortalException{
		super.setRenderData();
		String postbackString = douiContext.isPostback() ? "true" : "false";
		
		XmlUtil.addNodeFromXmlString(controlDefinitionNode, "<data>" + "<postback>" + postbackString + "</postback>" + "</data>");
	
		
	}

}
