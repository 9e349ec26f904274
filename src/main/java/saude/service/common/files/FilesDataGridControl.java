/*
 * A data-bound control that renders a growable table of file pickers, one per row, with optional
 * add and delete buttons. It collects the attached files into one string for the process action.
 * The row count and a pending deletion travel between requests in hidden fields named after the
 * control id. loadFromRequest reads them, addGridControls builds the sub-control XML from them,
 * and setRenderData applies the deletion and writes the new count back. setSourceParameter is left
 * empty, so the control passes nothing to its source.
 */
package saude.service.common.files;

import java.util.ArrayList;
import java.util.Collection;

import lumis.doui.control.ControlContainer;
import lumis.doui.control.DataBoundControl;
import lumis.doui.control.IControl;
import lumis.doui.control.IDataControl;
import lumis.doui.control.IDataBoundControl;
import lumis.doui.processaction.IProcessActionHandler;
import lumis.doui.source.Source;
import lumis.portal.PortalException;
import lumis.util.XmlUtil;

import org.w3c.dom.Node;

import saude.doui.control.FilePickerControl;

/**
 * Auto Layout Data Grid 
 * 
 */
public class FilesDataGridControl extends DataBoundControl {

    /**
     * Current number of picker rows. It is seeded from the definition and replaced by the posted
     * numberOfRows value.
     */
    private int numberOfRows = 0;

    /**
     * Zero-based index of the row whose delete button was pressed in this request, or -1 when none
     * was.
     */
    private int deleteRow = -1;

    private boolean allowAddRows;

   	private boolean allowDeleteRows;
   	
   	private String serviceInterfaceIdFileUpload;
   	
   	/**
   	 * Posted values of the picker rows that have one, appended in row order while addGridControls
   	 * runs. Stays null when no row has a file.
   	 */
   	String xmlFiles = null;

    /** Coleção com as linhas removidas. */
    private Collection<String> rowsDeleted = new ArrayList<String>();

    protected boolean showHeader = true;

    

    /**
     * @see lumis.doui.control.BasicControl#init(org.w3c.dom.Node, lumis.doui.control.ControlContainer, lumis.doui.control.IControl)
     */
    public void init(Node controlDefinitionNode, ControlContainer controlContainer, IControl parentControl) throws PortalException {
        try {
            super.init(controlDefinitionNode, controlContainer, parentControl);

            showHeader = XmlUtil.readAttributeBoolean("showHeader", controlDefinitionNode, showHeader);
            
            // initialNumberOfRows overrides defaultNumberOfRows when both are present; with
            // neither, the grid starts with no rows.
            this.numberOfRows = XmlUtil.readAttributeInt("defaultNumberOfRows", controlDefinitionNode, 0);
            this.numberOfRows = XmlUtil.readAttributeInt("initialNumberOfRows", controlDefinitionNode, this.numberOfRows);
           
            // Add and delete buttons are on unless the definition sets these attributes to false.
            this.allowAddRows = XmlUtil.readAttributeBoolean("allowAddRows", controlDefinitionNode, true);
            this.allowDeleteRows = XmlUtil.readAttributeBoolean("allowDeleteRows", controlDefinitionNode, true);
            
            // Passed to every file picker as its searchInterfaceId.
            this.serviceInterfaceIdFileUpload = XmlUtil.readAttributeString("serviceInterfaceIdFileUpload", controlDefinitionNode);
       
        } catch (PortalException e) {
            throw e;
        } catch (Exception e) {
            // Other exceptions are wrapped under the STR_UNEXPECTED_EXCEPTION key.
            throw new PortalException("STR_UNEXPECTED_EXCEPTION", e);
        }
    }

    /**
     * @see lumis.doui.control.DataBoundControl#setValueFromSource(lumis.doui.source.Source)
     */
    protected void setValueFromSource(Source source) throws PortalException {

        // Não permite que o Valor seja substituido
        setReload(false);

        // Carrega controles de dados
        addGridControls();

        // Recarrega os controles para garantir que todos os recursos serão carregados.
        // Ex.: A coleção de anexos de cada linha da grid, quando ocorre uma postback no atributo Valor deste controle.
        reloadSubControlsRecursively(this);

        // Verifica se source !=null
        if (source == null) {
            return;
        }
    }

    /**
     * Marca para recarga todos os sub-controles de dados, recursivamente.
     */
    protected void reloadSubControlsRecursively(IControl oControl) throws PortalException {
        // Walks the control tree depth-first, so data-bound controls nested in tables and button
        // lists are flagged as well. The starting control itself is not flagged.
        for (IControl oChildControl : oControl.getChildControls()) {
            if (oChildControl instanceof IDataBoundControl) {
                ((IDataBoundControl) oChildControl).setReload(true);
            }
            reloadSubControlsRecursively(oChildControl);
        }
    }

    /**
     * @see lumis.doui.control.DataBoundControl#buildSubControls()
     */
    public void buildSubControls() throws PortalException {
        // The posted row count and deletion index must be loaded before the grid is rebuilt, since
        // addGridControls sizes the table from them.
        super.buildSubControls();
        loadFromRequest();
        
        if (douiContext.isPostback()) {
        	addGridControls();
        }
    }

