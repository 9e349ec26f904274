/*
 * Runs as a scheduled portal clock that emails, per EV code, a spreadsheet attachment of the
 * clients registered on the current day. Inside one transaction it first reads a default address
 * from the first service instance's custom properties. It then loads the day's clients and brokers
 * through the manager singleton and builds attachment data keyed by EV. Each EV's data goes to the
 * matching broker, or to the default address when no broker matches. Exceptions are logged and not
 * rethrown.
 */
package evtavia.service.vendaresidencialsms.clock;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.clock.ClockConfig;
import lumis.portal.manager.ManagerFactory;
import lumis.portal.service.GenericServiceClock;
import lumis.portal.serviceinstance.IServiceInstanceManager;
import lumis.portal.transaction.ITransaction;
import lumis.portal.transaction.PortalTransactionFactory;
import lumis.util.log.ILogger;
import lumis.util.log.LoggerFactory;

import evtavia.service.vendaresidencialsms.entity.ResidencialCorretorEntity;
import evtavia.service.vendaresidencialsms.entity.ResidencialVendaEntity;
import evtavia.service.vendaresidencialsms.manager.VendaResidencialSmsManager;

public class VendaResidencialSmsConfigClock extends GenericServiceClock {

	ILogger logger = LoggerFactory.getLogger(VendaResidencialSmsConfigClock.class);

	@Override
	public void doTick(SessionConfig sessionConfig, ClockConfig clockConfig) throws PortalException {
		// Start time for the elapsed milliseconds logged in the finally block.
		long inicioExecucao = System.currentTimeMillis();
		try {
			logger.info("Iniciando o processo do clock.");
			// Created outside the inner try so the finally block can dispose it; if begin or any
			// later step throws, the commit is skipped but dispose still runs.
			ITransaction transaction = PortalTransactionFactory.createTransaction();
			try {
				// A single Date drives both queries and the subject, so all of them refer to the
				// same day.
				Date today = new Date();
				VendaResidencialSmsManager manager = VendaResidencialSmsManager.getInstance();
				transaction.begin();
				// Looked up before the clients, so a missing service instance aborts the run even
				// on days with no clients.
				String defaultEmail = getDefaultEmailAddress(transaction, sessionConfig);
				List<ResidencialVendaEntity> clientesOrdenadosPorEV = manager.getClientesByEv(today);
				// A null list sends nothing, and the empty transaction is still committed.
				if(clientesOrdenadosPorEV != null) {
				
					List<ResidencialCorretorEntity> corretores = manager.getCorretoresComClientes(today);
					// Keys are EV codes; each value is passed unchanged to sendMail as the
					// attachment content.
					Map<String, String> excelDataPorEv = manager.generateExcelData(clientesOrdenadosPorEV);
					
					// The date is formatted dd/MM/yyyy; the broker branch appends the broker's
					// name and EV code to this base.
					String assuntoBase = "Relatório - Venda Residencial SMS - " + new SimpleDateFormat("dd/MM/yyyy").format(today);
					
					for(Map.Entry<String, String> item : excelDataPorEv.entrySet()) {
						// Returns null when no broker in the list matches the EV; that EV's data
						// then goes to the default address with a generic greeting.
						ResidencialCorretorEntity corretor = manager.getCorretorByEv(item.getKey(), corretores);
						String emailAddress, corpoEmail, assunto;
						if(corretor != null){
							emailAddress = corretor.getEmailCorretor();
							corpoEmail = "Olá, " + corretor.getNomeCorretor()+ " segue e-mail contendo os clientes cadastrados hoje.";
							assunto = assuntoBase + " - " + corretor.getNomeCorretor() + " " + corretor.getCodEv();
						} else {
							emailAddress = defaultEmail;
							corpoEmail = "Olá, segue e-mail contendo os clientes cadastrados hoje.";
							assunto = assuntoBase;
						}						
						// defaultEmail is the second address in both branches, and every message
						// uses the same attachment file name.
						manager.sendMail(emailAddress, defaultEmail, 
								assunto, corpoEmail, 
								"venda-residencial-sms.xls", item.getValue(), sessionConfig, transaction);
					}
				}
				transaction.commit();
			} finally {
				transaction.dispose();
				logger.info("Processo concluido com sucesso. Tempo: " + (System.currentTimeMillis() - inicioExecucao) + "ms");                         
			}
		} catch (Exception e) {
			logger.error("Erro no clock do Venda Residencial SMS.", e);
		}
	}
	
	/**
	 * Takes the first id the manager returns; with no instances, iterator().next() throws
	 * NoSuchElementException, which doTick logs. Returns null when the "email" property is not
	 * set.
	 */
	private String getDefaultEmailAddress(ITransaction transaction, SessionConfig sessionConfig) throws PortalException {
		IServiceInstanceManager serviceInstanceManager = ManagerFactory.getServiceInstanceManager();
		Collection<String> listIds = serviceInstanceManager.getIdsByServiceId(sessionConfig, "evtavia.service.vendaresidencialsms", transaction);
		String serviceInstanceId = listIds.iterator().next();
		Map<String, String> map = serviceInstanceManager.getCustomProperties(sessionConfig, serviceInstanceId, transaction);
		return map.get("email");
	}
}
