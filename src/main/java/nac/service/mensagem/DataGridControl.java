/*
 * Data-bound grid control that generates its child controls as an XML string. It renders an
 * optional add button, then a table with a header row and one row per item, each cell an
 * AutoLayoutFieldControl bound to one source field at that row. The row count comes from control
 * attributes, a separate source, the bound data, or the hidden numberOfRows field that the add
 * button's script posts back. A delete click posts deleteRow, which setRenderData applies by
 * shifting values up and dropping the last row. It records the deleted primary keys, writes
 * numberOfRows and rowsDeleted to the data node, and hands both to the process action handler.
 */
package nac.service.mensagem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import lumis.doui.control.ControlContainer;
import lumis.doui.control.DataBoundControl;
import lumis.doui.control.IControl;
import lumis.doui.control.IDataBoundControl;
import lumis.doui.control.datagrid.DataGridControlField;
import lumis.doui.control.datagrid.DataGridControlFieldTabularSourceFieldWrapper;
import lumis.doui.control.datagrid.IDataGridControlField;
import lumis.doui.processaction.IProcessActionHandler;
import lumis.doui.source.Source;
import lumis.doui.source.TabularData;
import lumis.doui.source.TabularSource;
import lumis.doui.source.field.ITabularSourceField;
import lumis.portal.PortalException;
import lumis.util.XmlUtil;

import org.w3c.dom.Node;

/**
 * control.datagrid
 * Representacao de um datagrid de controles de campo de apresentacao. Oferecer
 * controles de datagrid associados a uma source.
 */
public class DataGridControl extends DataBoundControl<TabularSource<ITabularSourceField>> {

   /**
    * Count of data rows the grid renders. It starts at zero and is overwritten in order by init,
    * setValueFromSource and loadFromRequest, then decremented by setRenderData after a delete.
    */
   private int numberOfRows = 0;
   /**
    * Zero-based index of the row whose delete button was clicked, read from the request; -1 means
    * no delete is pending.
    */
   private int deleteRow = -1;

   private boolean allowAddRows;
   private boolean allowDeleteRows;
   private boolean updateHidden;

   /**
    * Primary key values of deleted rows, accumulated from the posted rowsDeleted values and from
    * the delete applied in setRenderData.
    */
   private Collection<String> rowsDeleted = new ArrayList<String>();

   protected boolean showHeader = true;

   /**
    * Reads the grid options from the control definition's attributes after the base class
    * initializes.
    */
   @Override
   public void init(Node controlDefinitionNode, ControlContainer controlContainer,
         IControl parentControl) throws PortalException {
      try {
         super.init(controlDefinitionNode, controlContainer, parentControl);
         showHeader = XmlUtil.readAttributeBoolean("showHeader", controlDefinitionNode, showHeader);
         numberOfRows = XmlUtil.readAttributeInt("defaultNumberOfRows", controlDefinitionNode, 0);
         // initialNumberOfRows overrides defaultNumberOfRows, which itself defaults to 0: with
         // default 3 and no initial value the grid starts with 3 rows.
         numberOfRows = XmlUtil.readAttributeInt("initialNumberOfRows", controlDefinitionNode, numberOfRows);

         allowAddRows = XmlUtil.readAttributeBoolean("allowAddRows", controlDefinitionNode, true);
         allowDeleteRows = XmlUtil.readAttributeBoolean("allowDeleteRows", controlDefinitionNode, true);
         updateHidden = XmlUtil.readAttributeBoolean("updateHidden", controlDefinitionNode, false);
      } catch (PortalException e) {
         // PortalException passes through unchanged; any other exception is wrapped under the
         // STR_UNEXPECTED_EXCEPTION message key.
         throw e;
      } catch (Exception e) {
         throw new PortalException("STR_UNEXPECTED_EXCEPTION", e);
      }
   }



