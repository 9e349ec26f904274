/*
 * Control that turns an XML document stored in a string field of a tabular source into render data
 * listing campaigns and their branches. init reads the required sourceId and fieldId attributes
 * and an optional noRowMessage node; setRenderData first writes the isPostback flag, then checks
 * the source and field and reads the field from the first row only. When there is no row, or the
 * field is empty after its XML declaration is removed, a data node holding the no-row message is
 * written instead of the lists.
 */
package nac.service.premiumpme;

import lumis.doui.control.Control;
import lumis.doui.control.ControlContainer;
import lumis.doui.control.ControlException;
import lumis.doui.control.IControl;
import lumis.doui.source.Source;
import lumis.doui.source.TabularData;
import lumis.doui.source.TabularSource;
import lumis.doui.source.field.ITabularSourceField;
import lumis.doui.source.field.type.StringDataType;
import lumis.portal.PortalException;
import lumis.util.XmlUtil;

import org.w3c.dom.Node;

public class PremiumPmeControl extends Control {

	/**
	 * Both ids are set by init, which rejects null or empty values, so setRenderData depends on
	 * init having run first.
	 */
	private String sourceId;
	private String fieldId;
	/**
	 * Default text for the empty case; init replaces it when the control definition has a
	 * noRowMessage node.
	 */
	private String noRowMessage = "Não existem dados para a pesquisa.";
	private void noRowMessage() throws PortalException {
		// The data child is created first and then selected back so the message ends up nested as
		// data/noRowMessage.
		XmlUtil.addNode(this.controlDefinitionNode, "data");
		Node dataNode = XmlUtil.selectSingleNode("data", this.controlDefinitionNode);
		XmlUtil.addNodeFromXmlString(dataNode, "<noRowMessage>" + this.noRowMessage
				+ "</noRowMessage>");
	}
	private void setPostBack() throws PortalException {
		XmlUtil.addNodeFromXmlString(this.controlDefinitionNode, "<isPostback>"
				+ (this.douiContext.isPostback() ? "true" : "false") + "</isPostback>");
	}

	// Escapa caracteres especiais antes de inserir o valor no XML montado como texto
	private static String escapeXml(String value) {
		if (value == null) return null;
		// & is replaced first so the ampersands in entities produced by the later replaces are not
		// escaped a second time.
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}

	public void setRenderData() throws PortalException {
		this.setPostBack();
		Source<?> source = this.douiContext.getSourceContainer().getSourceById(this.sourceId);
		if (source == null) throw new ControlException("Source " + this.sourceId + " not found!");
		if (!(source instanceof TabularSource)) throw new ControlException("Source "
				+ this.sourceId + " is not a tabular source!");
		ITabularSourceField field = (ITabularSourceField) ((TabularSource) source)
				.getField(this.fieldId);
		if (field == null) throw new ControlException("Source " + this.sourceId
				+ " doesn't have a field named " + this.fieldId);
		if (!(field.getDataType() instanceof StringDataType)) throw new ControlException("The "
				+ this.fieldId + " isn't a string field!");
		TabularData data = ((TabularSource) source).getData();
		
		// With no rows only the no-row message is written; isPostback was already added above.
		if(data.getRows().size() == 0){ 
			this.noRowMessage();
			return;
		}
		String xmlInformeRendimento = (String) data.getRows().get(0).get(this.fieldId);
		if (xmlInformeRendimento == null) xmlInformeRendimento = "";
		// remove a declaração XML antes de converter o conteúdo em documento
		xmlInformeRendimento = xmlInformeRendimento.replaceFirst("<\\?[^>]+>", "");
		// A null field was turned into an empty string above, so a null field and a content
		// holding only a declaration both end here.
		if(xmlInformeRendimento.equals("")) {
			this.noRowMessage();
			return;
		}
		Node nodeInformeRendimento = XmlUtil.getXMLDocumentFromString(xmlInformeRendimento);
		
		String xmlCampanhas = "<campanhas>";
		String xmlSucursais = "";
		// Expected input: campanhas/campanha elements with id, dat-ini-vigencia and
		// dat-fim-vigencia attributes, each containing sucursais/sucursal elements with cod and
		// nme attributes.
		Node[] docCampanhas = XmlUtil.selectNodes("campanhas/campanha", nodeInformeRendimento);
		for(Node docCampanha : docCampanhas) {
			String id = escapeXml(XmlUtil.readNodeString("@id", docCampanha));
			String dataIni = escapeXml(XmlUtil.readNodeString("@dat-ini-vigencia", docCampanha));
			String dataFim = escapeXml(XmlUtil.readNodeString("@dat-fim-vigencia", docCampanha));
			
			// Each campaign becomes one entry whose text is its period, e.g. id 7 from 01/01 to
			// 31/03 gives a campanha with id 7 and text "01/01 a 31/03".
			xmlCampanhas += "<campanha id=\"" + id + "\">" + dataIni + " a " + dataFim + "</campanha>";
			
			// Branches go in a separate sucursais block per campaign, tagged with the same
			// campanhaId so each block can be matched to its campaign entry.
			xmlSucursais += "<sucursais campanhaId=\"" + id + "\">";
			Node listaSucursais = XmlUtil.selectSingleNode("sucursais", docCampanha);
			Node[] sucursaisNodes = XmlUtil.selectNodes("sucursal", listaSucursais);
			for(Node sucursalNode : sucursaisNodes) {
				String codSucursal = escapeXml(XmlUtil.readNodeString("@cod", sucursalNode));
				String nmeSucursal = escapeXml(XmlUtil.readNodeString("@nme", sucursalNode));
				
				xmlSucursais += "<sucursal campanhaId=\"" + id + "\">";
				// For cod 10 and nme Centro the label is "10 - Centro" and the value "10-Centro".
				xmlSucursais += "<label>" + codSucursal + " - " + nmeSucursal + "</label>";
				xmlSucursais += "<value>" + codSucursal + "-" + nmeSucursal + "</value>";
				xmlSucursais += "</sucursal>";
			}
			xmlSucursais += "</sucursais>";
		}
		xmlCampanhas += "</campanhas>";
		
		// The campaign list comes first, followed by one sucursais block per campaign, all under a
		// single data node.
		String xmlData = "<data>" + xmlCampanhas + xmlSucursais + "</data>";
				
		XmlUtil.addNodeFromXmlString(this.controlDefinitionNode, xmlData);
	}

	public void init(Node controlDefinitionNode, ControlContainer controlContainer,
			IControl parentControl) throws PortalException {
		super.init(controlDefinitionNode, controlContainer, parentControl);
		// sourceId and fieldId are mandatory attributes of the control definition; a missing or
		// empty one stops initialization with a ControlException.
		String sourceId = XmlUtil.readAttributeString("sourceId", controlDefinitionNode);
		if (sourceId == null || "".equals(sourceId)) throw new ControlException(
				"SourceId can't be null.");
		this.sourceId = sourceId;
		String fieldId = XmlUtil.readAttributeString("fieldId", controlDefinitionNode);
		if (fieldId == null || "".equals(fieldId)) throw new ControlException(
				"FieldId can't be null.");
		this.fieldId = fieldId;
		String noRowMessage = XmlUtil.readNodeString("noRowMessage", controlDefinitionNode);
		if (noRowMessage != null) this.noRowMessage = noRowMessage;
	}
}
