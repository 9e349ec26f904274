/*
 * Turns an XML document kept in one string field of a tabular source into a data node for
 * rendering. init stores the required sourceId and fieldId and an optional message, and
 * setRenderData relies on them. It checks the source and field types, parses the first row's
 * value, and emits one year and one docs group per DOCINFORME entry. When there is nothing to
 * parse, it adds only the message.
 */
package nac.service.informerendimento;

import lumis.doui.control.Control;
import lumis.doui.control.ControlContainer;
import lumis.doui.control.ControlException;
import lumis.doui.control.IControl;
import lumis.doui.source.ISourceData;
import lumis.doui.source.Source;
import lumis.doui.source.TabularData;
import lumis.doui.source.TabularSource;
import lumis.doui.source.field.ITabularSourceField;
import lumis.doui.source.field.type.StringDataType;
import lumis.portal.PortalException;
import lumis.util.XmlUtil;

import org.w3c.dom.Node;

public class InformeRendimentoControl extends Control  {

	private String sourceId;
	private String fieldId;
	private String noRowMessage = "Não existem dados para a pesquisa.";
	
	/**
	 * Replaces &, <, > and double quotes with entities, so a value can sit in element text or
	 * inside a double-quoted attribute. A null value becomes the text "null", because
	 * String.valueOf(Object) is the overload chosen for a String argument.
	 */
	private static String escapeXml(String value) {
		return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
	
	/**
	 * Wraps the fallback in the same data element name as the normal path, e.g.
	 * <data><noRowMessage>Não existem dados para a pesquisa.</noRowMessage></data> with the
	 * default text.
	 */
	private void noRowMessage() throws PortalException {
		XmlUtil.addNode(this.controlDefinitionNode, "data");
		Node dataNode = XmlUtil.selectSingleNode("data", this.controlDefinitionNode);		
		XmlUtil.addNodeFromXmlString(dataNode, "<noRowMessage>" + this.noRowMessage + "</noRowMessage>");
	}
	
	@Override
	public void setRenderData() throws PortalException {	
		
		Source<?> source = this.douiContext.getSourceContainer().getSourceById(sourceId);
		
		if(source == null) {
			throw new ControlException("Source "+sourceId+" not found!");			
		}		
		if(!(source instanceof TabularSource)) {
			throw new ControlException("Source "+sourceId+" is not a tabular source!");
		}		
		
		ITabularSourceField field = (ITabularSourceField) ((TabularSource<?>) source).getField(this.fieldId);	
		
		if(field == null) {
			throw new ControlException("Source "+sourceId+" doesn't have a field named "+fieldId);
		}
		if(!(field.getDataType() instanceof StringDataType)) {
			throw new ControlException("The "+fieldId+" isn't a string field!");
		}
		
		TabularData data = ((TabularSource<?>) source).getData();	
		
		// A source with no rows ends here with the message. Otherwise only the first row is read
		// and any later rows are ignored.
		if(data.getRows().size() == 0) {
			noRowMessage();
			return;
		}
		
		String xmlInformeRendimento = (String) ((ISourceData) data.getRows().get(0)).get(fieldId);
		// A null field value is handled like an empty one, so it also reaches the message branch
		// below.
		if (xmlInformeRendimento == null) xmlInformeRendimento = "";
	
		// tirando a declaração original
		xmlInformeRendimento = xmlInformeRendimento.replaceFirst("<\\?[^>]+>", "");
		
		if(xmlInformeRendimento.equals("")) {
			noRowMessage();
			return;
		}		
		
		Node nodeInformeRendimento = XmlUtil.getXMLDocumentFromString(xmlInformeRendimento);
		
		String xmlAnos = "<anos>";
		
		String xmlDocs = "";
		// Only DOCINFORME children of a root named xmlInformeRendimento are read. A document with
		// another root yields <data><anos></anos></data> and no docs.
		Node[] docInformeNodes = XmlUtil.selectNodes("xmlInformeRendimento/DOCINFORME", nodeInformeRendimento);
		
		
		for(Node docInformeNode : docInformeNodes) {
			String ano = "";
			// A missing ANO_CALEND leaves the year empty, giving <ano></ano> and ano="" rather
			// than skipping the entry.
			Node anoCalendNode = XmlUtil.selectSingleNode("ANO_CALEND", docInformeNode);
			if(anoCalendNode != null) {
				ano = escapeXml(XmlUtil.readNodeString(".", anoCalendNode));
			}			
			xmlAnos+="<ano>"+ano+"</ano>";			
			
			xmlDocs+="<docs ano=\""+ano+"\">";
			
			Node[] listaDocNode = XmlUtil.selectNodes("LISTADOC", docInformeNode);
			Node nomeNode=null;
			for(Node docNode : listaDocNode) {
				nomeNode = XmlUtil.selectSingleNode("NOME", docNode);			
				xmlDocs+="<doc ano=\""+ano+"\">";
					xmlDocs+="<nomedoc>"+escapeXml(XmlUtil.readAttributeString("NOMEDOC", nomeNode))+"</nomedoc>";
					xmlDocs+="<label>"+escapeXml(XmlUtil.readNodeString(".", nomeNode))+"</label>";
				xmlDocs+="</doc>";
			}
			xmlDocs+="</docs>";
		}
		
		xmlAnos+="</anos>";
		
		// Example: one DOCINFORME with ANO_CALEND 2020 and one LISTADOC gives
		// <data><anos><ano>2020</ano></anos><docs ano="2020"><doc
		// ano="2020"><nomedoc>…</nomedoc><label>…</label></doc></docs></data>.
		String xmlData = "<data>"+xmlAnos+xmlDocs+"</data>";
		
		// Values are escaped before concatenation, so markup characters in the source text stay
		// text inside the parsed fragment.
		XmlUtil.addNodeFromXmlString(this.controlDefinitionNode, xmlData);
		
		return;
	}	

	@Override
	public void init(Node controlDefinitionNode,
			ControlContainer controlContainer, IControl parentControl)
			throws PortalException {
		super.init(controlDefinitionNode, controlContainer, parentControl);

		// Both attributes are mandatory. An absent or empty value stops initialisation with a
		// ControlException.
		String sourceId = XmlUtil.readAttributeString("sourceId", controlDefinitionNode);
		if(sourceId == null || "".equals(sourceId)){
			throw new ControlException("SourceId can't be null.");
		} else {
			this.sourceId = sourceId;
		}
		
		String fieldId = XmlUtil.readAttributeString("fieldId", controlDefinitionNode);
		if(fieldId == null || "".equals(fieldId)){
			throw new ControlException("FieldId can't be null.");
		} else {
			this.fieldId = fieldId;
		}
		
		// The noRowMessage child element is optional. When it is absent, the default set on the
		// field stays.
		String noRowMessage = XmlUtil.readNodeString("noRowMessage", controlDefinitionNode);
		if(noRowMessage != null) {
			this.noRowMessage = noRowMessage;
		}
		
	}

}
