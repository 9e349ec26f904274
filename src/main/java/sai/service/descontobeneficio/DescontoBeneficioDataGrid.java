package sai.service.descontobeneficio;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import lumis.doui.control.DataControl;
import lumis.doui.control.datagrid.DataGridControl;
import lumis.doui.control.datagrid.DataGridControlField;
import lumis.doui.control.datagrid.DataGridControlFieldTabularSourceFieldWrapper;
import lumis.doui.control.datagrid.IDataGridControlField;
import lumis.doui.source.ISourceData;
import lumis.doui.source.Source;
import lumis.doui.source.TabularData;
import lumis.portal.PortalException;
import lumis.portal.UnexpectedException;
import lumis.util.XmlUtil;

public class DescontoBeneficioDataGrid extends DataGridControl {

    /**
     * Mirror of the base class's private numberOfRows, updated wherever that field is read or set
     * here, and used as the number of rows built in addGridControls.
     */
    protected int numeroLinhas = 0;
    /**
     * Set only when the request asked for all states; it makes addGridControls write the state
     * list into the rows after they are built.
     */
    protected boolean todosEstados = false; 
    
    @Override
    public void loadFromRequest() throws PortalException {
        // The base class loads the request first, so numberOfRows already holds the submitted
        // count when it is read below.
        super.loadFromRequest();

        /*
         * Será necessário obter a quantidade de linhas anterior, portanto
         * recebemos acesso ao campo que controla essa informação
         */
        try {
        	Field field = DataGridControl.class.getDeclaredField("numberOfRows");
        	field.setAccessible(true);
        	numeroLinhas = field.getInt(this);
        	
        	if (("1").equals(this.douiContext.getRequest().getParameter("todosEstados"))) {
        		// Both the base field and the mirror are set, so the base control and the row loop
        		// here agree on 27 rows, one for each entry in listUFs.
        		field.set(this, 27);
        		numeroLinhas = 27;
        		todosEstados = true;
        	}
        } catch (IllegalAccessException e) {
            throw new PortalException("STR_UNEXPECTED_EXCEPTION", e);
        } catch (NoSuchFieldException e) {
            throw new PortalException("STR_UNEXPECTED_EXCEPTION", e);
        }
    }
     
    protected void setValueFromSource(Source source) throws PortalException {
    	// A null source returns before any sub-controls are built.
    	setReload(false);
        if (source == null){
            return;
        }
        
        // Altera o número de linhas de exibição
        ISourceData data = source.getData();
        if (data instanceof TabularData) {
            TabularData tabularData = (TabularData)data;
            // The row count follows the data only when there is at least one row; with no rows,
            // the count taken from the request stays.
            if (tabularData.getRows().size() > 0) {
                try {
                    Field field = DataGridControl.class.getDeclaredField("numberOfRows");
                    field.setAccessible(true);
                    field.set(this, tabularData.getRows().size());
                    numeroLinhas = tabularData.getRows().size();
                } catch (IllegalAccessException e) {
                    throw new PortalException("STR_UNEXPECTED_EXCEPTION", e);
                } catch (NoSuchFieldException e) {
                    throw new PortalException("STR_UNEXPECTED_EXCEPTION", e);
                }
            }
        }
        // Sub-controls are built only after the row count is final, then reloaded recursively.
        addGridControls();
        
        super.reloadSubControlsRecursively(this);
    }
    
