package nac.service.download;

import java.io.File;
import java.io.StringWriter;
import java.util.HashMap;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import lumis.doui.control.Control;
import lumis.doui.control.ControlContainer;
import lumis.doui.control.ControlException;
import lumis.doui.control.IControl;
import lumis.portal.PortalException;
import lumis.portal.filesystem.PortalBaseFolder;
import lumis.util.XmlUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Controle responsável por renderizar e transformar layouts de acordo com o
 * parâmetro opcaoVO informado.<br>
 * Também é repassado ao xml o parâmetro tipoVO.
 * 
 */
public class LayoutPresentationControl extends Control {

    /**
     * Nome do parâmetro que contém o opcaoVO.
     */
    private String opcaoVOParameterName;

    /**
     * Nome do parâmetro que contém o tipoVO.
     */
    private String tipoVOParameterName;

    /**
     * Caminho do xsl padrão para ser utilizado como transformação para mapeamento
     * que não possui um caminho especificado.
     */
    private String defaultXslFile;

    /**
     * Mapeamento de um parâmetro a caminhos de xml e xsl.
     */
    private HashMap<String, ParameterMapping> parameterMaps;

    /**
     * TransformerFactory padrão reutilizado por todas as instâncias do controle.
     */
    private static final TransformerFactory transformerFactory = TransformerFactory.newInstance();

    /**
     * Representa um mapeamento entre parâmetro, xml e xsl.
     */
    private class ParameterMapping {
        /**
         * Caminho do xsl utilizado na transformação dessa opção; se vazio, é usado
         * o xsl padrão.
         */
        private String xslFilePath;

        /**
         * Caminho do xml que contém a configuração estática dessa opção.
         */
        private String xmlFilePath;

        /**
         * Determina se deve ser realizada a transformação, ou deixar o xml puro.
         */
        private boolean doTransform;

        /**
         * @param xslFilePath caminho do xsl utilizado na transformação dessa opção.
         * @param xmlFilePath caminho do xml que contém a configuração estática dessa
         * opção.
         * @param doTransform Determina se deve ser realizada a transformação, ou deixar o xml puro.
         */
        public ParameterMapping(String xslFilePath, String xmlFilePath, boolean doTransform) {
            this.xslFilePath = xslFilePath;
            this.xmlFilePath = xmlFilePath;
            this.doTransform = doTransform;
        }
    }

    /**
     * Reads the parameterMapping node of the control definition. Any missing required attribute, a
     * missing default xsl file or an empty parameter list stops initialization with a
     * ControlException. The first failing check is the one reported.
     */
    public void init(Node controlDefinitionNode, ControlContainer controlContainer, IControl parentControl) throws PortalException  {
        super.init(controlDefinitionNode, controlContainer, parentControl);

        Node parameterMappingNode = XmlUtil.selectSingleNode("parameterMapping", controlDefinitionNode);
        // generateControlException always throws, so none of the reads below run on a null node.
        if (parameterMappingNode == null) {
            generateControlException("Parameter mapping node definition not found.");
        }

        String opcaoVOParameterName = XmlUtil.readAttributeString("OpcaoVOParameterName", parameterMappingNode);
        if (opcaoVOParameterName == null || "".equals(opcaoVOParameterName)) {
            generateControlException("OpcaoVO parameter name must be defined.");
        }

        this.opcaoVOParameterName = opcaoVOParameterName;

        String tipoVOParameterName = XmlUtil.readAttributeString("TipoVOParameterName", parameterMappingNode);
        if (tipoVOParameterName == null || "".equals(tipoVOParameterName)) {
            generateControlException("TipoVO parameter name must be defined.");
        }

        this.tipoVOParameterName = tipoVOParameterName;

        String defaultXslFile = XmlUtil.readAttributeString("defaultXslFile", parameterMappingNode);
        if (defaultXslFile == null || "".equals(defaultXslFile)) {
            generateControlException("DefaultXslFile parameter name must be defined.");
        }

        // The default xsl is checked on disk here, so a bad path fails when the control starts and
        // not on first render. Per-mapping xsl paths are not checked here.
        if (!new File(PortalBaseFolder.DEF.getAbsolutePath(defaultXslFile)).exists()) {
            generateControlException("Default xsl file must be an existent file!");
        }

        // Stored as an absolute path, which is why setRenderData uses it without resolving it
        // again.
        this.defaultXslFile = PortalBaseFolder.DEF.getAbsolutePath(defaultXslFile);

        Node[] parameterNodes = XmlUtil.selectNodes("parameter", parameterMappingNode);

        if (parameterNodes.length == 0) {
            generateControlException("At least one parameter mapping must be defined.");
        }

        parameterMaps = new HashMap<String, LayoutPresentationControl.ParameterMapping>();

        // Each mapping is keyed by its value attribute. A repeated value replaces the earlier
        // mapping, so the last one in the definition wins.
        for (Node parameterNode : parameterNodes) {
            String value = XmlUtil.readAttributeString("value", parameterNode);
            if (value == null || "".equals(value)) {
                generateControlException("All mappings must have a value.");
            }

            String xmlFilePath = XmlUtil.readNodeString("xmlFilePath", parameterNode);
            if (xmlFilePath == null || "".equals(xmlFilePath)) {
                generateControlException("All mappings must have a xml file path.");
            }
            String xslFilePath = XmlUtil.readNodeString("xslFilePath", parameterNode);
            // doTransform defaults to true when the node is absent.
            boolean doTransform = XmlUtil.readNodeBoolean("doTransform", parameterNode, true);
            parameterMaps.put(value, new ParameterMapping(xslFilePath, xmlFilePath, doTransform));
        }
    }

