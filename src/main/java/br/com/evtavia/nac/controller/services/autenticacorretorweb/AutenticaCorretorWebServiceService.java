package br.com.evtavia.nac.controller.services.autenticacorretorweb;

import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceFeature;

@WebServiceClient(name = "AutenticaCorretorWebServiceService", targetNamespace = "http://autenticacorretorweb.services.controller.nac.evtavia.com.br", wsdlLocation = "http://ws.insurer.example/nacapplicationservices/public/AutenticaCorretorWebService/wsdl/AutenticaCorretorWebService.wsdl")
public class AutenticaCorretorWebServiceService
    extends Service
{

    private final static URL AUTENTICACORRETORWEBSERVICESERVICE_WSDL_LOCATION;

    static {
        URL url = null;
        try {
            url = new URL("http://ws.insurer.example/nacapplicationservices/public/AutenticaCorretorWebService/wsdl/AutenticaCorretorWebService.wsdl");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        AUTENTICACORRETORWEBSERVICESERVICE_WSDL_LOCATION = url;
    }

    public AutenticaCorretorWebServiceService(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    public AutenticaCorretorWebServiceService() {
        super(AUTENTICACORRETORWEBSERVICESERVICE_WSDL_LOCATION, new QName("http://autenticacorretorweb.services.controller.nac.evtavia.com.br", "AutenticaCorretorWebServiceService"));
    }

    /**
     * 
     * @return
     *     returns AutenticaCorretorWebService
     */
    @WebEndpoint(name = "AutenticaCorretorWebService")
    public AutenticaCorretorWebService getAutenticaCorretorWebService() {
        return super.getPort(new QName("http://autenticacorretorweb.services.controller.nac.evtavia.com.br", "AutenticaCorretorWebService"), AutenticaCorretorWebService.class);
    }

    /**
     * 
     * @param features
     *     A list of {@link javax.xml.ws.WebServiceFeature} to configure on the proxy.  Supported features not in the <code>features</code> parameter will have their default values.
     * @return
     *     returns AutenticaCorretorWebService
     */
    @WebEndpoint(name = "AutenticaCorretorWebService")
    public AutenticaCorretorWebService getAutenticaCorretorWebService(WebServiceFeature... features) {
        return super.getPort(new QName("http://autenticacorretorweb.services.controller.nac.evtavia.com.br", "AutenticaCorretorWebService"), AutenticaCorretorWebService.class, features);
    }

}
