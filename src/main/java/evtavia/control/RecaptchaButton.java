/*
 * Extends the standard button rendering. For each onClick in the control definition, it assembles
 * a client-side guard script from two sources: the onClick's own validation and the client
 * validation declared on the process action it references. The script is stored as
 * data/validationScript in the control definition.
 */
package evtavia.control;

import lumis.doui.control.button.ButtonControl;
import lumis.portal.PortalException;
import lumis.util.XmlUtil;

import org.w3c.dom.Node;

/**
 * Botão que monta o nó 'data/validationScript' a partir da validação do onClick e da validação de cliente da ação de processo.
 *
 */
public class RecaptchaButton extends ButtonControl
{

	@Override
	public void setRenderData() throws PortalException
	{
		// The base rendering runs first, and the validation node is added after it.
		super.setRenderData();
		
		Node[] onEventNodes = XmlUtil.selectNodes("onClick",controlDefinitionNode);
        for( Node onEventNode : onEventNodes )
        {
           // A fresh builder per onClick keeps the scripts of different events apart.
           StringBuilder validationBuilder = new StringBuilder();

           String validationScript = getValidationScript(onEventNode);
           if( validationScript != null && validationScript.length()>0 )
           {
              // Each validation becomes an early return. For example, "check()" yields
              // "if(!(check()))return;", so the action runs only when every guard passes.
              validationBuilder.append("if(!(");
              validationBuilder.append(validationScript);
              validationBuilder.append("))return;");
           }

           String processActionId = XmlUtil.readAttributeOrNodeString(onEventNode,"processActionId",null);
           // A missing or empty definition list skips the action validation, leaving only the
           // onClick's own guard.
           Node[] actionDefinitionNodes = douiContext.getDouiServiceInterfaceDefinition().getProcessActionDefinitionNodes(processActionId);
           if( actionDefinitionNodes != null && actionDefinitionNodes.length != 0 )
           {//validacao de cliente definida nos elementos da acao de processo
              String actionClientValidationExpressionCode = getScriptActionValidation(actionDefinitionNodes, controlContainer.getFormName(), douiContext.getTransaction());
              if( actionClientValidationExpressionCode != null )
              {
                 validationBuilder.append("if(!(");
                 validationBuilder.append(actionClientValidationExpressionCode);
                 validationBuilder.append(")) return;");
              }
              
           }
           // When neither validation exists, the node is still added, with an empty string.
           XmlUtil.addTextNode(controlDefinitionNode, "data", "validationScript", validationBuilder.toString());
        }
	};
}