	/**
     * Cria a grid de controles.
     * @throws PortalException Gerada por erro no processo. 
     */
    protected void addGridControls() throws PortalException {

        // Both button-area styles can be overridden from the control definition; the defaults set
        // only padding and margins.
        String headerButtonsAreaStyle = " style=\"" + XmlUtil.readAttributeString("headerButtonsAreaStyle", this.controlDefinitionNode, "padding:3px 0px 3px 0px;") + "\"";
        String itemButtonsAreaStyle = " style=\"" + XmlUtil.readAttributeString("itemButtonsAreaStyle", this.controlDefinitionNode, "padding:3px 0px 0px 15px;margin:0px 0px 0px 0px;") + "\"";

        StringBuilder subControls = new StringBuilder();

        subControls.append("<controls>");

        if (this.allowAddRows) {

            subControls.append("<control type=\"lum_interfaceHeaderButtons\" id=\"" + getId() + ".gridHeader\"" + headerButtonsAreaStyle + ">");
            subControls.append("<control type=\"lum_addButton\" id=\"" + getId() + ".gridAddButton\">");
            subControls.append("<onClick type=\"script\">");
            subControls.append("<script>");
            subControls.append("document.forms['");
            subControls.append(this.controlContainer.getFormName());
            subControls.append("'].elements['");
            subControls.append(getId());
            subControls.append(".numberOfRows'].value=");
            // The add button writes the next row count into the hidden field before re-rendering.
            // With 3 rows and no deletion it writes 4. While a deletion is pending it writes 3,
            // because setRenderData lowers the count to 2 before render.
            subControls.append(this.numberOfRows + (this.deleteRow == -1 ? 1 : 0));
            subControls.append(";");
            subControls.append("</script>");
            subControls.append("<noscript><!--Lumis portal script--></noscript>");
            subControls.append("</onClick>");
            subControls.append("<onClick type=\"renderAction\" destinationAnchorId=\"" + getId() + "\"/>");
            subControls.append("</control>");
            subControls.append("</control>");
        }

        subControls.append("<control type=\"lum_table\" id=\"");
        subControls.append(getId());
        subControls.append(".gridtable\">");

        // The title row appears only if at least one row remains after a pending deletion; for
        // example, 1 row with deleteRow set shows no title.
        if (((this.numberOfRows - (this.deleteRow == -1 ? 0 : 1)) > 0) && isShowHeader()) {
            subControls.append("<tr>");
            subControls.append("<td/>");
            subControls.append("<td>");
            subControls.append("<control type=\"lum_text\" text=\"" + localize("Arquivos") + "\"/>");
            subControls.append("</td>");
            subControls.append("</tr>");
        }

        // Picker ids are 1-based (id.1.anexo, id.2.anexo), while the delete script posts the
        // 0-based loop index. setRenderData therefore adds 1 when it turns deleteRow into a
        // control id.
        for (int i = 0; i < this.numberOfRows; i++) {
            subControls.append("<tr>");

            subControls.append("<td>");

            if (this.allowDeleteRows) {
                subControls.append("<control type=\"lum_buttonList\" listId=\"LumButton2\" isVertical=\"true\"" + itemButtonsAreaStyle + ">");
                subControls.append("<control type=\"lum_deleteButton\">");
                subControls.append("<onClick type=\"script\">");
                subControls.append("<script>");
                subControls.append("document.forms['" + this.controlContainer.getFormName() + "'].elements['" + getId() + ".deleteRow'].value=" + i + ";");
                subControls.append("</script>");
                subControls.append("<noscript><!--Lumis portal script--></noscript>");
                subControls.append("</onClick>");
                subControls.append("<onClick type=\"renderAction\" destinationAnchorId=\"" + getId() + "\"/>");
                subControls.append("</control>");
                subControls.append("</control>");
            }
            
            subControls.append("</td>");

            subControls.append("<td>");
            subControls.append("<control sourceId=\"none\" type=\"saude_filePicker\" deleteButton=\"false\" className=\"saude.doui.control.FilePickerControl\" id=\"" + getId() + "." + Integer.toString(i + 1) + ".anexo\" >");
            subControls.append("<searchInterfaceId>" + this.serviceInterfaceIdFileUpload + "</searchInterfaceId>");
            subControls.append("</control>");
            
            // Each picker's value is appended with no separator, so the handler receives all rows
            // as one concatenated string.
            Object xmlFile = getParameterValue(getId() + "." + Integer.toString(i + 1) + ".anexo");
            
            if (xmlFile != null) {
            	
	            if (this.xmlFiles == null) {
	            	this.xmlFiles = getParameterValue(getId() + "." + Integer.toString(i + 1) + ".anexo").toString();
	            
	            } else {
	            	this.xmlFiles += getParameterValue(getId() + "." + Integer.toString(i + 1) + ".anexo").toString();
	            }
            }
            
            subControls.append("</td>");

            subControls.append("</tr>");
        }

        subControls.append("</control>");
        subControls.append("</controls>");

        appendSubControls(subControls.toString());

    }

