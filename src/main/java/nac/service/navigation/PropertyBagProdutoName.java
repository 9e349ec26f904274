package nac.service.navigation;

import lumis.doui.control.ControlContainer;
import lumis.doui.control.IControl;
import lumis.doui.control.inputtext.InputHiddenControl;
import lumis.portal.PortalException;
import lumis.portal.manager.ManagerFactory;
import lumis.portal.propertybag.PropertyBag;

import org.w3c.dom.Node;

import evtavia.util.XmlUtil;

/**
 * Campo oculto cujo valor é a propriedade "produto" da página.
 */
public class PropertyBagProdutoName extends InputHiddenControl {

	/**
	 * @see lumis.doui.control.inputtext.InputHiddenControl#init(org.w3c.dom.Node,
	 *      lumis.doui.control.ControlContainer, lumis.doui.control.IControl)
	 */
	@Override
	public void init(Node controlDefinitionNode, ControlContainer controlContainer, IControl parentControl)
			throws PortalException {

		super.init(controlDefinitionNode, controlContainer, parentControl);
		// The value is set only here in init and is never bound from the request, so the field
		// always carries the page's "produto" property.
		String produtoNome = getPropertyFromPage("produto");
		value=produtoNome;
	}

	/**
	 * Retorna o valor do controle, sempre igual ao value.
	 *
	 * @return valor do item.
	 * @throws PortalException caso ocorra algum erro.
	 */
	@Override
	public Object getValue() throws PortalException {
		return value;
	}

	/**
	 * @see lumis.doui.control.inputtext.InputHiddenControl#setRenderData()
	 */
	@Override
	public void setRenderData() throws PortalException {

		super.setRenderData();
		// The render type is changed to lum_inputHidden so the control renders like the standard
		// hidden input.
		XmlUtil.addNodeAttr(controlDefinitionNode, "type", "lum_inputHidden");
	}

	/**
	 * Permite utilizar o conteudo de uma propriedade da pagina como valor padrao do campo.
	 *
	 * @param propertyName nome da propriedade
	 * @return valor da propriedade
	 * @throws PortalException Caso ocorra alguma excessao.
	 */
	protected String getPropertyFromPage(String propertyName) throws PortalException {

		String propertyBagId =
				douiContext.getRequest().getPageConfig().getPropertyBagId();

		// The property is read from the current page's property bag only; getValue is given null
		// as its default, so a missing property comes back as null.
		PropertyBag propertyBag = ManagerFactory.getPropertyBagManager().get(propertyBagId);
		String propertyValue = propertyBag.getValue(propertyName,null);
		return propertyValue;
	}
}
