/* Stand-in for the portal server (not here): the pager of a tabular source (its sourceId), which
 * renders the current page (the request's <id>.page, 1 by default). */
package lumis.doui.control.pagination;

import lumis.doui.control.DataBoundControl;
import lumis.portal.PortalException;
import lumis.util.XmlUtil;

@SuppressWarnings("rawtypes")
public class PaginationControl extends DataBoundControl {
	@Override
	public void setRenderData() throws PortalException {
		String page = douiContext.getRequest().getParameter(getId() + ".page");
		XmlUtil.addTextNode(XmlUtil.getOrCreateNode("data", controlDefinitionNode), "page", page == null ? "1" : page);
	}
}
