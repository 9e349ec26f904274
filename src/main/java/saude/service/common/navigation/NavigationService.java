/*
 * Content service for navigation items that gives each new service instance a starting menu entry.
 * When an instance is added, or deserialized through either import entry point, the parent
 * handling runs first. initializeServiceInstanceContent then checks, inside the caller's
 * transaction, whether the instance has any content. If it has none, it inserts one channel-tree
 * row for the instance's own channel and registers matching published content in the default
 * locale.
 */
package saude.service.common.navigation;

import java.util.Locale;

import lumis.content.ContentManagerFactory;
import lumis.content.core.Content;
import lumis.content.core.ContentLocale;
import lumis.content.core.ContentVersion;
import lumis.content.service.ContentService;
import lumis.content.table.ContentQueryBuilder;
import lumis.content.table.ContentTableSource;
import lumis.doui.DouiManagerFactory;
import lumis.doui.dao.DouiDaoFactory;
import lumis.doui.source.SourceContext;
import lumis.doui.source.SourceFactory;
import lumis.portal.PortalContext;
import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.dao.hibernate.ITransactionHibernate;
import lumis.portal.manager.ManagerFactory;
import lumis.portal.serialization.DeserializationConfig;
import lumis.portal.service.ServiceException;
import lumis.portal.serviceinstance.ServiceInstanceConfig;
import lumis.portal.serviceinstance.serialization.ServiceInstanceDeserializationContext;
import lumis.util.ITransaction;
import lumis.util.XmlUtil;
import lumis.util.parameter.Parameters;
import lumis.util.query.QueryInsert;

import org.w3c.dom.Node;

public class NavigationService extends ContentService {
	public void instanceDeserialized(SessionConfig sessionConfig, String serviceInstanceId,
			DeserializationConfig deserializationConfig, Node node, ITransaction transaction) throws PortalException {
		super.instanceDeserialized(sessionConfig, serviceInstanceId, deserializationConfig, node, transaction);

		ServiceInstanceConfig serviceInstanceConfig = ManagerFactory.getServiceInstanceManager()
				.get(serviceInstanceId, transaction);

		initializeServiceInstanceContent(sessionConfig, serviceInstanceConfig, transaction);
	}

	public void instanceDeserialized(ServiceInstanceDeserializationContext serviceInstanceDeserializationContext)
			throws PortalException {
		super.instanceDeserialized(serviceInstanceDeserializationContext);

		ServiceInstanceConfig serviceInstanceConfig = ManagerFactory.getServiceInstanceManager()
				.get(serviceInstanceDeserializationContext.getMappedServiceInstanceId(),
						serviceInstanceDeserializationContext.getTransaction());

		initializeServiceInstanceContent(serviceInstanceDeserializationContext.getSessionConfig(),
				serviceInstanceConfig, serviceInstanceDeserializationContext.getTransaction());
	}

	public void instanceAdded(SessionConfig sessionConfig, ServiceInstanceConfig config, ITransaction transaction)
			throws ServiceException, PortalException {
		super.instanceAdded(sessionConfig, config, transaction);

		initializeServiceInstanceContent(sessionConfig, config, transaction);
	}

	protected void initializeServiceInstanceContent(SessionConfig sessionConfig, ServiceInstanceConfig config,
			ITransaction transaction) throws PortalException {
		String serviceInstanceId = config.getId();

		// Counts the instance's Content records through the Hibernate session of the given
		// transaction, so the cast needs a Hibernate-backed transaction. Any count above zero, as
		// after importing an instance together with its content, skips seeding. A second call
		// after seeding finds one record and does nothing.
		Number contentCount = (Number) ((ITransactionHibernate) transaction).getSession()
				.createQuery("select count(c) from Content c where c.serviceInstanceId = ?")
				.setString(0, serviceInstanceId).uniqueResult();
		if (contentCount.intValue() == 0) {
			String channelId = config.getChannelId();
			String channelName = ManagerFactory.getChannelManager().get(sessionConfig, channelId, transaction)
					.getName();

			// The seed row is named after the channel, with type 2, the channel-tree source,
			// opening type 0, a plain link, and position 0. channelTreeMaxLevels and
			// hideRootChannel are passed as given.
			Parameters parameters = new Parameters();
			parameters.setParameter("name", channelName);
			parameters.setParameter("position", "0");
			parameters.setParameter("type", "2");
			parameters.setParameter("openingType", "0");
			parameters.setParameter("channelId", channelId);
			parameters.setParameter("channelTreeMaxLevels", "-1");
			parameters.setParameter("hideRootChannel", Boolean.TRUE);

			// Works on a deep clone of the service definition, so selecting and building from it
			// leaves the node returned by the DOUI manager unchanged.
			Node sourceDefinitionNode = XmlUtil.selectSingleNode("service/sources/source[@id='default']",
					DouiManagerFactory.getDouiManager()
							.getDouiServiceDefinitionNode(config.getServiceId(), transaction).cloneNode(true));
			ContentTableSource source = (ContentTableSource) SourceFactory.createSource(sourceDefinitionNode,
					new SourceContext(sessionConfig, config, transaction));
			// The builder maps the parameters onto the default source's fields and keeps the new
			// primary key. The insert must run first, because the content version below refers to
			// that key.
			ContentQueryBuilder contentQueryBuilder = new ContentQueryBuilder(parameters, source, transaction);
			QueryInsert queryInsert = contentQueryBuilder.buildQueryInsert();

			DouiDaoFactory.getTableDao().executeInsert(queryInsert, transaction);

			// The content gets a single locale, the portal default, whose only version is set as
			// published, so the seeded item has a published version from the start.
			Locale locale = PortalContext.getDefaultLocale();

			Content content = new Content();
			content.setServiceInstanceId(serviceInstanceId);
			content.setSourceId("default");
			content.setDefaultLocale(locale);

			ContentLocale contentLocale = content.addContentLocale(locale);

			ContentVersion version = contentLocale.addVersion();
			version.setItemId(contentQueryBuilder.getPrimaryKey());
			version.setPrimaryName(channelName);

			contentLocale.setPublishedVersion(version);

			ContentManagerFactory.getContentManager().addContent(content);
		}
	}
}
