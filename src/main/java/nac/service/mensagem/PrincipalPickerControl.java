/*
 * Principal picker whose id has each dot turned into an underscore, so a.b becomes a_b.
 */
package nac.service.mensagem;

public class PrincipalPickerControl extends lumis.doui.control.principalpicker.PrincipalPickerControl{
    
    @Override
    public String getId () {
        return super.getId().replace('.','_');
    }
}
