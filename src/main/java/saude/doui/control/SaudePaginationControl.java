package saude.doui.control;

import lumis.doui.control.pagination.PaginationControl;
import lumis.doui.source.TabularData;
import lumis.doui.source.TabularSource;
import lumis.portal.PortalException;
import lumis.util.XmlUtil;

import org.w3c.dom.Node;

public class SaudePaginationControl extends PaginationControl {

	@Override
	public void setRenderData() throws PortalException {
		// Adds totalRows and maxRows next to the base data node, reusing the "data" node if it
		// already exists.
		super.setRenderData();
		
		// The cast fails if the control is bound to a source that is not tabular.
		TabularSource<?> source = (TabularSource) this.getSource();
		Node controlDataNode = XmlUtil.getOrCreateNode("data",
				this.controlDefinitionNode);

		TabularData tabularData = source.getData();
		
		//pega o total de linhas do objeto de dados
		int totalRows = tabularData.getTotalRows();
		
		//pega a quantidade máxima de linhas configurada no source
		int maxRows = source.getMaxRows();
		
		//adiciona nó no xml do controle que representa o total de dados
		XmlUtil.addTextNode(controlDataNode, "totalRows",
				Integer.toString(totalRows));
		
		//adiciona nó no xml do controle que representa a quantidade de linhas configuradas
		XmlUtil.addTextNode(controlDataNode, "maxRows",
				Integer.toString(maxRows));
	}

}
