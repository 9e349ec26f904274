package sai.service.descontometro.clock;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Iterator;

import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.clock.ClockConfig;
import lumis.portal.manager.ManagerFactory;
import lumis.portal.sendmail.IMailBody;
import lumis.portal.sendmail.IMailDestination;
import lumis.portal.sendmail.IMultipleMail;
import lumis.portal.service.GenericServiceClock;
import lumis.portal.transaction.ITransaction;
import lumis.portal.transaction.PortalTransactionFactory;
import lumis.util.log.ILogger;
import lumis.util.log.LoggerFactory;

import org.json.simple.JSONObject;

import sai.service.descontometro.manager.DescontometroManager;

/**
 * Clock para o servico de descontometro.  Possui tres fuções:
 * <br>1) montar todo  dia 1 o arquivo publico para alimentar o  descontometro.
 * <br>2) verificar, por meio de deveEnviarEmail, se há pendência com os valores do mês.</br>
 * <br>3) Despachar  os  emails  de  acordo com a quantidade  de dias corridos do mês para os responsáveis.</br>
 */
public class DescontometroConfigClock extends GenericServiceClock {

	/** Fim do período inicial (dia 5 do mês). **/
	private static final int FIM_PERIODO_INICIAL = 5;

	/** Fim do período critico (dia 10 do mês). **/
	private static final int FIM_PERIODO_CRITICO = 10;

	/**
	 * Names of service-instance custom properties holding comma-separated e-mail lists for each
	 * recipient group.
	 */
	private static final String GERENTE_TI = "gerenteTI";
	private static final String ANALISTA_AREA = "analistaArea";
	private static final String GERENTE_AREA = "gerenteArea";

	/**
	 * Logger do servico de descontometro.
	 */
	ILogger logger = LoggerFactory.getServiceLogger("evtavia.descontometro");

	/**
	 * Runs on every clock tick; the day-of-month checks decide which of its tasks actually happen
	 * that day.
	 */
	@Override
	public void doTick(SessionConfig sessionConfig, ClockConfig clockConfig) throws PortalException
	{
		long inicioExecucao = System.currentTimeMillis();
		try
		{
			this.logger.info("Iniciando o processo do clock.");

			ITransaction transaction = PortalTransactionFactory.createTransaction();
			try
			{
				transaction.begin();

				// Uses only the first instance of the service; with none, next() throws and the
				// tick is logged as an error.
				Iterator<String> serviceInstanceIdIterator = ManagerFactory.getServiceInstanceManager().getIdsByServiceId(sessionConfig, clockConfig.getServiceId(), transaction).iterator();
				String serviceInstanceId = serviceInstanceIdIterator.next();

				// Todo dia 1 o descontometro recalcula o valor projetado e gera os arquivos publicos.
				if (isPrimeiroDiaDoMes())
				{
					// The projected value is recalculated before the configuration is generated,
					// because the configuration is built from it (reset value 0).
					DescontometroManager.calculaValorProjetado(transaction, serviceInstanceId);
					JSONObject config = DescontometroManager.gerarConfiguracao(0d, transaction);
					DescontometroManager.persistirArquivosPublicos(config, transaction);
				}

				/*
				 * Envio de emails, serão enviados em períodos específicos, somente
				 * quando deveEnviarEmail indicar pendência.
				 */
				if (DescontometroManager.deveEnviarEmail(transaction, serviceInstanceId))
				{
					// Days 1-5 notify TI managers and area analysts; days 6-10 add area managers;
					// after day 10 no mail is sent even if pending.
					if (isPeriodoInicial())
						enviarEmailsPeriodoInicial(sessionConfig, serviceInstanceId, transaction);
					else if (isPeriodoCritico())
						enviarEmailsPeriodoCritico(sessionConfig, serviceInstanceId, transaction);
				}

				// Mail is only queued through this transaction, so nothing is sent unless the
				// commit succeeds.
				transaction.commit();
			}
			finally
			{
				// Runs even after a failure; the success message below is logged in that case as
				// well, followed by the error log.
				transaction.dispose();
				this.logger.info("Processo concluido com sucesso. Tempo: " + (System.currentTimeMillis() - inicioExecucao) + "ms");
			}
		}
		catch (Exception e)
		{
			// Errors are logged and swallowed so a failed tick does not stop later ticks.
			this.logger.error("Erro no clock do descontometro.", e);
		}
	}

	/**
	 * Verifica se o dia actual é o primeiro dia do mês.
	 *
	 * @return true - se o dia actual é o primeiro dia do mês
	 *         false - se dia actual não é o primeiro dia do mês
	 */
	private boolean isPrimeiroDiaDoMes()
	{
		// Uses the server's default time zone to decide the day.
		return Calendar.getInstance().get(Calendar.DAY_OF_MONTH) == 1;
	}

	/**
	 * Verifica se o dia actual é o período inicial (primeiros 5 dias do mês).
	 *
	 * @return true - se o dia actual é o período inicial
	 *         false - se dia actual não é o período inicial
	 */
	private boolean isPeriodoInicial()
	{
		// Day 1 counts as initial, so on day 1 the public files are regenerated and initial mails
		// may go out in the same tick.
		return (Calendar.getInstance().get(Calendar.DAY_OF_MONTH) <= FIM_PERIODO_INICIAL);
	}

