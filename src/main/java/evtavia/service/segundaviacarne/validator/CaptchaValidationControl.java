/*
 * An input-text control that checks a submitted captcha against the value held in the portlet
 * session under KAPTCHA_SESSION_KEY in application scope. It shows an error text when the check
 * fails. The check runs during init, except when the pane parameter is "list2", where validity is
 * left as the parent control set it. A missing captcha parameter counts as invalid.
 */
package evtavia.service.segundaviacarne.validator;

import javax.portlet.PortletSession;

import lumis.doui.control.ControlContainer;
import lumis.doui.control.IControl;
import lumis.doui.control.inputtext.InputTextControl;
import lumis.portal.PortalException;
import lumis.util.XmlUtil;

import org.w3c.dom.Node;

public class CaptchaValidationControl extends InputTextControl
{

    @Override
    public void init( Node controlDefinitionNode, ControlContainer controlContainer, IControl parentControl) throws PortalException
    {
        super.init( controlDefinitionNode, controlContainer, parentControl);
        
        String inputCaptcha = douiContext.getRequest().getParameter( "captcha");
        String pane = douiContext.getRequest().getParameter( "pane");
        
        if( !"list2".equals( pane))
        {
            if( inputCaptcha != null)
            {
                String valueCaptcha = (String) douiContext.getRequest().getPortletSession().getAttribute( "KAPTCHA_SESSION_KEY", PortletSession.APPLICATION_SCOPE);
                this.setValid( inputCaptcha.equals(valueCaptcha));
                // The stored code is removed only after a match, so each code passes once; after a
                // mismatch it stays for another attempt.
                if( this.isValid())
                    douiContext.getRequest().getPortletSession().removeAttribute( "KAPTCHA_SESSION_KEY", PortletSession.APPLICATION_SCOPE);
            }
            else 
            {
                this.setValid( false);
            }
        }
    }
    
    @Override
    public void setRenderData() throws PortalException
    {
        super.setRenderData();
        
        // Adds a data/captcha text node to the control definition, so the rendered control carries
        // the error message.
        if( !isValid())
            XmlUtil.addTextNode( this.controlDefinitionNode, "data", "captcha", "Código de verificação inválido.");
    }

}
