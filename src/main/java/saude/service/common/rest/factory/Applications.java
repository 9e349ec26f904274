/*
 * Lists the applications the REST controller accepts, each bound to one Services instance created
 * when the enum loads and shared by every request; the controller looks constants up by exact
 * name.
 */
package saude.service.common.rest.factory;

import saude.service.empresa.aditivos.services.AditivoEmpresaServicesFactory;
import saude.service.prestador.ats.services.ATSServicesFactory;
import saude.service.segurado.cancelamento.services.CancelamentoServicesFactory;
import saude.service.segurado.informacaocadastral.InformacaoCadastralServicesFactory;

public enum Applications {
    ATS(new ATSServicesFactory()),
    CONTRATO(new CancelamentoServicesFactory()),
    EMPRESA_CONTRATOS(new AditivoEmpresaServicesFactory()),
    INFO_CADASTRAL(new InformacaoCadastralServicesFactory());

    public Services getServices() {
        return instance;
    }

    private Services instance;

    private Applications(Services serv) {
        instance = serv;
    }
}
