/*
 * Loads the service instance's htmlbanner_mensagem custom property into the source data under
 * "mensagem". The instance is the one on the current request, the same one
 * MsgTamImgPropertiesProcessAction writes to, so a saved message shows up here on the next load.
 */
package sai.service.htmlbanner;

import lumis.doui.source.IDataProvider;
import lumis.doui.source.ISourceData;
import lumis.doui.source.Source;
import lumis.portal.PortalException;
import lumis.portal.UnexpectedException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.manager.ManagerFactory;
import lumis.util.ITransaction;

public class MsgTamImgPropertiesDataProvider implements IDataProvider {

	/**
	 * Property key shared by the data provider, the process action and the control, so all three
	 * read and write one value.
	 */
	public static final String SERVICE_INTERFACE_INSTANCE_PROPERTY_MENSAGEM = "htmlbanner_mensagem";
	
	public void loadData(SessionConfig sessionConfig, Source source, ITransaction transaction) throws PortalException {
		try{
		
			String callerInstanceId = source.getDouiContext().getRequest().getServiceInstanceConfig().getId();
			String mensagem = ManagerFactory.getServiceInstanceManager().getCustomProperty(sessionConfig, callerInstanceId, MsgTamImgPropertiesDataProvider.SERVICE_INTERFACE_INSTANCE_PROPERTY_MENSAGEM, transaction);
			
			ISourceData sourceData = source.getData();
			sourceData.put("mensagem", mensagem);
			
		}catch(PortalException e){
			// Portal exceptions pass through unchanged; any other exception is wrapped in
			// UnexpectedException.
			throw e;
		}catch(Exception e){
			throw new UnexpectedException(e);
		}
	}
	
}