   /**
    * First-load path: fixes the row count, builds the grid, then marks all child data-bound
    * controls for reload so they read their row values.
    */
   @Override
   @SuppressWarnings("unchecked")
   protected void setValueFromSource(TabularSource<ITabularSourceField> source) throws PortalException {
      setReload(false);
      if (source == null) {
         return;
      }
      // A child element named initialNumberOfRows, unlike the attribute read in init, names a
      // source that is forced to load; its row count becomes the grid size.
      Node initialNumberOfRowsNode = XmlUtil.selectSingleNode("initialNumberOfRows", controlDefinitionNode);
      if (initialNumberOfRowsNode != null) {
         String initialNumberOfRowsSourceId = XmlUtil.readNodeString("sourceId",initialNumberOfRowsNode);
         Source<?> initialNumberOfRowsSource = douiContext.getSourceContainer().getSourceById(initialNumberOfRowsSourceId);
         initialNumberOfRowsSource.setLoad(true);
         initialNumberOfRowsSource.load();
         numberOfRows = ((TabularData)initialNumberOfRowsSource.getData()).size();
      }
      else{
         // Otherwise the count from init is kept unless the bound data has rows. For example, init
         // 2 with 5 data rows gives 5, and init 2 with 0 data rows stays 2.
         TabularData data = source.getData();
         if (data instanceof TabularData) {
            TabularData tabularData = data;
            if (tabularData.getRows().size() > 0) {
               numberOfRows = tabularData.getRows().size();
            }
         }

      }
      addGridControls();
      reloadSubControlsRecursively(this);
   }



   protected void setSourceParameter(Source source, String parameterName) throws PortalException {
      // nenhum parametro e repassado para a source
   }


   /**
    * Marca todos os subcontroles vinculados a dados para recarga.
    */
   protected void reloadSubControlsRecursively(IControl currentControl) throws PortalException {
      // Walks the control tree depth first, flagging every data-bound descendant and not only
      // direct children.
      for (IControl childControl : currentControl.getChildControls()) {
         if (childControl instanceof IDataBoundControl) {
            ((IDataBoundControl) childControl).setReload(true);
         }
         reloadSubControlsRecursively(childControl);
      }
   }


   /**
    * Order matters: loadFromRequest must run before addGridControls so a postback rebuilds the
    * grid with the posted row count and pending deleteRow. Without a postback, the grid is built
    * in setValueFromSource instead.
    */
   public void buildSubControls() throws PortalException {
      super.buildSubControls();
      loadFromRequest();
      if (douiContext.isPostback()) {
         addGridControls();
      }
   }

