/*
 * Combines nested validator controls with an AND or OR operator from the control definition, both
 * in generated client script and in server validation. init reads the operator and creates the
 * empty sub-control list, which buildSubControls then fills from child control elements, so init
 * must run first. AND fails at the first failing validator; OR passes at the first passing one and
 * otherwise fails with this control's messages.
 */
package sai.control;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import lumis.doui.control.ControlContainer;
import lumis.doui.control.ControlException;
import lumis.doui.control.ControlFactory;
import lumis.doui.control.IControl;
import lumis.doui.control.IValidatorControl;
import lumis.doui.control.ValidatorControl;
import lumis.portal.PortalException;
import lumis.util.XmlUtil;

import org.w3c.dom.Node;

public class CompositeValidatorControl extends ValidatorControl
{

	private static final String AND_OPERATOR = "AND";
	private static final String OR_OPERATOR = "OR";

	private String operator = null;

	private Collection<IControl> subControls;

	public void init(Node controlDefinitionNode, ControlContainer controlContainer, IControl parentControl) throws PortalException
	{
		super.init(controlDefinitionNode, controlContainer, parentControl);
		// The operator is compared case-sensitively, so only exactly AND or OR take those
		// branches.
		operator =  XmlUtil.readAttributeString("operator",controlDefinitionNode);
		subControls = new ArrayList<IControl>();
	}

	@Override
	public String getScriptValidationFunctionImplementation() throws PortalException
	{
		StringBuilder sb = new StringBuilder();
		for (IControl subControl : subControls)
		{
			if (!(subControl instanceof IValidatorControl))
				throw new ControlException("Os subcontroles de DependentControl devem ser controles de validação");
			IValidatorControl validatorControl = (IValidatorControl) subControl;

			if (operator == null)
			{
				throw new ControlException("É necessário definir um operator");
			}

			// Each sub-validator's body is wrapped in a function named by
			// getScriptValidationFunctionName, declared before the test that follows it.
			sb.append("function ");
			sb.append(validatorControl.getScriptValidationFunctionName());
			sb.append("(){");
			sb.append(validatorControl.getScriptValidationFunctionImplementation());
			sb.append("};");

			if (operator.equals(AND_OPERATOR))
			{
				// AND: the first failing sub-validator sets this control's messages and returns
				// false from the generated function.
				sb.append("if(!" + validatorControl.getScriptValidate() + "){");
				sb.append(getScriptSetMessages(douiContext.getTransaction()));
				sb.append(";return false;}");
			}
			else if (operator.equals(OR_OPERATOR))
			{
				// OR: the first passing sub-validator returns true at once; a failure falls
				// through to the next one.
				sb.append("if(" + validatorControl.getScriptValidate() + ")");
				sb.append("return true;");
			}		
		}

		// Reached only when no early return fired: AND means all passed, while OR or any other
		// operator means none passed, so messages are set and false returned.
		if (operator.equals(AND_OPERATOR))
		{
			sb.append("return true");
		}
		else
		{
			sb.append(getScriptSetMessages(douiContext.getTransaction()));
			sb.append(";return false;");
		}

		return sb.toString();
	}

	@Override
	public boolean serverValidate() throws PortalException
	{
		for (IControl subControl : subControls)
		{
			if (!(subControl instanceof IValidatorControl))
				throw new ControlException("Os subcontroles de CompositeControl devem ser controles de validação");

			IValidatorControl validatorControl = (IValidatorControl) subControl;

			if (operator == null)
			{
				throw new ControlException("É necessário definir um operator");
			}

			if (operator.equals(AND_OPERATOR))
			{
				if (!validatorControl.serverValidate())
					return false;
			}
			else if (operator.equals(OR_OPERATOR))
			{
				if (validatorControl.serverValidate())
				{
					return true;
				}
			}
		}

		// Same rule as the script: with AND, two passing sub-validators give true; OR with no
		// success, or an unknown operator, gives false.
		if (operator.equals(AND_OPERATOR))
			return true;

		return false;
	}

	@Override
	public void buildSubControls() throws PortalException
	{
		// Each sub-control is created in a ValidatorControlContainer and added both to
		// subControls, used for validation, and to the inherited childControls.
		ValidatorControlContainer validatorControlContainer = new ValidatorControlContainer(douiContext, controlContainer);
		Node[] rootControlDefinitionNodes = XmlUtil.selectNodes("control", controlDefinitionNode);
		for (Node rootControlDefinitionNode : rootControlDefinitionNodes)
		{
			IControl control = ControlFactory.createControl(rootControlDefinitionNode, validatorControlContainer, null);
			subControls.add(control);
			childControls.add(control);
		}
	}
}
