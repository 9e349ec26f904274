package br.com.evtavia.nac.controller.services.autenticacorretorweb;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;
import javax.xml.bind.annotation.XmlSeeAlso;

@WebService(targetNamespace = "http://autenticacorretorweb.services.controller.nac.evtavia.com.br", name = "AutenticaCorretorWebService")
@XmlSeeAlso({
    ObjectFactory.class
})
@SOAPBinding(style = SOAPBinding.Style.RPC)
public interface AutenticaCorretorWebService {


    /**
     * 
     * @param codHashMD5
     * @param codCic
     * @param codEstrVenda
     * @return
     *     returns java.lang.String
     */
    @WebMethod
    @WebResult(name = "autenticarCorretorReturn", partName = "autenticarCorretorReturn")
    public String autenticarCorretor(
        @WebParam(name = "codCic", partName = "codCic")
        String codCic,
        @WebParam(name = "codEstrVenda", partName = "codEstrVenda")
        String codEstrVenda,
        @WebParam(name = "codHashMD5", partName = "codHashMD5")
        String codHashMD5);

}
