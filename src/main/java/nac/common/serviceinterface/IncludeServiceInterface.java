package nac.common.serviceinterface;

import lumis.portal.PortalException;
import lumis.portal.serviceinterface.GenericServiceInterface;
import lumis.portal.serviceinterface.IServiceInterfaceRenderRequest;
import lumis.portal.serviceinterface.IServiceInterfaceRenderResponse;
import lumis.portal.serviceinterface.ServiceInterfaceException;

/**
 * COLOCAR A CLASSE NA PASTA SRC DE SUA APLICACAO E NO XML DE INTERFACES
 * INCLUIR: <service-interface id="generic-interface" class="include" label="Generic Interface" view-mode="view" />
 * E SETAR A PROPRIEDADE "ServiceInterfaceId=generic-interface" NO PRODUTOR
 * 
 * 
 * Obs.: O arquivo .jsp deve ser colocado no mesmo pacote e ser nomeado com o mesmo id da interface de serviço.
 * Por exemplo, a interface gmg.FormularioServiceInterface tem o arquivo gmg/FormularioServiceInterface.jsp
 * 
 */

public class IncludeServiceInterface extends GenericServiceInterface {
    /**
     * @see lumis.portal.serviceinterface.IServiceInterface#render(lumis.portal.serviceinterface.IServiceInterfaceRenderRequest,
     *             lumis.portal.serviceinterface.IServiceInterfaceRenderResponse)
     */
    @Override
    public void render(IServiceInterfaceRenderRequest request, IServiceInterfaceRenderResponse response)
        throws ServiceInterfaceException, PortalException {
        // The interface id becomes a path from the web root with every dot turned into a slash, so
        // "gmg.FormularioServiceInterface" resolves to "/gmg/FormularioServiceInterface.jsp".
        // replaceAll takes a regex, which is why the dot is escaped; an unescaped "." would
        // replace every character.
        String includeFile = "/" + request.getServiceInterfaceConfig().getId().replaceAll("\\.", "/") + ".jsp";
        // The JSP is included rather than forwarded, so its output lands inside the portal's own
        // response.
        request.getRequestDispatcher(includeFile).include(request,response);
    }
}
