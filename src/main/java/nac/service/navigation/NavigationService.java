/*
 * Gives a navigation service instance one starting content item that points at the instance's own
 * channel. When an instance is added, and in both deserialization overloads, ContentService does
 * its own work first and then initializeServiceInstanceContent runs with the instance's config and
 * the same transaction. That method counts the instance's Content rows and, only when there are
 * none, inserts a row through the "default" Doui source. It then registers a Content with a single
 * published version in the portal's default locale. Because of the count check, calling it again
 * once content exists adds nothing.
 */
package nac.service.navigation;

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

/**
 * Navigation.
 */

public class NavigationService extends ContentService {

	/**
	 * @see lumis.content.service.ContentService#instanceDeserialized(
	 * lumis.portal.authentication.SessionConfig, java.lang.String,
	 * lumis.portal.serialization.DeserializationConfig, org.w3c.dom.Node,
	 * lumis.util.ITransaction)
	 */
	@Override
	public void instanceDeserialized(SessionConfig sessionConfig, String serviceInstanceId,
		DeserializationConfig deserializationConfig, Node node, ITransaction transaction)
		throws PortalException {
		super.instanceDeserialized(sessionConfig, serviceInstanceId, deserializationConfig, node, transaction);

		// The config is reloaded by id within the same transaction after the base deserialization
		// has run.
		ServiceInstanceConfig serviceInstanceConfig =
				ManagerFactory.getServiceInstanceManager().get(serviceInstanceId, transaction);

		initializeServiceInstanceContent(sessionConfig, serviceInstanceConfig, transaction);
	}

	/**
	 * @see lumis.portal.serviceinstance.service.ServiceInstanceService#instanceDeserialized(lumis.portal.serviceinstance.serialization.ServiceInstanceDeserializationContext serviceInstanceDeserializationContext)
	 */
	@Override
	public void instanceDeserialized(ServiceInstanceDeserializationContext serviceInstanceDeserializationContext)
		throws PortalException {
		super.instanceDeserialized(serviceInstanceDeserializationContext);

		// The config is looked up by the context's mapped service instance id, using the context's
		// transaction.
		ServiceInstanceConfig serviceInstanceConfig =
				ManagerFactory.getServiceInstanceManager().get(
						serviceInstanceDeserializationContext.getMappedServiceInstanceId(),
						serviceInstanceDeserializationContext.getTransaction());

		initializeServiceInstanceContent(serviceInstanceDeserializationContext.getSessionConfig(),
				serviceInstanceConfig, serviceInstanceDeserializationContext.getTransaction());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void instanceAdded(SessionConfig sessionConfig, ServiceInstanceConfig config,
		ITransaction transaction) throws ServiceException, PortalException {
		super.instanceAdded(sessionConfig, config, transaction);
		initializeServiceInstanceContent(sessionConfig, config, transaction);
	}

	/**
	 * Método responsável por inicializar o primeiro item de conteúdo da nova instância de serviço (que é
	 * o próprio canal).
	 *
	 * @param sessionConfig dados da sessão do usuário.
	 * @param config configuração da instância de serviço.
	 * @param transaction transação atual.
	 * @throws PortalException caso ocorra algum erro.
	 */
	protected void initializeServiceInstanceContent(SessionConfig sessionConfig,
		ServiceInstanceConfig config, ITransaction transaction) throws PortalException {
		String serviceInstanceId = config.getId();

		// The transaction is cast to ITransactionHibernate, so it must be Hibernate-backed. The
		// HQL count binds the instance id to positional parameter 0.
		Number contentCount =
				(Number) ((ITransactionHibernate) transaction).getSession().createQuery(
						"select count(c) from Content c where c.serviceInstanceId = ?")
						.setString(0, serviceInstanceId).uniqueResult();
		// Only an instance with zero content rows is initialized, so a repeat call, or an instance
		// that already has any item, is left untouched.
		if (contentCount.intValue() == 0) {
			String channelId = config.getChannelId();
			// The channel's name becomes both the inserted item's name and the version's primary
			// name.
			String channelName = ManagerFactory.getChannelManager().get(sessionConfig, channelId, transaction).getName();
			// These values are passed as given to ContentQueryBuilder as the new row's fields. All
			// are strings except hideRootChannel, which is a Boolean.
			Parameters parameters = new Parameters();
			parameters.setParameter("name", channelName);
			parameters.setParameter("position", "0");
			parameters.setParameter("type", "2");
			parameters.setParameter("openingType", "0");
			parameters.setParameter("channelId", channelId);
			parameters.setParameter("channelTreeMaxLevels", "-1");
			parameters.setParameter("hideRootChannel", Boolean.TRUE);

			// The service definition is deep-cloned before the "default" source node is selected,
			// so anything SourceFactory does to the node changes a copy rather than the node the
			// Doui manager returned.
			Node sourceDefinitionNode =
					XmlUtil.selectSingleNode("service/sources/source[@id='default']", DouiManagerFactory
							.getDouiManager().getDouiServiceDefinitionNode(config.getServiceId(), transaction).cloneNode(true));

			ContentTableSource source =
					(ContentTableSource) SourceFactory.createSource(sourceDefinitionNode, new SourceContext(
							sessionConfig, config, transaction));
			ContentQueryBuilder contentQueryBuilder =
					new ContentQueryBuilder(parameters, source, transaction);

			// The insert is built from the parameters and run in the caller's transaction. The
			// builder's primary key, read afterwards, links the content version to that row.
			QueryInsert queryInsert = contentQueryBuilder.buildQueryInsert();

			DouiDaoFactory.getTableDao().executeInsert(queryInsert, transaction);

			// The portal's default locale serves both as the content's default locale and as its
			// only content locale.
			Locale locale = PortalContext.getDefaultLocale();

			Content content = new Content();
			content.setServiceInstanceId(serviceInstanceId);
			content.setSourceId("default");
			content.setDefaultLocale(locale);
			ContentLocale contentLocale = content.addContentLocale(locale);
			ContentVersion version = contentLocale.addVersion();

			version.setItemId(contentQueryBuilder.getPrimaryKey());
			version.setPrimaryName(channelName);

			// The single version is marked published before addContent, so the content is
			// registered already published.
			contentLocale.setPublishedVersion(version);
			ContentManagerFactory.getContentManager().addContent(content);
		}
	}
}
