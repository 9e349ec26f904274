/*
 * Turns a permissions XML string held in one field of a tabular source into a nested tree and
 * appends it to the control's definition node. init reads sourceId, fieldId and
 * sourceParameterName from the definition and requires all three. setRenderData checks the source
 * and field, then reads the field from the first row. It renames the root element and replaces
 * empty parent codes. buildXmlString then recursively writes each funcionalidade inside its
 * parent, together with its perfil and opcao children.
 */
package nac.service.gerenciadorpermissoes;

import java.util.ArrayList;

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

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class GerenciadorPermissoesControl extends Control {
	
	private String sourceId;
	private String fieldId;
	private String sourceParameterName;

	
	@Override
	public void setRenderData() throws PortalException {
		
		Source<?> source = douiContext.getSourceContainer().getSourceById(sourceId);
		if (source == null){
			throw new ControlException("Source " + sourceId + " not found!");
		}
		if (!(source instanceof TabularSource)){
			throw new ControlException("Source " + sourceId + " is not a tabular source!");
		}
		ITabularSourceField field = (ITabularSourceField) ((TabularSource) source).getField(fieldId);
		if (field == null){
			throw new ControlException("Source " + sourceId + " doesn't have a field named " + fieldId);
		}
		if (!(field.getDataType() instanceof StringDataType)){
			throw new ControlException("The " + fieldId + " isn't a string field!");
		}

		// Nothing is rendered when the configured source parameter has no value; the special name
		// __none__ skips this check, so the data is read regardless.
		if ((source.getParameterValue(sourceParameterName) == null) && !"__none__".equals(sourceParameterName)){
			return;
		}
		
		TabularData data = ((TabularSource) source).getData();

		if (data.getRows().size() == 0){
			return;
		}
		
		// Only the first row is used; the checks above ensure the field is a string field.
		String xmlString = (String)data.getRows().get(0).get(fieldId);
		if (xmlString == null){
			return;
		}
		
		// Remove a declaração <?xml ... ?>
		xmlString = xmlString.replaceFirst("<\\?[^>]+>", "");
		// An input that held only the declaration is now an empty string, which could not be
		// parsed.
		if ("".equals(xmlString)){
			return;
		}
		
		// Ajusta o xml, trocando <funcionalidades> por <data>.
		xmlString = xmlString.replace("<funcionalidades", "<data");
		xmlString = xmlString.replace("</funcionalidades>", "</data>");
		// Empty parent codes become vazio so that root nodes can be selected with the same XPath
		// equality test as children; buildXmlString starts from pai vazio.
		xmlString = xmlString.replaceAll("codigoFuncionalidadePai=\"\"", "codigoFuncionalidadePai=\"vazio\"");
		
		// As funcionalidades raiz têm codigoFuncionalidadePai vazio.
		// Montar a árvore ligada (por codigoFuncionalidadePai)
		ArrayList<String> visitados = new ArrayList<String>();
		
		// The declaration removed above is added back in a fixed form before parsing.
		String newXmlString = "<?xml version=\"1.0\" ?>" + xmlString;
		StringBuilder sb = new StringBuilder();
		sb.append("<data>");
		// Example: node A with an empty parent and node B with parent A yield
		// <data><funcionalidade codigo="A" ...><funcionalidade codigo="B"
		// ...></funcionalidade></funcionalidade></data>.
		buildXmlString(visitados, "vazio", XmlUtil.getDocument(newXmlString), sb);
		sb.append("</data>");
		XmlUtil.addNodeFromXmlString(this.controlDefinitionNode, sb.toString());

	}
	
	// Escapa os caracteres especiais do valor de um atributo xml.
	private static String escapeXml(String value) {
		if (value == null) {
			return null;
		}
		// & is replaced first so the entities added by the later replacements are not escaped
		// again; a&<b becomes a&amp;&lt;b.
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
	
	/**
	 * Appends, depth-first, every funcionalidade whose parent code equals pai, each followed by
	 * its own descendants; visitados is shared by the whole recursion.
	 */
	private void buildXmlString(ArrayList<String> visitados, String pai, Document document, StringBuilder sb) throws PortalException{
		
		for (Node node : XmlUtil.selectNodes("funcionalidade[@codigoFuncionalidadePai='"+ pai + "']", document.getDocumentElement())) {
			
			String id = XmlUtil.readAttributeString("codigo", node);
			// visitados is never cleared, so a codigo reached a second time anywhere in the tree
			// stops rendering with this exception, whether through a cycle or a repeated code;
			// nodes whose parent chain never reaches vazio are simply not emitted.
			if (visitados.contains(id)){
				throw new PortalException("Circular dependency found!!");
			}
			visitados.add(id);

			String codigoFuncionalidadePai = XmlUtil.readAttributeString("codigoFuncionalidadePai", node);
			String permitido = XmlUtil.readAttributeString("permitido", node);
			String titulo = XmlUtil.readAttributeString("titulo", node);
			
			sb.append("<funcionalidade ");
			sb.append("codigo=\"" + escapeXml(id) + "\" ");
			sb.append("codigoFuncionalidadePai=\"" + escapeXml(codigoFuncionalidadePai) + "\" ");
			sb.append("permitido=\"" + escapeXml(permitido) + "\" ");
			sb.append("titulo=\"" + escapeXml(titulo) + "\">");
			
			// adiciona os perfis
			for (Node perfilNode : XmlUtil.selectNodes("perfil", node)) {
				String perfCodigo = XmlUtil.readAttributeString("codigo", perfilNode);
				String perfSelecionado = XmlUtil.readAttributeString("selecionado", perfilNode);
				String perfTitulo = XmlUtil.readAttributeString("titulo", perfilNode);
				sb.append("<perfil ");
				sb.append("codigo=\"" + escapeXml(perfCodigo) + "\" ");
				sb.append("titulo=\"" + escapeXml(perfTitulo) + "\" ");
				// Unlike opcao, perfil writes selecionado only when it is non-empty.
				if (perfSelecionado != null && !"".equals(perfSelecionado)){
					sb.append("selecionado=\"" + escapeXml(perfSelecionado) + "\"");
				}
				sb.append(">");
				
				// adiciona as opcoes
				for (Node opcaoNode : XmlUtil.selectNodes("opcao", perfilNode)) {
					String opcaoTitulo = XmlUtil.readAttributeString("titulo", opcaoNode);
					String opcaoSelecionado = XmlUtil.readAttributeString("selecionado", opcaoNode);
					String opcaoValor = XmlUtil.readAttributeString("valor", opcaoNode);
					sb.append("<opcao ");
					sb.append("valor=\"" + escapeXml(opcaoValor) + "\" ");
					sb.append("titulo=\"" + escapeXml(opcaoTitulo) + "\" ");
					sb.append("selecionado=\"" + escapeXml(opcaoSelecionado) +"\"");
					sb.append("></opcao>");
				}
				
				sb.append("</perfil>");
			}
			
			// Children are written before the closing tag so they nest inside their parent.
			buildXmlString(visitados, id, document, sb);
			sb.append("</funcionalidade>");
		}
			
	}
	

	@Override
	public void init(Node controlDefinitionNode,
			ControlContainer controlContainer, IControl parentControl)
			throws PortalException {
		
		super.init(controlDefinitionNode, controlContainer, parentControl);
		
		String sourceId = XmlUtil.readAttributeString("sourceId", controlDefinitionNode);
		
		// An empty attribute is rejected the same way as a missing one.
		if (sourceId == null || "".equals(sourceId)){
			throw new ControlException("SourceId can't be null.");
		}else{
			this.sourceId = sourceId;
		}
		
		String fieldId = XmlUtil.readAttributeString("fieldId", controlDefinitionNode);

		if (fieldId == null || "".equals(fieldId)){
			throw new ControlException("FieldId can't be null.");
		}else{
			this.fieldId = fieldId;
		}
		
		String sourceParameterName = XmlUtil.readAttributeString("sourceParameterName", controlDefinitionNode);
		if (sourceParameterName == null || "".equals(sourceParameterName)){
			throw new ControlException("SourceParameterName can't be null.");
		}else{
			this.sourceParameterName = sourceParameterName;
		}
		
	}


}
