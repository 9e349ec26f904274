/*
 * Reads the "Origem" custom property stored on the calling service interface instance and puts it
 * into the source data under "origem", so the configuration form shows the saved value;
 * ConfiguracaoProcessActionHandler writes the same property back.
 */
package sai.service.acompanhamentodevolucao;

import lumis.doui.source.IDataProvider;
import lumis.doui.source.ISourceData;
import lumis.doui.source.Source;
import lumis.doui.source.field.ISourceField;
import lumis.portal.PortalException;
import lumis.portal.UnexpectedException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.manager.ManagerFactory;
import lumis.util.ITransaction;

public class ConfiguracaoDataProvider implements IDataProvider<Source<ISourceField>>
{
	/**
	 * Key shared with ConfiguracaoProcessActionHandler; both must use it, or the form would show a
	 * different property from the one it saves.
	 */
	protected static final String PROPERTY_ORIGEM	= "Origem";

	public void loadData( SessionConfig sessionConfig, Source<ISourceField> source, ITransaction transaction ) throws PortalException
	{
		try
		{
			String callerServiceInterfaceInstanceId = source.getDouiContext().getRequest().getCallerServiceInterfaceInstanceId();
			String origem = ManagerFactory.getServiceInterfaceInstanceManager().getCustomProperty(sessionConfig, callerServiceInterfaceInstanceId, PROPERTY_ORIGEM, transaction );
			
			ISourceData sourceData = source.getData();
			sourceData.put("origem", origem );
		}
		catch ( PortalException e )
		{
			throw e;
		}
		catch ( Exception e )
		{
			throw new UnexpectedException( e );
		}
	}
}
