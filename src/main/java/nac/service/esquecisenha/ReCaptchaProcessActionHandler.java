/*
 * Rejects the action unless the posted g-recaptcha-response passes ReCaptchaUtil's check, which
 * uses the forgotten-password secret and a channel looked up by a fixed id in the current session
 * and transaction.
 */
package nac.service.esquecisenha;

import lumis.doui.processaction.ProcessActionHandler;
import lumis.doui.source.Source;
import lumis.portal.PortalException;
import lumis.portal.UnexpectedException;
import lumis.portal.manager.ManagerFactory;

import evtavia.util.ReCaptchaUtil;

/**
 * 
 * Classe de validação do Re-Captcha.
 */
public class ReCaptchaProcessActionHandler extends ProcessActionHandler<Source<?>> {
    
    @Override
    public void processAction() throws PortalException {
        
        try {
            if(!ReCaptchaUtil.validarReCaptcha2(getParameter("g-recaptcha-response", String.class), ReCaptchaUtil.ReCaptchaSecret.NAC_ESQUECI_SENHA, ManagerFactory.getChannelManager().get(sessionConfig, "8AFF48A46FC1E3844F0212CC0EA60F13", transaction))) 
                throw new PortalException("Captcha inválida, tente novamente.");
        } catch (UnexpectedException e) {
            // An UnexpectedException from the lookup or the validator is wrapped with a
            // retry-later message. The invalid-captcha exception thrown above is a plain
            // PortalException, so this catch does not handle it and it propagates unchanged.
            throw new PortalException("Não foi possível validar o reCAPTCHA, tente novamente em alguns instantes.", e);
        }
    }
}
