/*
 * Sends one EnviaCalculo request built from the caller's arguments to a remote web service and
 * returns the service's string reply. It keeps the same order as the other managers: beginLog with
 * the request, then the stub call cast to this service's stub type, then endLog with the reply.
 */
package sas.ws.commons.manager;

import java.rmi.RemoteException;

import lumis.portal.serviceinterface.IServiceInterfaceRequest;

import org.apache.axis2.AxisFault;

import sas.ws.commons.GenericWSManager;
import sas.ws.commons.service.solicitarcalculoservice.SolicitarCalculoServiceServiceStub;
import sas.ws.commons.service.solicitarcalculoservice.SolicitarCalculoServiceServiceStub.EnviaCalculo;

/**
 * Serviço de Solicitar Calculo.
 * 
 */
public class SolicitarCalculoServiceManager extends GenericWSManager {

	public SolicitarCalculoServiceManager(IServiceInterfaceRequest request) throws AxisFault {
		super(request);
	}

	/**
	 * Envia Calculo.
	 * 
	 */
	public String enviaCalculo(
			String ano, 
			String bairro, 
			String cep, 
			String cidade, 
			String complemento, 
			boolean contratarCartao, 
			String cpfCnpj, 
			String email, 
			String estado, 
			String logradouro, 
			String marca, 
			String modelo, 
			String nome, 
			String numero, 
			boolean permitirCorrespondencia,
			boolean permitirCorrespondenciaEmMassa, 
			boolean permitirEmail, 
			boolean permitirEmailEmMassa, 
			boolean permitirSms, 
			boolean permitirTelefonemas, 
			String sexo, 
			String telefone3, 
			String telefone4, 
			String telefoneCelular, 
			String telefonePrincipal, 
			int tipoPessoa,
			int tipoResidencia, 
			int tipoSeguro, 
			int tipoSolicitacao, 
			String vigenciaSeguroAnterior) throws RemoteException {
		
		// Most arguments map one-to-one onto setters, but some names change along the way: cpfCnpj
		// goes to setCpf_cnpj, email to setEmail1 and permitirSms to setPermitirSMS.
		EnviaCalculo data = new EnviaCalculo();
		data.setAno(ano);
		data.setBairro(bairro);
		data.setCep(cep);
		data.setCidade(cidade);
		data.setComplemento(complemento);
		data.setContratarCartao(contratarCartao);
		data.setCpf_cnpj(cpfCnpj);
		data.setEmail1(email);
		// Only one e-mail is accepted as a parameter, so the second and third e-mail fields are
		// always filled with empty strings rather than left unset; callers cannot supply them.
		data.setEmail2("");
		data.setEmail3("");
		data.setEstado(estado);
		data.setLogradouro(logradouro);
		data.setMarca(marca);
		data.setModelo(modelo);
		data.setNome(nome);
		data.setNumero(numero);
		data.setPermitirCorrespondencia(permitirCorrespondencia);
		data.setPermitirCorrespondenciaEmMassa(permitirCorrespondenciaEmMassa);
		data.setPermitirEmail(permitirEmail);
		data.setPermitirEmailEmMassa(permitirEmailEmMassa);
		data.setPermitirSMS(permitirSms);
		data.setPermitirTelefonemas(permitirTelefonemas);
		data.setSexo(sexo);
		data.setTelefone3(telefone3);
		data.setTelefone4(telefone4);
		data.setTelefoneCelular(telefoneCelular);
		data.setTelefonePrincipal(telefonePrincipal);
		// The four int codes are forwarded without any range check, so any int value reaches the
		// request unchanged.
		data.setTipoPessoa(tipoPessoa);
		data.setTipoResidencia(tipoResidencia);
		data.setTipoSeguro(tipoSeguro);
		data.setTipoSolicitacao(tipoSolicitacao);
		data.setVigenciaSeguroAnterior(vigenciaSeguroAnterior);
        beginLog(data);
        String wsResult = ((SolicitarCalculoServiceServiceStub) stub).enviaCalculo(data).getEnviaCalculoReturn();
        endLog(wsResult);
		return wsResult;
	}
	


}