   /**
    * Emits the add button, the table, the header and the rows as one XML string and appends them
    * as child controls of this grid.
    */
   protected void addGridControls() throws PortalException {
      String headerButtonsAreaStyle = " style=\"" + XmlUtil.readAttributeString("headerButtonsAreaStyle", controlDefinitionNode, "padding:3px 0px 3px 0px;") + "\"";
      String itemButtonsAreaStyle = " style=\"" + XmlUtil.readAttributeString("itemButtonsAreaStyle", controlDefinitionNode, "padding:3px 0px 0px 15px;margin:0px 0px 0px 0px;") + "\"";
      StringBuilder subControls = new StringBuilder();

      subControls.append("<controls>");
      if (allowAddRows) {
         subControls.append("<control type=\"lum_interfaceHeaderButtons\" id=\"" + getId() + ".gridHeader\"" + headerButtonsAreaStyle + ">");
         subControls.append("<control type=\"lum_addButton\" id=\"" + getId() + ".gridAddButton\">");
         subControls.append("<onClick type=\"script\">");
         subControls.append("<script>");
         subControls.append("document.forms['");
         subControls.append(controlContainer.getFormName());
         subControls.append("'].elements['");
         subControls.append(getId());
         subControls.append(".numberOfRows'].value=");
         // The add script posts numberOfRows + 1 when no delete is pending, and the unchanged
         // count when one is, because setRenderData removes a row afterwards. For example, with 3
         // rows and a pending delete, the grid ends with 2 and adding posts 3.
         subControls.append(numberOfRows + (deleteRow == -1 ? 1 : 0));
         subControls.append(";");
         if (updateHidden) {
            subControls.append("updateInputHidden();");
         }
         subControls.append("</script><noscript>Lumis portal script</noscript>");
         subControls.append("</onClick>");
         // After the script sets the hidden field, a render action re-renders this control, so the
         // next buildSubControls sees the new count.
         subControls.append("<onClick type=\"renderAction\" destinationAnchorId=\"" + getId() + "\"/>");
         subControls.append("</control>");
         subControls.append("</control>");
      }

      subControls.append("<control type=\"lum_table\" id=\"");
      subControls.append(getId());
      subControls.append(".gridtable\">");

      // Columns come from the field list in the control definition; when it declares none, every
      // field of the tabular source is used.
      List<IDataGridControlField> gridFields = DataGridControlField.getFields(controlDefinitionNode);
      if ( gridFields.size()== 0){
         gridFields = DataGridControlFieldTabularSourceFieldWrapper.getFields(((TabularSource)getSource()).getFields());
      }
      
      // header
      if ((numberOfRows - (deleteRow == -1 ? 0 : 1)>0) && isShowHeader()) {
         subControls.append("<tr>");
         subControls.append("<td/>");
         for (IDataGridControlField gridField : gridFields) {
            if (gridField.display() || gridField.isPrimaryKey()) {
               subControls.append("<td>");
               // Primary-key columns get an empty header cell but still render an input in every
               // row, so their values post back for deletion tracking.
               if(!gridField.isPrimaryKey()) {
                  subControls.append("<control type=\"lum_text\" text=\"" + localize(gridField.getName()) + "\"/>");
               }
               subControls.append("</td>");
            }
         }
         subControls.append("</tr>");
      }

      // linhas
      for (int i = 0; i < numberOfRows; i++) {
         subControls.append("<tr>");

         subControls.append("<td>");
         if (allowDeleteRows) {
            subControls.append("<control type=\"lum_buttonList\" listId=\"LumButton2\" isVertical=\"true\"" + itemButtonsAreaStyle + ">");
            subControls.append("<control type=\"lum_deleteButton\">");
            subControls.append("<onClick type=\"script\">");
            subControls.append("<script>");
            // Each delete script writes its zero-based row index i into the hidden deleteRow
            // field.
            subControls.append("document.forms['" + controlContainer.getFormName()
                  + "'].elements['" + getId() + ".deleteRow'].value="
                  + i + ";");
            if (updateHidden) {
               subControls.append("updateInputHidden();");
            }
            subControls.append("</script><noscript>Lumis portal script</noscript>");
            subControls.append("</onClick>");
            subControls.append("<onClick type=\"renderAction\" destinationAnchorId=\""
                  + getId() + "\"/>");
            subControls.append("</control>");
            subControls.append("</control>");
         }
         subControls.append("</td>");

         for (IDataGridControlField gridField : gridFields) {
            if (gridField.display() || gridField.isPrimaryKey()) {
               subControls.append("<td>");
               String curDataId = gridField.getId();
               // Cell ids take the form gridId_row_field, with a one-based row that matches
               // dataRow. AutoLayoutFieldControl appends "_auto__" plus the field id, so grid
               // "usuariosGrid", row 3, field "usu" posts "usuariosGrid_3_usu_auto__usu", the name
               // the message handlers scan for.
               subControls.append("<control sourceId=\"" + ((TabularSource) getSource()).getId()
                     + "\" type=\"lum_autoLayoutField\" dataRow=\""
                     + Integer.toString(i + 1)
                     + "\" id=\"" + getId() + "_" + Integer.toString(i + 1) + "_" + curDataId
                     + "\" dataId=\"" + curDataId
                     + "\" className=\"nac.service.mensagem.AutoLayoutFieldControl\" />");
               subControls.append("</td>");
            }
         }
         subControls.append("</tr>");
      }

      subControls.append("</control>");
      subControls.append("</controls>");
      appendSubControls(subControls.toString());
   }

   /**
    * Posted numberOfRows and deleteRow override the current values; a non-numeric value makes
    * Integer.parseInt throw NumberFormatException.
    */
   @Override
   public void loadFromRequest() throws PortalException {
      super.loadFromRequest();
      String numRows = douiContext.getRequest().getParameter(getId() + ".numberOfRows");
      if (numRows != null)
         numberOfRows = Integer.parseInt(numRows);
      String delRow = douiContext.getRequest().getParameter(getId() + ".deleteRow");
      if (delRow != null)
         deleteRow = Integer.parseInt(delRow);
      // Keys deleted on earlier postbacks come back through the rowsDeleted parameter, because
      // setRenderData writes them into the data node on each render.
      String[] rowsDeletedParam = douiContext.getRequest().getParameterValues(getId() + ".rowsDeleted");
      if (rowsDeletedParam != null) {
         for (String rowDeletedParam : rowsDeletedParam) {
            rowsDeleted.add(rowDeletedParam);
         }
      }
   }

