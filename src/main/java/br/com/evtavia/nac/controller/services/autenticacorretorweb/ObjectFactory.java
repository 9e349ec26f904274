package br.com.evtavia.nac.controller.services.autenticacorretorweb;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

    private final static QName _CodCic_QNAME = new QName("http://autenticacorretorweb.services.controller.nac.evtavia.com.br", "codCic");
    private final static QName _AutenticarCorretorReturn_QNAME = new QName("http://autenticacorretorweb.services.controller.nac.evtavia.com.br", "autenticarCorretorReturn");
    private final static QName _CodEstrVenda_QNAME = new QName("http://autenticacorretorweb.services.controller.nac.evtavia.com.br", "codEstrVenda");
    private final static QName _CodHashMD5_QNAME = new QName("http://autenticacorretorweb.services.controller.nac.evtavia.com.br", "codHashMD5");

    public ObjectFactory() {
    }

    @XmlElementDecl(namespace = "http://autenticacorretorweb.services.controller.nac.evtavia.com.br", name = "codCic")
    public JAXBElement<String> createCodCic(String value) {
        return new JAXBElement<String>(_CodCic_QNAME, String.class, null, value);
    }

    @XmlElementDecl(namespace = "http://autenticacorretorweb.services.controller.nac.evtavia.com.br", name = "autenticarCorretorReturn")
    public JAXBElement<String> createAutenticarCorretorReturn(String value) {
        return new JAXBElement<String>(_AutenticarCorretorReturn_QNAME, String.class, null, value);
    }

    @XmlElementDecl(namespace = "http://autenticacorretorweb.services.controller.nac.evtavia.com.br", name = "codEstrVenda")
    public JAXBElement<String> createCodEstrVenda(String value) {
        return new JAXBElement<String>(_CodEstrVenda_QNAME, String.class, null, value);
    }

    @XmlElementDecl(namespace = "http://autenticacorretorweb.services.controller.nac.evtavia.com.br", name = "codHashMD5")
    public JAXBElement<String> createCodHashMD5(String value) {
        return new JAXBElement<String>(_CodHashMD5_QNAME, String.class, null, value);
    }

}
