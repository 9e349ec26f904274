package nac.service.destaque;

import lumis.doui.control.Control;
import lumis.portal.PortalException;
import lumis.util.XmlUtil;

/**
 * Controle para serviço de iframe. Busca na sessão o atributo de destino para
 * o iframe e popula o xml com a url.
 */
public class DestaqueIframeControl extends Control {

	@Override
	public void setRenderData() throws PortalException {
		// Base render data is set first; the url node is then added to the control definition.
		super.setRenderData();

		// The session attribute is read in scope 1, the same scope the redirect handler writes it
		// in.
		Object iframeItemIdObj = this.douiContext.getRequest().getPortletSession().getAttribute(DestaqueManager.IFRAME_ITEM_ID_ATTRIBUTE_NAME, 1);

		if (iframeItemIdObj != null && iframeItemIdObj instanceof String) {
			String iframeItemId = (String) iframeItemIdObj;

			DestaqueConfig config = DestaqueManager.get(iframeItemId);
			
			if (config != null) {
				// The link goes inside CDATA, so it is not escaped; altura and largura are only
				// written when set.
				StringBuilder ret = new StringBuilder("<data><url><![CDATA[" + config.getLink() + "]]></url>");
				
				if (config.getAltura() != null) {
					ret.append("<altura>" + config.getAltura() + "</altura>");
				}
				
				if (config.getLargura() != null) {
					ret.append("<largura>" + config.getLargura() + "</largura>");
				}
				
				ret.append("</data>");
				
				XmlUtil.addNodeFromXmlString(this.controlDefinitionNode, ret.toString());
			}
		}
	}

}
