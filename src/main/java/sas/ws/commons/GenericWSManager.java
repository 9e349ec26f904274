/*
 * Gives web service managers an Axis2 stub and debug logging of request beans. The constructor
 * obtains the stub from WSTools.getStub, keyed by class name. beginLog stores the described bean
 * in beanMap, which endLog reads, so endLog needs an earlier beginLog on the same instance.
 */
package sas.ws.commons;

import java.util.Map;

import lumis.portal.serviceinterface.IServiceInterfaceRequest;
import lumis.util.log.ILogger;
import lumis.util.log.LoggerFactory;

import org.apache.axis2.AxisFault;
import org.apache.axis2.client.Stub;
import org.apache.axis2.databinding.ADBBean;
import org.apache.commons.beanutils.BeanUtils;

public class GenericWSManager {

	private Map<?, ?> beanMap;
	protected static ILogger logger = LoggerFactory.getServiceLogger("axis2");
	
	/**
	 * getClass is virtual, so the key is the concrete subclass name; a name that matches no known
	 * manager in WSTools leaves the stub null.
	 */
	protected String key = this.getClass().getName();

	protected Stub stub;

	public GenericWSManager(IServiceInterfaceRequest request) throws AxisFault {
		stub = WSTools.getStub(key, request);
	}

	public Map<?,?> describeBean(ADBBean bean) {
		
		Map<?, ?> map = null;
		try {
			map = BeanUtils.describe(bean);
		} catch (Exception e) {
			logger.error(e);
		}
		return map;
	}

	protected void beginLog(ADBBean data) {
		beanMap = describeBean(data);
		if (logger.isDebugEnabled()) {
			logger.debug(String.format("\nBEGIN: %s\nParameters: %s\n", beanMap.get("class"), describeBean(data)));
		}		
	}	
	
	protected void endLog(String wsResult) {
		logger.debug(String.format("\nResult: %s\nEND: %s\n", wsResult, beanMap.get("class")));		
	}

}
