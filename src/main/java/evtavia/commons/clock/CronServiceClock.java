package evtavia.commons.clock;

import java.text.ParseException;
import java.util.Date;

import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.clock.ClockConfig;
import lumis.portal.clock.IServiceClock;
import lumis.portal.manager.ManagerFactory;
import lumis.portal.service.IService;
import lumis.portal.service.IServiceClockDefinitionProvider;
import lumis.portal.service.ServiceConfig;
import lumis.portal.service.ServiceException;
import lumis.util.ITransaction;
import lumis.util.XmlUtil;

import org.apache.logging.log4j.core.util.CronExpression;
import org.w3c.dom.Node;

/**
 * Clock que calcula o próximo agendamento a partir de uma expressão cron definida no serviço.
 * Para utilizar, adicionar um nó <cronExpression> dentro do nó <clock> da definição do serviço, com uma expressão cron válida.
 * Para a criação de cron expressions, o site www.cronmaker.com é uma aplicação online recomendada
 * Os clocks podem vir da definição do serviço ou, dinamicamente, de um IServiceClockDefinitionProvider.
 *
 */
public abstract class CronServiceClock implements IServiceClock
{
	public java.util.Date  getNextScheduleTime(SessionConfig sessionConfig, ClockConfig clockConfig, ITransaction transaction) throws ServiceException, PortalException
	{
		Node serviceXmlNode = ManagerFactory.getServiceManager().get(sessionConfig, clockConfig.getServiceId(), transaction).getDefinitionXmlNode();
		ServiceConfig serviceConfig = ManagerFactory.getServiceManager().get(sessionConfig, clockConfig.getServiceId(), transaction);
		// Clocks from the service definition XML take precedence; the provider is asked only when
		// the definition has no <clocks> node.
		Node serviceClocks = XmlUtil.selectSingleNode("clocks",serviceXmlNode);
		if(serviceClocks==null)
		{
			IService service = ManagerFactory.getServiceManager().getService(sessionConfig, clockConfig.getServiceId(), transaction);
			if(service instanceof IServiceClockDefinitionProvider)
			{
				serviceClocks = ((IServiceClockDefinitionProvider)service).getClocks(sessionConfig, serviceConfig, transaction);
			}
		}

		String cronExpressionXml = null;
		if( serviceClocks != null )
		{
			Node[] clocks = XmlUtil.selectNodes("clock",serviceClocks);
			ClockConfig[] clockConfigs = new ClockConfig[clocks.length];

			for( int i = 0 ; i<clockConfigs.length ; i++ )
			{
				String clockId = XmlUtil.readAttributeString("id",clocks[i]);
				// The config id is compared only by its text after the last '.', so "svc.daily"
				// matches a clock with id="daily"; an id with no dot is compared whole.
				if( clockConfig.getId().substring(clockConfig.getId().lastIndexOf('.')+1).equals(clockId) )
				{
					cronExpressionXml = XmlUtil.readNodeString("cronExpression",clocks[i]);
					// These values are written onto the passed ClockConfig as a side effect only
					// when a matching clock node is found.
					clockConfig.setTickInterval(123321);
					clockConfig.setTickIntervalType(4);
					break;
				}
			}
		}

		// Reached both when no clocks exist at all and when no clock id matched, so either case
		// raises this exception.
		if (cronExpressionXml == null)
		{
			throw new PortalException("O Clock "+clockConfig.getId()+" não tem uma expressão cron cadastrada. "+
					"Para que um Cron Clock funcione é preciso adicionar <cronExpression>EXPRESSÃO CRON</cronExpression> ao clock no ServiceDefinition. "+
					"Para ajuda com a criação de uma cron expression, veja www.cronmaker.com");
		}

		CronExpression cronExpression;
		try {
			cronExpression = new CronExpression(cronExpressionXml);
		} catch (ParseException e) {
			throw new PortalException("O parse da expressão cron '"+cronExpressionXml+"' não obteve exito.", e);
		}
		// The next run is computed from the current system time, not from the last tick, so a
		// missed run is not made up.
		return cronExpression.getNextValidTimeAfter(new java.util.Date());
	}
}
