/*
 * Reads the "Path" custom property and puts it into the source data as "path". The property
 * belongs to the service instance that owns the caller service interface instance, not to the
 * instance of the current request, so the value edited here is the one the calling interface's
 * service uses.
 */
package sai.service.linkarquivocustom;

import lumis.doui.source.IDataProvider;
import lumis.doui.source.ISourceData;
import lumis.doui.source.Source;
import lumis.doui.source.field.ISourceField;
import lumis.portal.PortalException;
import lumis.portal.UnexpectedException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.manager.ManagerFactory;
import lumis.util.ITransaction;

public class ConfiguracaoDataProvider implements IDataProvider<Source<ISourceField>>{

	/**
	 * Protected so ConfiguracaoProcessActionHandler in the same package writes under the same key.
	 */
	protected static final String PROPERTY_PATH = "Path";
	
	@Override
	public void loadData(SessionConfig sessionConfig, Source<ISourceField> source, ITransaction transaction) throws PortalException {
		try{
			String callerServiceInterfaceInstanceId = source.getDouiContext().getRequest().getCallerServiceInterfaceInstanceId();
			// Two steps: the caller interface instance id is looked up first, and its config
			// supplies the owning service instance id.
			String callerServiceInstanceId = ManagerFactory.getServiceInterfaceInstanceManager().get(sessionConfig, callerServiceInterfaceInstanceId, transaction).getServiceInstanceId();
			
			String path = ManagerFactory.getServiceInstanceManager().getCustomProperty(sessionConfig, callerServiceInstanceId, PROPERTY_PATH, transaction);
			
			ISourceData sourceData = source.getData();
			sourceData.put("path", path);
			
		}catch(PortalException e){
			// Portal exceptions pass through; other exceptions are wrapped in UnexpectedException.
			throw e;
		}catch(Exception e){
			throw new UnexpectedException(e);
		}
	}

}
