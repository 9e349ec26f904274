/*
 * Turns a submitted form into an email and then a stored record: processAction copies seven
 * request parameters into an ExtratoConsolidado, passes the current service instance id so
 * ExtratoConsolidadoManager can read the recipient from that instance, queues the mail, and only
 * then runs the inherited add-data handling and the default response.
 */
package sai.service.extratoconsolidado;

import lumis.doui.table.TableAddDataProcessActionHandler;
import lumis.portal.PortalException;

public class ExtratoConsolidadoProcessActionHandler extends TableAddDataProcessActionHandler
{

	@Override
	public void processAction() throws PortalException
	{
		ExtratoConsolidado extratoConsolidado = new ExtratoConsolidado();
		extratoConsolidado.setNome((String) this.getParameter("NME_SOLICIT", String.class));
		extratoConsolidado.setEmail((String) this.getParameter("DSC_EMAIL_SOLICIT", String.class));
		extratoConsolidado.setTelefone((String) this.getParameter("NUM_TELEFONE", String.class));
		extratoConsolidado.setCpfCnpj((String) this.getParameter("NUM_CNPJ_CPF", String.class));
		extratoConsolidado.setNumTitulo((String) this.getParameter("NUM_TITULO_CAP", String.class));
		extratoConsolidado.setNumProposta((String) this.getParameter("NUM_PROPOSTA_CAP", String.class));
		extratoConsolidado.setComentario((String) this.getParameter("DSC_COMENTARIO", String.class));

		String serviceInstanceId = douiContext.getRequest().getServiceInstanceConfig().getId();

		ExtratoConsolidadoManager manager = new ExtratoConsolidadoManager();
		// If sendMail throws, the PortalException leaves processAction here, so
		// super.processAction and the default response are skipped.
		manager.sendMail(sessionConfig, extratoConsolidado, transaction, serviceInstanceId);

		super.processAction();
		this.addDefaultResponse();
	}
}
