/*
 * Copies an XML document held in a string field of a tabular source into the control's definition
 * node, where it becomes the control's data. init reads the sourceId, fieldId and
 * sourceParameterName attributes and an optional noRowMessage element, rejecting blank required
 * attributes. setRenderData checks the source and field, then takes the field from the first row.
 * If the XML reports zero records and has no branch list, it adds a data node holding the no-row
 * message. Otherwise it strips the prolog, renames the root element to data and appends the
 * result.
 */
package nac.service.contacorrente;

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

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class ContaCorrenteHierarchicalDataControl extends Control {

        private String sourceId;
        private String fieldId;
        private String sourceParameterName;
        /**
         * Default text placed in data/noRowMessage when the result is empty; a noRowMessage
         * element in the definition overrides it.
         */
        private String noRowMessage = "Não existem dados para a pesquisa.";

        public void setRenderData() throws lumis.portal.PortalException {
                Source<?> source = this.douiContext.getSourceContainer().getSourceById(this.sourceId);
                if(source == null)
                        throw new ControlException("Source " + this.sourceId + " not found!");
                if(!(source instanceof TabularSource))
                        throw new ControlException("Source " + this.sourceId + " is not a tabular source!");
                // The field must exist and use the string data type, because its value is parsed
                // as XML below.
                ITabularSourceField field = (ITabularSourceField) ((TabularSource)source).getField(this.fieldId);
                if(field == null)
                        throw new ControlException("Source " + this.sourceId + " doesn't have a field named " + fieldId);
                if(!(field.getDataType() instanceof StringDataType))
                        throw new ControlException("The " + fieldId + " isn't a string field!");
                TabularData data = ((TabularSource)source).getData();
                // No rows leaves the definition untouched, so no data node is added.
                if(data.getRows().size() == 0)
                        return;

                // Only the first row's value is used.
                String xmlString = (String) ((ISourceData)data.getRows().get(0)).get(this.fieldId);

                Document document = XmlUtil.getXMLDocumentFromString(xmlString);

                // verifica se tem registro ou não.
                String qtdReg = XmlUtil.readNodeString("qtdRegistros", document.getDocumentElement());
                // A ListaTarifa/ListaSucursal node under the root counts as data even when the
                // record count is zero.
                boolean hasSucursal = XmlUtil.nodeExists("ListaTarifa/ListaSucursal", document.getDocumentElement());
                
                // The empty-result path needs all three conditions: qtdRegistros all digits, equal
                // to zero, and no sucursal list. "0" with no list takes it, while "0" with a list,
                // or "abc", goes on to copy the XML.
                if(qtdReg.matches("^[0-9]+$") && !hasSucursal && Integer.parseInt(qtdReg) == 0){
                        XmlUtil.addNode(this.controlDefinitionNode, "data");
                        Node dataNode = XmlUtil.selectSingleNode("data", this.controlDefinitionNode);
                        XmlUtil.addNodeFromXmlString(dataNode, "<noRowMessage>" + noRowMessage + "</noRowMessage>");
                        return;
                }
                
                // Drops the first processing instruction, such as an XML declaration, so the
                // remaining text can be appended as an element.
                xmlString = xmlString.replaceFirst("<\\?[^>]+>", "");
                
                // Replacing the namespaced root start tag and the matching end tag turns the
                // document into a data element; the namespace declaration goes away with the
                // replaced text.
                xmlString = xmlString.replace("<ExtratoCorr xmlns=\"http://contacorrente.services.example\"", "<data");
                xmlString = xmlString.replace("</ExtratoCorr>", "</data>");

                XmlUtil.addNodeFromXmlString(this.controlDefinitionNode, xmlString);

        }

        @Override
        public void init(Node controlDefinitionNode, ControlContainer controlContainer, IControl parentControl) throws PortalException {
                super.init(controlDefinitionNode, controlContainer, parentControl);
                String sourceId = XmlUtil.readAttributeString("sourceId", controlDefinitionNode);
                if("".equals(sourceId) || sourceId == null)
                        throw new ControlException("SourceId can't be null.");
                this.sourceId = sourceId;

                String fieldId = XmlUtil.readAttributeString("fieldId", controlDefinitionNode);
                if("".equals(fieldId) || fieldId == null)
                        throw new ControlException("FieldId can't be null.");
                this.fieldId = fieldId;

                String sourceParameterName = XmlUtil.readAttributeString("sourceParameterName", controlDefinitionNode);
                if("".equals(sourceParameterName) || sourceParameterName == null)
                        throw new ControlException("SourceParameterName can't be null.");
                this.sourceParameterName = sourceParameterName;
                
                // Read as a child element, unlike the attributes above; any non-null value, even
                // an empty one, replaces the default.
                String noRowMessage = XmlUtil.readNodeString("noRowMessage", controlDefinitionNode);
                if(noRowMessage != null)
                	this.noRowMessage = noRowMessage;
        }
}
