/*
 * Collects messages from configured tabular sources and emits them as XML, so the page can show
 * them as an alert or embedded. init reads the criticaSources node once and builds a map from each
 * source id to its message field and postback flag. setRenderData later resolves each mapped
 * source in the current DOUI context, validates it and appends one critica element per row. When
 * no source contributes rows, no XML is added to the control definition.
 */
package nac.control;

import java.util.HashMap;
import java.util.Map;

import lumis.doui.control.Control;
import lumis.doui.control.ControlContainer;
import lumis.doui.control.ControlException;
import lumis.doui.control.IControl;
import lumis.doui.source.ISourceData;
import lumis.doui.source.Source;
import lumis.doui.source.TabularData;
import lumis.doui.source.TabularSource;
import lumis.doui.source.field.type.StringDataType;
import lumis.portal.PortalException;
import lumis.util.XmlUtil;

import org.w3c.dom.Node;

/**
 * Control utilizado para verificação de críticas de uma tela e exibição conforme configuração.
 * 
 *
 */

public class CriticaHandlerControl extends Control {

	/**
	 * Example: a criticaSource with id consulta and no criticaMessageFieldId reads its messages
	 * from the field consulta.msg.
	 */
	private static final String DEFAULT_CRITICA_FIELD_ID_SUFFIX = ".msg";
	
	private static final String DEFAULT_RENDER_AS_TYPE = "alert";
	
	/**
	 * As fontes de crítica
	 */
	private Map<String, CriticaSourceConfig> criticaSourceConfigs;
	
	/**
	 * Modo de renderização
	 */
	private String renderAsType;
	
	@Override
	public void init(Node controlDefinitionNode, ControlContainer controlContainer, IControl parentControl) throws PortalException {
		super.init(controlDefinitionNode, controlContainer, parentControl);
		// Fails both when the criticaSources node is absent and when it has no criticaSource
		// children, so setRenderData always has at least one entry to iterate.
		if(XmlUtil.selectSingleNode("criticaSources", controlDefinitionNode) == null || XmlUtil.selectNodes("criticaSources/criticaSource", controlDefinitionNode).length == 0){
			throw new ControlException("At lest one critica source must be defined.");
		}
		this.criticaSourceConfigs = new HashMap<String, CriticaSourceConfig>();
		String renderAsType = XmlUtil.readAttributeString("renderAs", XmlUtil.selectSingleNode("criticaSources", controlDefinitionNode),DEFAULT_RENDER_AS_TYPE);
		if(!"alert".equals(renderAsType) && !"embedded".equals(renderAsType)){
			throw new ControlException("Unrecognized render as type: " + renderAsType);
		}
		this.renderAsType = renderAsType;
		for(Node criticaSourceNode : XmlUtil.selectNodes("criticaSources/criticaSource", controlDefinitionNode)){
			String criticaSourceId = XmlUtil.readAttributeString("id", criticaSourceNode);
			String criticaMessageFieldId = XmlUtil.readAttributeString("criticaMessageFieldId", criticaSourceNode);
			boolean checkPostBack = XmlUtil.readAttributeBoolean("checkPostBack", criticaSourceNode, false);
			if(criticaSourceId == null || "".equals(criticaSourceId)){
				throw new ControlException("Critica source id must be defined.");
			}
			if(criticaMessageFieldId == null || "".equals(criticaMessageFieldId)){
				criticaMessageFieldId = criticaSourceId + DEFAULT_CRITICA_FIELD_ID_SUFFIX;
			}
			CriticaSourceConfig config = new CriticaSourceConfig(criticaMessageFieldId,checkPostBack);
			// A repeated source id overwrites the earlier entry, so only the last criticaSource
			// with that id takes effect.
			criticaSourceConfigs.put(criticaSourceId, config);
		}
	}
	
	@Override
	public void setRenderData() throws PortalException {
		super.setRenderData();
		String begin = null;
		String end = null;
		StringBuilder sb = new StringBuilder();
		// HashMap key order is not defined, so the order of critica elements across sources may
		// differ from the configuration order.
		for(String sourceId : criticaSourceConfigs.keySet()){
			Source<?> source = douiContext.getSourceContainer().getSourceById(sourceId);
			if(source == null){
				throw new ControlException("Source " + sourceId + " couldn't be found.");
			}
			if(!(source instanceof TabularSource)){
				throw new ControlException("Source " + sourceId + " is not a tabular source.");
			}
			CriticaSourceConfig config = criticaSourceConfigs.get(sourceId);
			if(source.getField(config.criticaMessageFieldId) == null){
				throw new ControlException("Source " + sourceId + " doesn't have a field named " + config.criticaMessageFieldId);
			}
			if(! (source.getField(config.criticaMessageFieldId).getDataType() instanceof StringDataType)){
				throw new ControlException("Field named " + config.criticaMessageFieldId + " is not a String field.");
			}
			TabularData data = ((TabularSource<?>)source).getData();
			// The checks above run even for empty sources, so a misconfigured field fails on every
			// render, not only when messages exist.
			if(data.getTotalRows() == 0){
				continue;
			}
			// With checkPostBack set, rows are reported only on a postback; without it, they are
			// reported on every render.
			if(!config.checkPostBack || douiContext.isPostback()){
				// begin and end are set lazily. If they are still null after the loop, no source
				// contributed rows and no node is added.
				if(begin == null){
					begin = "<data><renderAs>" + this.renderAsType + "</renderAs><criticas>";
					end = "</criticas></data>";
				}
				for(ISourceData row : data.getRows()){
					// Produces, for example, <critica
					// sourceId="consulta"><![CDATA[text]]></critica> for each row.
					sb.append("<critica sourceId=\"" + sourceId + "\"><![CDATA[" + row.get(config.criticaMessageFieldId) + "]]></critica>");
				}
			}
		}
		if(begin != null){
			XmlUtil.addNodeFromXmlString(controlDefinitionNode, begin + sb.toString() + end);
		}
	}
	
	/**
	 * Per-source settings built in init and read in setRenderData.
	 */
	private class CriticaSourceConfig {

		private String criticaMessageFieldId;
		
		private boolean checkPostBack;
		
		public CriticaSourceConfig(String criticaMessageFieldId, boolean checkPostBack){
			this.criticaMessageFieldId = criticaMessageFieldId;
			this.checkPostBack = checkPostBack;
		}
		
	}
	
}
