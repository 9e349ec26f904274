/*
 * Turns each row's numParcela value from a Double into a zero-padded, four-digit string once the
 * source has loaded.
 */
package saude.service.empresa.pagamento;

import java.text.DecimalFormat;

import lumis.doui.source.ISourceData;
import lumis.doui.source.Source;
import lumis.doui.source.TabularData;
import lumis.doui.source.postloadprocessor.IPostLoadProcessor;
import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.util.ITransaction;

import org.w3c.dom.Node;

public class NumParcelaPostLoadProcessor implements IPostLoadProcessor{

	public void processSource(SessionConfig sessionConfig, Source source,
							  Node controlDefinitionNode, ITransaction transaction)
							  throws PortalException{

		TabularData tabularData = (TabularData) source.getData();

		for (ISourceData sourceData : tabularData.getRows()){
			Double d = sourceData.get("numParcela", Double.class);
			// The pattern "0000" pads to at least four digits with no decimals, so 3.0 becomes
			// "0003" and 12.0 becomes "0012"; a value of five or more digits keeps all of them.
			sourceData.put("numParcela", new DecimalFormat("0000").format(d));
		}
	}
}
