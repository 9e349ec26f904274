/* Stand-in for the portal server (not here): the form an interface's controls are in. */
package lumis.doui.control;

import lumis.doui.DouiContext;

public class ControlContainer {
	private final DouiContext douiContext;
	private final String formName;

	public ControlContainer(DouiContext douiContext, String formName) {
		this.douiContext = douiContext;
		this.formName = formName;
	}

	public DouiContext getDouiContext() {
		return douiContext;
	}

	public String getFormName() {
		return formName;
	}

	/** Each source of the service, loaded (with its data provider and post-load processors) as <source id=""><row><field name="">. */
	public String getRenderData() throws lumis.portal.PortalException {
		StringBuilder out = new StringBuilder();
		for (org.w3c.dom.Node source : lumis.util.XmlUtil.selectNodes("service/sources/source", douiContext.getDefinitionNode()))
			out.append(lumis.standin.Doui.rows(lumis.standin.Doui.load(douiContext, (org.w3c.dom.Element) source, null)));
		return out.toString();
	}
}
