/*
 * Handles submission of the broker-contact form. It copies request parameters into a
 * ContatoCorretor, queues the notification email through FaleComCorretorManager, and may call
 * enviarResultado. Only after that does it run the inherited content-table insert and add the
 * default response. If sendMail throws, the steps after it in this method are not reached.
 */
package sai.service.previdenciasemblablabla.falecomcorretor;

import lumis.content.table.ContentTableAddDataProcessActionHandler;
import lumis.portal.PortalException;

public class FaleComCorretorProcessActionHandler extends ContentTableAddDataProcessActionHandler {

	public void processAction() throws PortalException {
		
		ContatoCorretor contatoCorretor = new ContatoCorretor();
		
		contatoCorretor.setNomeContato((String) getParameter("nomeContato", String.class));
		contatoCorretor.setSexo((String) getParameter("sexo", String.class));
		contatoCorretor.setFlgContatoTelefone((String) getParameter("flgContatoTelefone", String.class));
		contatoCorretor.setFlgContatoEmail((String) getParameter("flgContatoEmail", String.class));
		contatoCorretor.setEmail((String) getParameter("email", String.class));
		contatoCorretor.setFlgInformativoEmail((String) getParameter("flgInformativoEmail", String.class));
		contatoCorretor.setTelResidencial((String) getParameter("telResidencial", String.class));
		contatoCorretor.setTelComercial((String) getParameter("telComercial", String.class));
		contatoCorretor.setCelular((String) getParameter("celular", String.class));
		contatoCorretor.setFlgInformativoSMS((String) getParameter("flgInformativoSMS", String.class));
		// The CEP and complCEP parameters are joined with a hyphen, so "01234" and "567" give
		// "01234-567". When CEP is absent the field stays null and the email omits the row.
		contatoCorretor.setCEP(getParameter("CEP", String.class) != null ? (String) getParameter("CEP", String.class) + "-" + (String) getParameter("complCEP", String.class) : null);
		contatoCorretor.setHorario((String) getParameter("horario", String.class));
		contatoCorretor.setTipoPlano((String) getParameter("tipoPlano", String.class));
		contatoCorretor.setMensagem((String) getParameter("mensagem", String.class));
		contatoCorretor.setFlgContatoCorretor((String) getParameter("flgContatoCorretor", String.class));
		
		// The id of the current service instance selects whose "emailAdministrador" property
		// supplies the recipient.
		String serviceInstanceId = douiContext.getRequest().getServiceInstanceConfig().getId();
		FaleComCorretorManager manager = new FaleComCorretorManager();
		manager.sendMail(sessionConfig, contatoCorretor, transaction, serviceInstanceId);
		
		// A missing flgEnviarResultado parameter counts as false. The typed read happens only when
		// the raw parameter is present.
		boolean enviarResultadoEmail = (getParameter("flgEnviarResultado") != null ?  
								(Boolean) getParameter("flgEnviarResultado", Boolean.class) : false);
		if (enviarResultadoEmail) {
			manager.enviarResultado((String) getParameter("email", String.class), (String) getParameter("mensagem", String.class), sessionConfig, transaction, serviceInstanceId);
		}
		
		// The inherited insert runs only after the email has been queued successfully in the same
		// transaction.
		super.processAction();
		
		addDefaultResponse();
	}
}