    /**
     * Does nothing when the opcaoVO request parameter is missing, empty or has no mapping, so the
     * control then renders no data.
     */
    public void setRenderData() throws PortalException {
        String parameterValue = douiContext.getRequest().getParameter(opcaoVOParameterName);

        if (parameterValue == null || "".equals(parameterValue)) {
            return;
        }

        ParameterMapping parameterMapping = parameterMaps.get(parameterValue);

        if (parameterMapping == null) {
            return;
        }

        // The xml path is resolved under the DATA folder, while xsl paths are resolved under DEF.
        File xmlFile = new File(PortalBaseFolder.DATA.getAbsolutePath(parameterMapping.xmlFilePath));

        if (!xmlFile.exists()) {
            generateControlException("The file " + parameterMapping.xmlFilePath + " doesn't exists.");
        }

        Document document = XmlUtil.getDocument(xmlFile);

        // The tipoVO request value is added to the loaded document before the transform or copy,
        // so the xsl or the raw xml can read it.
        XmlUtil.addTextNode(document.getDocumentElement(), "tipoVO", douiContext.getRequest().getParameter(tipoVOParameterName));

        if (parameterMapping.doTransform) {
            String xslFilePath = parameterMapping.xslFilePath;

            // An empty or missing xslFilePath for a mapping falls back to the default xsl checked
            // in init.
            if (xslFilePath == null || "".equals(xslFilePath)) {
                xslFilePath = this.defaultXslFile;
            } else {
                xslFilePath = PortalBaseFolder.DEF.getAbsolutePath(xslFilePath);
            }

            Transformer transformer = null;

            try {
                // The shared factory is only used to build a new Transformer for each request, and
                // each Transformer stays local to this call.
                synchronized (LayoutPresentationControl.transformerFactory) {
                    transformer = LayoutPresentationControl.transformerFactory.newTransformer(new StreamSource(new File(xslFilePath)));
                }
            } catch (Exception e1) {
                throw new ControlException(e1.getMessage(), e1);
            }

            StringWriter writer = new StringWriter();

            try {
                transformer.transform(new DOMSource(document), new StreamResult(writer));
                // The transform output is added as a text node named data, not as parsed xml. The
                // empty-string concatenation does not change it.
                XmlUtil.addTextNode(controlDefinitionNode, "data", "" + writer.toString() + "");
            } catch (Exception e) {
                generateControlException(e.getMessage());
            }
        } else {
            try {
                // Without a transform, the document itself is copied as xml nodes into the control
                // definition.
                XmlUtil.addNodeFromXmlString(this.controlDefinitionNode, XmlUtil.getXmlString(document));
            } catch (Exception e) {
                generateControlException(e.getMessage());
            }
        }
    }

    /**
     * Always throws. Callers rely on this for control flow after each failed check.
     */
    private static void generateControlException(String message) throws ControlException {
        throw new ControlException(message);
    }
}
