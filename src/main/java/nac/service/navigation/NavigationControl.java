/*
 * Renders navigation data. Each source row names a navigation source implementation, and a fresh
 * instance of it appends its row elements to one shared data element under the control definition.
 */
package nac.service.navigation;

import java.util.Iterator;

import lumis.doui.control.DataBoundControl;
import lumis.doui.source.ISourceData;
import lumis.doui.source.Source;
import lumis.doui.source.TabularData;
import lumis.doui.source.TabularSource;
import lumis.portal.PortalException;
import lumis.portal.UnexpectedException;
import lumis.util.XmlUtil;

import org.w3c.dom.Node;

public class NavigationControl extends DataBoundControl 
{
	public void loadFromRequest() throws PortalException
	{
		Source source = getSource();
		// Forces the source to load, so that setRenderData has rows to iterate.
		source.setLoad(true);
	}

	public void setRenderData() throws PortalException 
	{
		try
		{
			TabularSource source = (TabularSource)getSource();
			TabularData tabularData = source.getData();
			// With no rows, no data element is added at all.
			if(!tabularData.isEmpty())
			{
				Node controlDataNode = XmlUtil.addNode(controlDefinitionNode,"data");
				INavigationSource navigationSource = null;

				for(Iterator i = tabularData.getRows().iterator(); i.hasNext();)
				{
					ISourceData row = (ISourceData)i.next();

					// A null type fails on unboxing and ends up as an UnexpectedException.
					int type= (Integer)row.get("type", Integer.class);

					String implementationClass = null;
					if (type == INavigationSource.NAVIGATION_SOURCE_TYPE_CUSTOM){
						implementationClass = (String)row.get("typeClassName",String.class);
					}
					else if (type == INavigationSource.NAVIGATION_SOURCE_TYPE_LINK){
						implementationClass = "nac.service.navigation.LinkNavigationSource";
					}
					else if (type == INavigationSource.NAVIGATION_SOURCE_TYPE_CHANNELTREE){
						implementationClass = "nac.service.navigation.ChannelTreeNavigationSource";
					}

					try
					{
						// A type outside the three constants leaves implementationClass null, so
						// Class.forName fails and the PortalException message ends in ":null".
						// Custom classes need a public no-argument constructor.
						navigationSource = (INavigationSource)Class.forName(implementationClass).newInstance();
					}
					catch(Exception e)
					{
						throw new PortalException(e.getLocalizedMessage() + ":" + implementationClass);
					}
					navigationSource.setNavigationData(douiContext, row, controlDataNode);
				}
			}
		}
		catch(PortalException e)
		{
			throw e;
		}
		catch(Exception e)
		{
			throw new UnexpectedException(e);
		}
	}
}