	/**
	 * Verifica se o dia actual é o período crítico (entre o sexto dia e o décimo dia).
	 *
	 * @return true - se o dia actual é o período crítico
	 *         false - se dia actual não é o período crítico
	 */
	private boolean isPeriodoCritico()
	{
		int currentDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		return (currentDay > FIM_PERIODO_INICIAL) && (currentDay <= FIM_PERIODO_CRITICO);
	}

	/**
	 * Verifica a custom property do serviço do descontometro com base no nome passado como parâmetro.
	 *
	 * @param sessionConfig
	 * @param serviceInstanceId
	 * @param propertyName
	 * @param transaction
	 * @return valor da custom property
	 * @throws PortalException
	 */
	private String getCustomProperty(SessionConfig sessionConfig, String serviceInstanceId, String propertyName, ITransaction transaction)
			throws PortalException {
		return ManagerFactory.getServiceInstanceManager().getCustomProperty(sessionConfig, serviceInstanceId, propertyName, transaction);
	}

	/**
	 * Montando 'to' e enviando e-mail somente para os gerentes de TI e analistas de cada área
	 *
	 * @param sessionConfig
	 * @param serviceInstanceId
	 * @throws PortalException
	 */
	private void enviarEmailsPeriodoInicial(SessionConfig sessionConfig, String serviceInstanceId, ITransaction transaction) throws PortalException {
		String gerenteTiMail = getCustomProperty(sessionConfig, serviceInstanceId, GERENTE_TI, transaction);
		String analistaAreaMail = getCustomProperty(sessionConfig, serviceInstanceId, ANALISTA_AREA, transaction);

		// Missing properties become empty strings; the empty entries they leave after the split
		// are skipped when destinations are built.
		gerenteTiMail = gerenteTiMail == null ? "" : gerenteTiMail;
		analistaAreaMail = analistaAreaMail == null ? "" : analistaAreaMail;

		String to = gerenteTiMail.concat(",").concat(analistaAreaMail);

		enviaEmail(sessionConfig, serviceInstanceId, to, transaction);
	}

	/**
	 * Montando 'to' e enviando e-mail para os gerentes de TI e analistas de cada área e gerentes de área
	 *
	 * @param sessionConfig
	 * @param serviceInstanceId
	 * @throws PortalException
	 */
	private void enviarEmailsPeriodoCritico(SessionConfig sessionConfig, String serviceInstanceId, ITransaction transaction) throws PortalException
	{
		String gerenteTiMail = getCustomProperty(sessionConfig, serviceInstanceId, GERENTE_TI, transaction);
		String analistaAreaMail = getCustomProperty(sessionConfig, serviceInstanceId, ANALISTA_AREA, transaction);
		String gerenteAreaMail = getCustomProperty(sessionConfig, serviceInstanceId, GERENTE_AREA, transaction);

		gerenteTiMail = gerenteTiMail == null ? "" : gerenteTiMail;
		analistaAreaMail = analistaAreaMail == null ? "" : analistaAreaMail;
		gerenteAreaMail = gerenteAreaMail == null ? "" : gerenteAreaMail;

		String to = gerenteTiMail.concat(",").concat(analistaAreaMail).concat(",").concat(gerenteAreaMail);

		enviaEmail(sessionConfig, serviceInstanceId, to, transaction);
	}

	private void enviaEmail(SessionConfig sessionConfig, String serviceInstanceId, String to, ITransaction transaction)
	{
		try
		{
			String from = "portal@empresa.example";
			String subject = "Descontometro - alerta de atualização de valores";
			String message = "Favor incluir o valor real do mês.";

			IMultipleMail mail = ManagerFactory.getSendMailManager().createMultipleMail();

			HashSet<IMailDestination> destinationSet = new HashSet<IMailDestination>();
			// Splits on commas so each property may itself list several addresses; each one is
			// trimmed before use.
			for (String destination : to.trim().split(","))
			{
				if (!"".equals(destination))
				{
					IMailDestination mailDestination = ManagerFactory.getSendMailManager().createMailDestination();
					mailDestination.setEmailAddress(destination.trim());
					destinationSet.add(mailDestination);
				}
			}

			// When no address is configured, only a warning is logged and no mail is queued.
			if (!destinationSet.isEmpty())
			{
				mail.getDestinations().addAll(destinationSet);

				mail.setSourceComponent("STR_SERVICE_NAME");
				mail.setSourceComponentStringsUrl("lumis/service/contactus/strings/strings");
				mail.setFrom(from);
				mail.setSubject(subject);

				String htmlBody = message;
				IMailBody mailBody = mail.getBody();
				mailBody.setHtmlMsg(htmlBody);

				ManagerFactory.getSendMailManager().addMailToSendQueue(sessionConfig, mail, null, transaction);
			}
			else
			{
				this.logger.warn("Nenhum email cadastrado para o alerta de atualização de valores do descontometro.");
			}
		}
		catch (PortalException e)
		{
			// Mail errors are logged without rethrowing, so the tick's other work is still
			// committed.
			this.logger.error("Erro no envio de email pelo descontometro.", e);
		}
	}
}
