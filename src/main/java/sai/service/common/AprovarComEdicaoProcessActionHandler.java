/*
 * Decides whether the shared handler should force the workflow change. It does so only when the
 * submitted transition equals the configured expectedTransition, and it throws when that setting
 * is missing or empty.
 */
package sai.service.common;

import lumis.portal.PortalException;

public class AprovarComEdicaoProcessActionHandler extends CommonProcessActionHandler {

	@Override
	boolean doChange() throws PortalException {
		String currentTransition = (String) getParameter("lumis.content.workflow.WorkflowController#TRANSITION", String.class);
		String expectedTransition = this.getExpectedTransitionString();
		
		if (expectedTransition != null && !"".equals(expectedTransition)){
			// A null submitted transition never matches, so no change is forced.
			return expectedTransition.equals(currentTransition);
		}
		else{
			throw new PortalException("O atributo expectedTransition deve ser configurado no processAction.");
		}
	}

}