   /**
    * Applies a pending delete before rendering, then publishes the row count and the deleted keys
    * in the control's data node.
    */
   public void setRenderData() throws PortalException {
      super.setRenderData();
      if (deleteRow != -1) {
         List<IDataGridControlField> gridFields = DataGridControlField.getFields(controlDefinitionNode); 
         if(gridFields.size()== 0){
            gridFields = DataGridControlFieldTabularSourceFieldWrapper.getFields(((TabularSource)getSource()).getFields());
         }
         for(IDataGridControlField gridField : gridFields){
            // Only the first primary-key field is read; its value in the deleted row, if not null,
            // is recorded in rowsDeleted, and the loop stops there.
            if(gridField.isPrimaryKey()){
               String pkAutoLayoutFieldControlId = getId() + "_"
               + Integer.toString(deleteRow + 1) + "_"
               + gridField.getId();  
               AutoLayoutFieldControl pkAutoLayoutFieldControl = (AutoLayoutFieldControl) controlContainer.getControlById(pkAutoLayoutFieldControlId);
               String primaryKeyValue = (String) pkAutoLayoutFieldControl.getFieldControlValue();
               if(primaryKeyValue != null){
                  rowsDeleted.add(primaryKeyValue);
               }
               break;
            }
         }

         // copy next to current
         for (int i = deleteRow; i < numberOfRows - 1; i++) {
            for (IDataGridControlField gridField : gridFields) {
               if (gridField.display() || gridField.isPrimaryKey()) {
                  String curDataId = gridField.getId();
                  String curAutoLayoutFieldControlId = getId() + "_"
                  + Integer.toString(i + 1) + "_" + curDataId;
                  String nextAutoLayoutFieldControlId = getId() + "_"
                  + Integer.toString(i + 2) + "_" + curDataId;
                  AutoLayoutFieldControl curAutoLayoutFieldControl = (AutoLayoutFieldControl) controlContainer.getControlById(curAutoLayoutFieldControlId);
                  AutoLayoutFieldControl nextAutoLayoutFieldControl = (AutoLayoutFieldControl) controlContainer.getControlById(nextAutoLayoutFieldControlId);
                  curAutoLayoutFieldControl.setFieldControlValue(nextAutoLayoutFieldControl.getFieldControlValue());
               }
            }
         }
         // Removes the field controls of the last one-based row, numberOfRows, from their parent,
         // since its values now live one row higher.
         for (IDataGridControlField gridField : gridFields) {
            if (gridField.display() || gridField.isPrimaryKey()) {
               String curDataId = gridField.getId();
               String curAutoLayoutFieldControlId = getId() + "_"
               + Integer.toString(numberOfRows) + "_" + curDataId;
               AutoLayoutFieldControl curAutoLayoutFieldControl = (AutoLayoutFieldControl) controlContainer.getControlById(curAutoLayoutFieldControlId);
               curAutoLayoutFieldControl.getParentControl().removeChild(curAutoLayoutFieldControl);
            }
         }

         // remove a ultima linha da tabela
         Node tableNode = XmlUtil.selectSingleNode("control[@id='" + getId() + ".gridtable']", controlDefinitionNode);
         Node childRowNode = tableNode.getLastChild();
         if (childRowNode != null) {
            childRowNode.getParentNode().removeChild(childRowNode);
            numberOfRows--;
         }
      }

      // Publishes the final count and each deleted key as a primaryKey element, so they post back
      // on the next request.
      XmlUtil.addTextNode(controlDefinitionNode, "data", "numberOfRows", Integer.toString(numberOfRows));
      Node dataNode = XmlUtil.selectSingleNode("data", controlDefinitionNode);
      Node rowsDeletedNode = XmlUtil.addNode(dataNode, "rowsDeleted");
      for (String rowDeleted : rowsDeleted) {
         XmlUtil.addTextNode(rowsDeletedNode, "primaryKey", rowDeleted);

      }
   }


   /**
    * The process action handler receives the final row count and the accumulated deleted primary
    * keys under names prefixed with this control's id.
    */
   public void setProcessActionHandlerParameters(IProcessActionHandler processActionHandler) throws PortalException {
      processActionHandler.setParameter(getId() + ".numberOfRows", numberOfRows);
      processActionHandler.setParameter(getId() + ".rowsDeleted", rowsDeleted);
   }

   public boolean isShowHeader() {
      return showHeader;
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


   public void setAllowDeleteRows(boolean allowDeleteRow) {
      this.allowDeleteRows = allowDeleteRow;
   }
}