    /**
     * Construção manual dos controles da tabela.
     *
     */
    @SuppressWarnings("unchecked")
    protected void addGridControls() throws PortalException {
    	
    	// Siglas das 27 UFs
    	ArrayList<String> listUFs = new ArrayList<String>();
    	// The 27 abbreviations in alphabetical order; in all-states mode row i+1 receives
    	// listUFs.get(i), so the list must hold at least as many entries as numeroLinhas.
    	listUFs.add("AC");
    	listUFs.add("AL");
    	listUFs.add("AM");
    	listUFs.add("AP");
    	listUFs.add("BA");
    	listUFs.add("CE");
    	listUFs.add("DF");
    	listUFs.add("ES");
    	listUFs.add("GO");
    	listUFs.add("MA");
    	listUFs.add("MG");
    	listUFs.add("MS");
    	listUFs.add("MT");
    	listUFs.add("PA");
    	listUFs.add("PB");
    	listUFs.add("PE");
    	listUFs.add("PI");
    	listUFs.add("PR");
    	listUFs.add("RJ");
    	listUFs.add("RN");
    	listUFs.add("RO");
    	listUFs.add("RR");
    	listUFs.add("RS");
    	listUFs.add("SC");
    	listUFs.add("SE");
    	listUFs.add("SP");
    	listUFs.add("TO");
    	
        try {
            // Button-area styles come from the control definition's headerButtonsAreaStyle and
            // itemButtonsAreaStyle attributes, with these inline defaults when an attribute is
            // absent.
            String headerButtonsAreaStyle = " style=\"" + XmlUtil.readAttributeString("headerButtonsAreaStyle", controlDefinitionNode, "padding:3px 0px 3px 0px;") + "\"";
            String itemButtonsAreaStyle = " style=\"" + XmlUtil.readAttributeString("itemButtonsAreaStyle", controlDefinitionNode, "padding:3px 0px 0px 15px;margin:0px 0px 0px 0px;") + "\"";

            Field fieldDeleteRow = DataGridControl.class.getDeclaredField("deleteRow");
            fieldDeleteRow.setAccessible(true);
            // The base class's private deleteRow value, which each delete button's script below
            // sets to its row index; the code here treats -1 as no deletion.
            int deleteRow = fieldDeleteRow.getInt(this);
            
            List<IDataGridControlField> gridFields;

            StringBuilder subControls = new StringBuilder();
            subControls.append("<controls>");

            subControls.append("<control type=\"lum_interfaceHeaderButtons\" id=\"" + getId() + ".gridHeader\"" + headerButtonsAreaStyle + ">");

            /* Adiciona linha */
            subControls.append("<control type=\"lum_addButton\" id=\"" + getId() + ".gridAddButton\">");
            subControls.append("<onClick type=\"script\">");
            subControls.append("<script>");
            subControls.append("document.forms['");
            subControls.append(controlContainer.getFormName());
            subControls.append("'].elements['");
            subControls.append(getId());
            subControls.append(".numberOfRows'].value=");
            // The add button's script writes the new row count into the hidden numberOfRows field:
            // with 3 rows and deleteRow -1 it writes 4, while with a deletion pending it writes
            // the current count unchanged.
            subControls.append(numeroLinhas + ((deleteRow == -1) ? 1 : 0));
            subControls.append(";");
            subControls.append("</script>");
            subControls.append("</onClick>");
            subControls.append("<onClick type=\"renderAction\" destinationAnchorId=\"" + getId() + "\"/>");
            subControls.append("</control>");
            
            /* Adiciona todos Estados */
            
            subControls.append("<control type=\"lum_button\"  id=\"addTodosEstados\" text=\"Adicionar Todos Estados\">");
            subControls.append("<image>lumis/portal/client/images/Add.gif</image>");
            subControls.append("<onClick type=\"script\">");
            subControls.append("<script>");
            subControls.append("document.getElementById('todosEstados').value='1';");       
            subControls.append("</script>");
            subControls.append("</onClick>");
            subControls.append("<onClick type=\"renderAction\" />");
            subControls.append("</control>");
            
            
            subControls.append("</control>");

            /* Adiciona tabela */
            subControls.append("<control type=\"lum_table\" id=\"");
            subControls.append(getId());
            subControls.append(".gridtable\">");

            // Columns come from the control definition's field list, falling back to all fields of
            // the source when the definition lists none.
            gridFields = DataGridControlField.getFields(this.controlDefinitionNode);
            if (gridFields.size() == 0) {
                gridFields = DataGridControlFieldTabularSourceFieldWrapper.getFields(getSource().getFields());
            }

            // The header row is written only when at least one row would remain: with 1 row and a
            // deletion pending, 1 - 1 = 0, so no header appears.
            if ((numeroLinhas - ((deleteRow == -1) ? 0 : 1))> 0) {
                if (isShowHeader()) {
                    subControls.append("<tr>");

                    /*
                     * Esta primeira coluna é vazia, pois apenas servirá para
                     * conter os botões de cada linha.
                     */
                    subControls.append("<td/>");

                    for (IDataGridControlField gridField : gridFields) {
                        // Hidden fields are skipped unless they are primary keys; a primary-key
                        // column gets a cell without a title, matching the cell it gets in each
                        // body row.
                        if (!gridField.display() && !gridField.isPrimaryKey()) {
                            continue;
                        }

                        subControls.append("<td>");
                        if (!gridField.isPrimaryKey()) {
                            subControls.append("<control type=\"lum_text\" text=\"" + localize(gridField.getName()) + "\"/>");
                        }
                        subControls.append("</td>");
                    }

                    subControls.append("</tr>");
                }
            }

            for (int i = 0; i < numeroLinhas; i++) {
                subControls.append("<tr>");

                /* Montagem dos botões */
                subControls.append("<td>");
                // Each row starts with a button cell whose delete button stores the zero-based
                // index i in the deleteRow field and re-renders the grid.
                subControls.append("<control type=\"lum_buttonList\" listId=\"LumButton2\" isVertical=\"true\"" + itemButtonsAreaStyle + ">");
                /* Remove linha */
                subControls.append("<control type=\"lum_deleteButton\">");
                
                subControls.append("<onClick type=\"script\">");
                subControls.append("<script>");
                subControls.append("document.forms['" + controlContainer.getFormName() + "'].elements['" + getId() + ".deleteRow'].value=" + i + ";");
                subControls.append("</script>");
                subControls.append("</onClick>");
                subControls.append("<onClick type=\"renderAction\" destinationAnchorId=\"" + getId() + "\"/>");
                subControls.append("</control>");
                subControls.append("</control>");
                subControls.append("</td>");

                /* Montagem do corpo da tabela */
                for (IDataGridControlField gridField : gridFields) {
                    if (!gridField.display() && !gridField.isPrimaryKey()) {
                        continue;
                    }

                    subControls.append("<td>");

                    String curDataId = gridField.getId();
                    // Data rows are one-based: loop index i maps to dataRow i+1 and to a control
                    // id of the form getId() + "." + (i+1) + "." + fieldId, so i = 2 with field
                    // SIG_UF gives ".3.SIG_UF".
                    subControls.append("<control sourceId=\"" + getSource().getId() + "\" type=\"lum_autoLayoutField\" dataRow=\"" + Integer.toString(i + 1) + "\" id=\"" + getId() + "."
                            + Integer.toString(i + 1) + "." + curDataId + "\" " + "dataId=\"" + curDataId + "\" value=\"RJ\" />");
                    
                    subControls.append("</td>");
                }

                subControls.append("</tr>");
            }

            subControls.append("</control>");
            subControls.append("</controls>");
            appendSubControls(subControls.toString());
            
            // Must run after appendSubControls, since the controls looked up here are only
            // available once appended; row i+1's SIG_UF control gets listUFs.get(i), so row 1 gets
            // "AC" and row 27 gets "TO".
            if (todosEstados) {
	            for (int i = 0; i < numeroLinhas; i++) {
	            	DataControl auxControl = ((DataControl)controlContainer.getControlById ( getId()+"." +Integer.toString(i + 1) +".SIG_UF.auto_SIG_UF"));
	            	auxControl.setValue(listUFs.get(i));
	            }
            }
        } catch (PortalException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException(e);
        }
    }
}
