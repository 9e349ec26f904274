/*
 * Adds a source's error code and error message, taken from request attributes, to the XML of a
 * hidden control. update reacts to source events: a parameter change clears the value and asks for
 * a reload, and a data update fills the XML from the request. setValueFromSource reads attributes
 * named after the source id and always leaves the control value null.
 */
package saude.doui.control;

import java.util.Observable;

import lumis.doui.DouiContext;
import lumis.doui.control.inputtext.InputHiddenControl;
import lumis.doui.source.Source;
import lumis.doui.source.SourceDataUpdatedEventArgs;
import lumis.doui.source.SourceParameterUpdatedEventArgs;
import lumis.portal.PortalException;
import lumis.util.XmlUtil;

/**
 * Hidden control that exposes the source's error code and error message
 * (read from request attributes) in the control XML
 */
public class FaultErrorControl extends InputHiddenControl
{

	public void update(Observable src, Object args)
	{
		try
		{
			// A parameter change makes any earlier error text stale, so the value is cleared and a
			// reload is requested before new data arrives.
			if (args instanceof SourceParameterUpdatedEventArgs)
			{
				this.setValue(null);
				valuePreviouslySet = false;
				setReload(true);
			}
			else if (args instanceof SourceDataUpdatedEventArgs)
			{
				setValueFromSource();
			}
		}
		catch (PortalException e)
		{
		}
	}

	protected void setValueFromSource(Source source) throws PortalException
	{
		setReload(false);
		String sourceId = source.getId();
		DouiContext douiContext = source.getDouiContext();
		// For a source with id "search", the attributes read are "search.codeError" and
		// "search.error", and each newline becomes a space, so the text fits on one line in the
		// XML node.
		if (douiContext.getRequest().getAttribute(sourceId + ".codeError") != null){
			XmlUtil.addTextNode(this.controlDefinitionNode,
					"codeError", douiContext.getRequest().getAttribute(
							sourceId + ".codeError").toString().replaceAll("\n", " "));
		}
		
		if (douiContext.getRequest().getAttribute(sourceId + ".error") != null){
			XmlUtil.addTextNode(this.controlDefinitionNode,
					"error", douiContext.getRequest().getAttribute(
							sourceId + ".error").toString().replaceAll("\n", " "));
		}
		// The control carries its output only in the added XML nodes, never as a submitted value.
		this.setValue(null);
	}

}
