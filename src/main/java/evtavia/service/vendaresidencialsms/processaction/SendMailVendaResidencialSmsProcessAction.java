/*
 * Sends the report e-mails for the date chosen in the admin list filter. It asks the manager for
 * that day's clients and the brokers who had clients, then has the manager build one spreadsheet
 * string per map key. It sends one mail for each key. If a broker matches the key, the mail goes
 * to that broker with a personalised subject and greeting. Otherwise it goes to the "email" custom
 * property of the service instance, and that address is passed as a second address on every send.
 * A default response is added whether or not anything was sent.
 */
package evtavia.service.vendaresidencialsms.processaction;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import lumis.doui.processaction.ProcessActionHandler;
import lumis.doui.source.Source;
import lumis.portal.PortalException;
import lumis.portal.manager.ManagerFactory;

import org.apache.log4j.Logger;

import evtavia.service.vendaresidencialsms.entity.ResidencialCorretorEntity;
import evtavia.service.vendaresidencialsms.entity.ResidencialVendaEntity;
import evtavia.service.vendaresidencialsms.manager.VendaResidencialSmsManager;

public class SendMailVendaResidencialSmsProcessAction extends ProcessActionHandler<Source> {

	private static Logger logger = Logger.getLogger("lumis");

	public void processAction() throws PortalException {
	
		Date dataFiltro = (Date) parameters.get("adminList.filters.dataInclusao.value");
		// The dd/MM/yyyy text is formatted once and reused in the log lines and in every subject.
		String strDataFiltro = new SimpleDateFormat("dd/MM/yyyy").format(dataFiltro);
		
		logger.info("*** Gerando relatórios de envio para o dia " + strDataFiltro);
		VendaResidencialSmsManager vendaResidencialManager = VendaResidencialSmsManager.getInstance();
		
		List<ResidencialVendaEntity> clientesOrdenadosPorEV = vendaResidencialManager.getClientesByEv(dataFiltro);
		
		// Only a null list skips sending. A non-null list, even an empty one, goes through the
		// steps below.
		if (clientesOrdenadosPorEV != null) {
			
			// The fallback address is read from the custom properties of this service instance,
			// under the key "email".
			String defaultEmail = (String) ManagerFactory.getServiceInstanceManager()
					.getCustomProperties(sessionConfig, 
							douiContext.getRequest().getServiceInstanceConfig().getId(), transaction)
					.get("email");
			
			List<ResidencialCorretorEntity> corretores = vendaResidencialManager.getCorretoresComClientes(dataFiltro);
			logger.info(">>> Corretores com cliente: " + (corretores != null ? corretores.size() : 0));
			
			Map<String, String> mapEvCorretorExcelData = vendaResidencialManager.generateExcelData(clientesOrdenadosPorEV);
			String assuntoBase = "Relatório - Venda Residencial SMS - " + strDataFiltro;
			
			logger.info(">>> Qtde e-mails a serem enviados: " + mapEvCorretorExcelData.size());
			for (Map.Entry<String, String> itemEvCorretorExcelData : mapEvCorretorExcelData.entrySet()) {
				
				String emailAddress;
				String assunto;
				String corpoEmail;
				
				// The spreadsheet map key is matched against the brokers fetched above. A null
				// result sends this mail to the default address with the base subject.
				ResidencialCorretorEntity corretor = vendaResidencialManager.getCorretorByEv(itemEvCorretorExcelData.getKey(), corretores);
				
				if (corretor != null) {
					emailAddress = corretor.getEmailCorretor();
					assunto = assuntoBase + " - " + corretor.getNomeCorretor() + " " + corretor.getCodEv();
					corpoEmail = new StringBuilder("Olá, ")
							.append(corretor.getNomeCorretor())
							.append(" segue e-mail contendo os clientes cadastrados hoje.")
							.toString();
				} else {
					emailAddress = defaultEmail;
					assunto = assuntoBase;
					corpoEmail = "Olá, segue e-mail contendo os clientes cadastrados hoje.";
				}
				
				// Each spreadsheet goes out as an attachment with the same fixed file name.
				// defaultEmail is passed on every send, whichever recipient was chosen.
				vendaResidencialManager.sendMail(emailAddress, defaultEmail, assunto, corpoEmail, "venda-residencial-sms.xls", 
						itemEvCorretorExcelData.getValue(), this.sessionConfig, this.transaction);
				
				logger.info("E-mail enviado para " + emailAddress + ", assunto: " + assunto);
				
			}
			
		} else {
			logger.info("Não há clientes para enviar e-mail na data " + strDataFiltro);
		}
		
		this.addDefaultResponse();
		
	}
}