    /**
     * @see lumis.doui.control.DataBoundControl#loadFromRequest()
     */
    public void loadFromRequest() throws PortalException {

        super.loadFromRequest();

        // A non-numeric hidden value makes Integer.parseInt throw NumberFormatException. If the
        // field is absent, the count from init and the deleteRow value of -1 stay.
        String sNumberOfRows = this.douiContext.getRequest().getParameter(getId() + ".numberOfRows");
        if (sNumberOfRows != null) {
            this.numberOfRows = Integer.parseInt(sNumberOfRows);
        }

        String sDeleteRow = this.douiContext.getRequest().getParameter(getId() + ".deleteRow");
        if (sDeleteRow != null) {
            this.deleteRow = Integer.parseInt(sDeleteRow);
        }

        // Adiciona as linhas deletadas na coleção para que posteriormente o sub controle daquelas linhas seja removidas.
        String[] rowsDeleted = this.douiContext.getRequest().getParameterValues(getId() + ".rowsDeleted");
        if (rowsDeleted != null) {
            for (String rowDeleted : rowsDeleted) {
                this.rowsDeleted.add(rowDeleted);
            }
        }

    }

    /**
     * Remove a linha excluída e atualiza o contador de linhas.
     */
    public void setRenderData() throws PortalException {

        // Se deve deletar uma atualiza a referência no sub-controle
        if (this.deleteRow != -1) {

            // copia o arquivo de cada linha seguinte para a anterior, a partir da linha excluída
            for (int i = this.deleteRow; i < this.numberOfRows - 1; i++) {
                // Moves each following row's file and display name up by one, starting at the
                // deleted row. With 3 rows and deleteRow 0, row 1 takes row 2's file and row 2
                // takes row 3's, so the last row is left as a copy and is then removed.
                IDataControl curControl = (IDataControl) this.controlContainer.getControlById(getId() + "." + Integer.toString(i + 1) + ".anexo");
                IDataControl nextControl = (IDataControl) this.controlContainer.getControlById(getId() + "." + Integer.toString(i + 2) + ".anexo");
                curControl.setValue(nextControl.getValue());
                ((FilePickerControl) curControl).setDisplayName(((FilePickerControl) nextControl).getDisplayName());
            }

            // The last picker, id.N.anexo for N rows, is detached from its parent and the last row
            // node of the table definition is dropped. The grid therefore always shrinks from the
            // bottom, whichever row was deleted.
            String curAutoLayoutFieldControlId = new StringBuilder().append(getId()).append(".").append(Integer.toString(this.numberOfRows)).append(".").append("anexo").toString();

            IControl curAutoLayoutControl = this.controlContainer.getControlById(curAutoLayoutFieldControlId);
            curAutoLayoutControl.getParentControl().removeChild(curAutoLayoutControl);

            Node tableNode = XmlUtil.selectSingleNode(".//control[@id='" + getId() + ".gridtable']", this.controlDefinitionNode);
            Node childRowNode = tableNode.getLastChild();

            // The count drops only when a row node was removed, which keeps numberOfRows in step
            // with the table definition.
            if (childRowNode != null) {
                childRowNode.getParentNode().removeChild(childRowNode);
                this.numberOfRows--;
            }
        }

        // The parent render data runs after the deletion, so it sees the reduced set of controls.
        // The new count is then written under data/numberOfRows in the definition.
        super.setRenderData();

        // Atualiza contador de linhas
        XmlUtil.addTextNode(this.controlDefinitionNode, "data", "numberOfRows", Integer.toString(this.numberOfRows));

        XmlUtil.selectSingleNode("data", this.controlDefinitionNode);

    }

    /**
     * @see lumis.doui.control.IDataBoundControl#setProcessActionHandlerParameters(lumis.doui.processaction.IProcessActionHandler)
     */
    public void setProcessActionHandlerParameters(IProcessActionHandler processActionHandler) throws PortalException {

        // Repassa os arquivos anexados ao controlador.
    	if (xmlFiles != null) {
    		// The handler receives the concatenated files under id.xmlFiles; with no file attached
    		// the parameter is not set at all.
    		processActionHandler.setParameter(getId() + ".xmlFiles", xmlFiles);
    	}
        
    }

    /**
     * @see lumis.doui.control.IDataBoundControl#setSourceParameter(lumis.doui.source.Source, java.lang.String)
     */
    protected void setSourceParameter(Source source, String sKey) throws PortalException {

        // Não defini o valor no source.
    }
       
    /**
     * Also read by addGridControls, so turning it off hides the title row even when rows exist.
     */
    public boolean isShowHeader() {
		return this.showHeader;
	}

	public void setShowHeader(boolean showHeader) {
		this.showHeader = showHeader;
	}

	public boolean isAllowAddRows() {
		return allowAddRows;
	}

	public void setAllowAddRows(boolean allowAddRows) {
		this.allowAddRows = allowAddRows;
	}

	public boolean isAllowDeleteRows() {
		return allowDeleteRows;
	}

	public void setAllowDeleteRows(boolean allowDeleteRows) {
		this.allowDeleteRows = allowDeleteRows;
	}

	

}
