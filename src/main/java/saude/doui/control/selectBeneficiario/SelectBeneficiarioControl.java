/*
 * Builds a composite beneficiary-selection control. On init it defaults the trim attribute and
 * subscribes to its data source. When sub-controls are built it appends an OK button, a
 * formatted-code text field, hidden fields and a fault-error control, each bound to
 * selectBeneficiarioSource. At render time it writes its current value into the definition XML.
 */
package saude.doui.control.selectBeneficiario;

import java.util.Observable;

import lumis.doui.control.ControlContainer;
import lumis.doui.control.DataBoundControl;
import lumis.doui.control.IControl;
import lumis.portal.PortalException;
import lumis.util.XmlUtil;

import org.w3c.dom.Node;

public class SelectBeneficiarioControl extends DataBoundControl {

	@Override
	public void init(Node controlDefinitionNode,ControlContainer controlContainer, IControl parentControl) throws PortalException {
		super.init(controlDefinitionNode,controlContainer, parentControl);
		// Runs after super.init, so the default trim=true is added only when the definition omits
		// trim, and only code reading the node afterwards sees it; an explicit trim value is kept.
		if (XmlUtil.readAttributeString("trim", controlDefinitionNode) ==null )
			XmlUtil.addNodeAttr(controlDefinitionNode,"trim","true");
		// The cast needs the source to be a java.util.Observable or it fails with
		// ClassCastException; with no source, no observer is registered.
		if (getSource()!=null)
			((Observable)this.getSource()).addObserver(this);
	}

	@Override
	public void setRenderData() throws PortalException {
		super.setRenderData();
		// A null value writes no value node, so an empty selection leaves the data unchanged;
		// otherwise the value's toString form is used.
		if( getValue() != null )
			XmlUtil.addTextNode(controlDefinitionNode, "data", "value", getValue().toString());
	}

	@Override
	public void buildSubControls() throws PortalException {
		super.buildSubControls();
		StringBuilder subControls = new StringBuilder();
		subControls.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		subControls.append("<controls>");
		// Each child id is prefixed with this control's id, so with id sel the button becomes
		// sel.btOk, keeping ids distinct when several of these controls share a page.
		subControls.append("<control type=\"lum_button\" text=\"Ok\" id=\"" + this.getId() + ".btOk\">");
		subControls.append("<onClick type=\"renderAction\" />");
		subControls.append("</control>");
		// Each child below reads one field of selectBeneficiarioSource by dataId; only
		// codigoBeneficiarioFormatado is visible text, and the other nine fields are hidden
		// inputs.
		subControls.append("<control type=\"lum_inputHidden\" sourceId=\"selectBeneficiarioSource\" id=\"" + this.getId() + ".nomeBeneficiario\" dataId=\"nomeBeneficiario\" />");
		subControls.append("<control type=\"lum_text\" \t\t  sourceId=\"selectBeneficiarioSource\" id=\"" + this.getId() + ".codigoBeneficiarioFormatado\" dataId=\"codigoBeneficiarioFormatado\" />");
		subControls.append("<control type=\"lum_inputHidden\" sourceId=\"selectBeneficiarioSource\" id=\"" + this.getId() + ".codigoBeneficiario\" dataId=\"codigoBeneficiario\" />");
		subControls.append("<control type=\"lum_inputHidden\" sourceId=\"selectBeneficiarioSource\" id=\"" + this.getId() + ".nomePlano\" dataId=\"nomePlano\" />");
		subControls.append("<control type=\"lum_inputHidden\" sourceId=\"selectBeneficiarioSource\" id=\"" + this.getId() + ".codigoProduto\" dataId=\"codigoProduto\" />");
		subControls.append("<control type=\"lum_inputHidden\" sourceId=\"selectBeneficiarioSource\" id=\"" + this.getId() + ".carenciaProduto\" dataId=\"carenciaProduto\" />");
		subControls.append("<control type=\"lum_inputHidden\" sourceId=\"selectBeneficiarioSource\" id=\"" + this.getId() + ".nomeEmpresa\" dataId=\"nomeEmpresa\" />");
		subControls.append("<control type=\"lum_inputHidden\" sourceId=\"selectBeneficiarioSource\" id=\"" + this.getId() + ".nomeProduto\" dataId=\"nomeProduto\" />");
		subControls.append("<control type=\"lum_inputHidden\" sourceId=\"selectBeneficiarioSource\" id=\"" + this.getId() + ".situacaoEmpresa\" dataId=\"situacaoEmpresa\" />");
		subControls.append("<control type=\"lum_inputHidden\" sourceId=\"selectBeneficiarioSource\" id=\"" + this.getId() + ".situacao\" dataId=\"situacao\" />");
		subControls.append("<control type=\"saude_faultError\"  sourceId=\"selectBeneficiarioSource\" id=\"" + this.getId() + ".faultError\" className=\"saude.doui.control.FaultErrorControl\" />");
		subControls.append("</controls>");
		appendSubControls(subControls.toString());
		// Called only after appendSubControls, once all twelve children exist.
		autoAddValidators();
	}

}
