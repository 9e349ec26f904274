/*
 * Handles a submitted life-insurance claim form: it copies request parameters into an
 * AvisoSinistroVida, adds a numbered set of beneficiaries, then e-mails and stores the notice.
 * Main fields come through the framework's typed getParameter, while beneficiary fields are read
 * as raw request strings with an index suffix. Sending and storing share the action's transaction,
 * and a default response is added only after both succeed.
 */
package sai.service.avsvida;

import java.util.Date;

import lumis.doui.processaction.ProcessActionHandler;
import lumis.doui.source.Source;
import lumis.doui.source.field.ISourceField;
import lumis.portal.PortalException;

public class AvisoSinistroVidaProcessActionHandler extends ProcessActionHandler<Source<ISourceField>> 
{
	public void processAction() throws PortalException
	{		
		AvisoSinistroVida avisoSinistro = new AvisoSinistroVida();
				
		avisoSinistro.setNomeDeclarante(getParameter("STR_NOME_DECLARANTE", String.class));
		avisoSinistro.setCpfDeclarante(getParameter("NUM_CPF_DECLARANTE", String.class));
		avisoSinistro.setSexoDeclarante(getParameter("STR_SEXO_DECLARANTE", String.class));
		// DDD, phone and CEP arrive as Integer values, which the manager later joins with "-" or
		// turns into text with toString.
		avisoSinistro.setDddresDeclarante(getParameter("NUM_DDDRES_DECLARANTE", Integer.class));
		avisoSinistro.setFoneresDeclarante(getParameter("NUM_FONERES_DECLARANTE", Integer.class));
		avisoSinistro.setDddcomDeclarante(getParameter("NUM_DDDCOM_DECLARANTE", Integer.class));
		avisoSinistro.setFonecomDeclarante(getParameter("NUM_FONECOM_DECLARANTE", Integer.class));
		avisoSinistro.setEnderecoDeclarante(getParameter("STR_ENDERECO_DECLARANTE", String.class));
		avisoSinistro.setBairroDeclarante(getParameter("STR_BAIRRO_DECLARANTE", String.class));
		avisoSinistro.setCidadeDeclarante(getParameter("STR_CIDADE_DECLARANTE", String.class));
		avisoSinistro.setCepDeclarante(getParameter("NUM_CEP_DECLARANTE", Integer.class));
		avisoSinistro.setUfDeclarante(getParameter("STR_UF_DECLARANTE", String.class));
		avisoSinistro.setEmailDeclarante(getParameter("STR_EMAIL_DECLARANTE", String.class));
		
		avisoSinistro.setTipoSinistro(getParameter("DSC_TIPO_SINISTRO", String.class));
		// Dates arrive as Date objects, which the manager formats with the default date style.
		avisoSinistro.setDataSinistro(getParameter("DAT_DATA_SINISTRO", Date.class));
		avisoSinistro.setLocalocorrencia(getParameter("STR_LOCALOCORRENCIA_SINISTRO", String.class));
		avisoSinistro.setDescricaoocorrencia(getParameter("STR_DESCOCORRENCIA_SINISTRO", String.class));
		
		avisoSinistro.setNomeSegurado(getParameter("STR_NOME_SEGURADO", String.class));
		avisoSinistro.setCpfSegurado(getParameter("NUM_CPF_SEGURADO", String.class));
		avisoSinistro.setEstadocivilSegurado(getParameter("STR_ESTCIVIL_SEGURADO", String.class));
		avisoSinistro.setDddresSegurado(getParameter("NUM_DDDRES_SEGURADO", Integer.class));
		avisoSinistro.setFoneresSegurado(getParameter("NUM_FONERES_SEGURADO", Integer.class));
		avisoSinistro.setDddcomSegurado(getParameter("NUM_DDDCOM_SEGURADO", Integer.class));
		avisoSinistro.setFonecomSegurado(getParameter("NUM_FONECOM_SEGURADO", Integer.class));
		avisoSinistro.setDatanascSegurado(getParameter("DAT_DATANASC_SEGURADO", Date.class));
		avisoSinistro.setTipoSegurado(getParameter("STR_SEGURADO_SEGURADO", String.class));
		avisoSinistro.setEnderecoSegurado(getParameter("STR_ENDERECO_SEGURADO", String.class));
		avisoSinistro.setBairroSegurado(getParameter("STR_BAIRRO_SEGURADO", String.class));
		avisoSinistro.setCidadeSegurado(getParameter("STR_CIDADE_SEGURADO", String.class));
		avisoSinistro.setCepSegurado(getParameter("NUM_CEP_SEGURADO", Integer.class));
		avisoSinistro.setUfSegurado(getParameter("STR_UF_SEGURADO", String.class));
		
		avisoSinistro.setNomeSeguradoSinistrado(getParameter("STR_NOME_SINISTRADO", String.class));
		avisoSinistro.setSexoSeguradoSinistrado(getParameter("STR_SEXO_SINISTRADO", String.class));
		avisoSinistro.setCpfSeguradoSinistrado(getParameter("NUM_CPF_SINISTRADO", String.class));
		avisoSinistro.setEstadocivilSeguradoSinistrado(getParameter("STR_ESTCIVIL_SINISTRADO", String.class));
		
		avisoSinistro.setDatanascSeguradoSinistrado(getParameter("DAT_DATANASC_SINISTRADO", Date.class));
		
		avisoSinistro.setCertificado(getParameter("NUM_CERTIFICADO", String.class));
		avisoSinistro.setCorretor(getParameter("STR_CORRETOR", String.class));
		avisoSinistro.setApolice(getParameter("NUM_APOLICE", String.class));
		avisoSinistro.setEmpresa(getParameter("STR_EMPRESA", String.class));
		
		// NUM_BENEFICIARIOS is unboxed to int, so it must be present; its value sets how many
		// indexed groups are read.
		int qtdBeneficiarios = getParameter("NUM_BENEFICIARIOS", Integer.class);
		
		// Indices are 1-based and inclusive; for a count of 2 the loop reads STR_NOME_BEN1 and
		// STR_NOME_BEN2, and a count of 0 adds none.
		for (int i = 1; i <= qtdBeneficiarios; i++) {
			
			Beneficiario beneficiario = new Beneficiario();
			
			// Agency and account are stored as "number-digit", with missing parts turned into
			// empty text; for example, 1234 with no digit gives "1234-", and both missing give
			// "-".
			beneficiario.setAgencia(trataString(douiContext.getRequest().getParameter("NUM_AGENCIA_BEN"+i)) + "-" + trataString(douiContext.getRequest().getParameter("NUM_AGENCIADV_BEN"+i)));
			beneficiario.setBairro(douiContext.getRequest().getParameter("STR_BAIRRO_BEN"+i));
			beneficiario.setBanco(douiContext.getRequest().getParameter("STR_BANCO_BEN"+i));
			beneficiario.setCep(douiContext.getRequest().getParameter("NUM_CEP_BEN"+i));
			beneficiario.setCidade(trataString(douiContext.getRequest().getParameter("STR_CIDADE_BEN"+i)));
			beneficiario.setContaCorrente(trataString(douiContext.getRequest().getParameter("NUM_CONTACORRENTE_BEN"+i)) + "-" + trataString(douiContext.getRequest().getParameter("NUM_CONTACORRENTEDV_BEN"+i)));
			beneficiario.setCpf(douiContext.getRequest().getParameter("NUM_CPF_BEN"+i));
			// The birth date is read from the parameter name with a ".date" suffix and kept as the
			// raw string.
			beneficiario.setDataNasc(douiContext.getRequest().getParameter("DAT_DATANASC_BEN"+i+".date"));
			beneficiario.setDddCom(douiContext.getRequest().getParameter("NUM_DDDCOM_BEN"+i));
			beneficiario.setDddRes(douiContext.getRequest().getParameter("NUM_DDDRES_BEN"+i));
			beneficiario.setEndereco(douiContext.getRequest().getParameter("STR_ENDERECO_BEN"+i));
			beneficiario.setEstadoCivil(douiContext.getRequest().getParameter("STR_ESTCIVIL_BEN"+i));
			beneficiario.setFoneCom(douiContext.getRequest().getParameter("NUM_FONECOM_BEN"+i));
			beneficiario.setFoneRes(douiContext.getRequest().getParameter("NUM_FONERES_BEN"+i));
			beneficiario.setNome(douiContext.getRequest().getParameter("STR_NOME_BEN"+i));
			beneficiario.setPercentual(douiContext.getRequest().getParameter("NUM_PERCENTUAL_BEN"+i));
			beneficiario.setRenda(douiContext.getRequest().getParameter("NUM_RENDA_BEN"+i));
			beneficiario.setUf(trataString(douiContext.getRequest().getParameter("STR_UF_BEN"+i)));
			beneficiario.setProfissao(douiContext.getRequest().getParameter("STR_PROFISSAO_BEN"+i));			
			
			avisoSinistro.addBeneficiario(beneficiario);
		}
		
		AvisoSinistroVidaManager manager = new AvisoSinistroVidaManager();
		
		// The mail is queued before the record is saved; if sendMail throws, addAvisoSinistro is
		// not reached.
		manager.sendMail(sessionConfig, "", avisoSinistro, transaction);
		manager.addAvisoSinistro(avisoSinistro, transaction);
		
		// Runs only after both the send and the save have finished without an exception.
		addDefaultResponse();
	}
	
	/**
	 * Turns null into empty text so that concatenations such as agency and digit never contain the
	 * word "null".
	 */
	private String trataString(String s){
		return s != null?s:"";
	}
}
