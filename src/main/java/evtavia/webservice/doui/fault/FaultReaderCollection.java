/*
 * Gathers faults from a proxy response by running each configured fault reader in order and
 * concatenating their results.
 */
package evtavia.webservice.doui.fault;

import java.util.ArrayList;
import java.util.List;

import evtavia.webservice.adapter.definition.FaultReaderCollectionDefinition;
import evtavia.webservice.adapter.fault.DefaultFaultReader;
import evtavia.webservice.adapter.fault.IWebServiceFaultReader;
import evtavia.webservice.adapter.fault.WebServiceFault;
import evtavia.webservice.adapter.fault.WebServiceFaultReaderFactory;
import evtavia.webservice.adapter.proxy.ProxyResponse;

public class FaultReaderCollection {

	List<IWebServiceFaultReader> readers;
	
	public FaultReaderCollection(FaultReaderCollectionDefinition faultReaderCollectionDefinition) {
		
		readers = new ArrayList<IWebServiceFaultReader>();
		
		readers.addAll		( faultReaderCollectionDefinition.getFaultReaders() );
		
		// With no configured readers, a DefaultFaultReader is used, so every collection has at
		// least one reader.
		if ( readers.size() == 0 ){
			readers.add( WebServiceFaultReaderFactory.getInstance(DefaultFaultReader.class.getName()));
		}
	}

	public List<WebServiceFault> readFaults(ProxyResponse proxyResponse){
		List<WebServiceFault> faults = new ArrayList<WebServiceFault>();
		for (IWebServiceFaultReader reader : readers){
			// Results from different readers are not merged, so a fault returned by two readers
			// appears twice.
			faults.addAll(reader.readFaults(proxyResponse));
		}
		return faults;
	}
}
