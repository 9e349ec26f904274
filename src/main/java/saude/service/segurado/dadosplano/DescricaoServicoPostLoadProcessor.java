/*
 * After the source loads, rewrites each row's "dscServico" column in place as the formatted
 * service code, a " - " separator and the former description. For example, code "123" with
 * description "Exam" becomes "123 - Exam".
 */
package saude.service.segurado.dadosplano;

import lumis.doui.source.ISourceData;
import lumis.doui.source.Source;
import lumis.doui.source.TabularData;
import lumis.doui.source.postloadprocessor.IPostLoadProcessor;
import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.util.ITransaction;

import org.w3c.dom.Node;

public class DescricaoServicoPostLoadProcessor implements IPostLoadProcessor {

	public void processSource(SessionConfig sessionConfig, Source source, Node parametersNode, ITransaction transaction) throws PortalException {

		TabularData tabularData;
		
		tabularData = (TabularData) source.getData();
		
		for (ISourceData row : tabularData.getRows())
		{
			// String concatenation turns a null column value into the text "null" inside the
			// result.
			row.put("dscServico",
					(String) row.get("codServicoFormatado", String.class) 
					+ " - " + (String) row.get("dscServico", String.class));
		}

	}

}
