package sai.service.common;

import java.util.ArrayList;
import java.util.Collection;

import lumis.content.ContentManagerFactory;
import lumis.content.core.ContentPublication;
import lumis.content.core.ContentVersion;
import lumis.portal.PortalException;
import lumis.portal.dao.hibernate.ITransactionHibernate;
import lumis.util.ITransaction;

import org.hibernate.Session;

public class SaiContentManager {

	/**
	 * Obtém uma <code>Collection</code> contendo a identificação de Estruturas de
	 * conteúdo que tem associados com a instância de serviço dada.
	 *
	 * @param serviceInstanceId a identificação
	 *          da instância de serviço.
	 * @param transaction a <code>
	 *          ITransaction
	 *          </code> transação.
	 *
	 * @return a <code>
	 *         Collection
	 *         </code> contendo a identificação de Estruturas de conteúdo.
	 */
	public Collection<String> getContentIdsByServiceInstance(String serviceInstanceId, ITransaction transaction) throws PortalException {
		Session session = ((ITransactionHibernate)transaction).getSession();
		// Each Content matched by the service instance gives one id; no match gives an empty list.
		return session.createQuery("select c.id from Content c where c.serviceInstanceId = :si")
								.setString("si", serviceInstanceId)
								.list();
	}

	/**
	 * Indica se uma itemId de StructuredContent está atrelado a instancia de serviço indicada.
	 *
	 * @param itemId a <code>String</code> com o item Id da estrutura de conteúdo
	 * @param serviceInstanceId a <code>String</code> com a instância de serviço desejada.
	 * @param transaction a <code>ITransaction</code>.
	 *
	 * @return a <code>boolean</code>
	 */
	public boolean isPublishedByItemIdAndServiceInstanceId(String itemId, String serviceInstanceId, ITransaction transaction) throws PortalException {
		// True only when the version of itemId is the locale's published version and one of its
		// published publications includes serviceInstanceId.
		ContentVersion contentVersion = ContentManagerFactory.getContentManager().getContentVersionByItemId(itemId);

		// A null contentVersion skips the published version lookup and the method returns false.
		ContentVersion publicatedVersion = contentVersion != null ? contentVersion.getContentLocale().getPublishedVersion() : null;

		// Draft versions are excluded: ids must match, not just the same locale having a published
		// version.
		if(contentVersion != null && publicatedVersion != null &&  publicatedVersion.getId().equals(contentVersion.getId())) {
			Collection<ContentPublication> contentPublications = contentVersion.getPublications();
			for(ContentPublication contentPublication:contentPublications) { //VERIFICA SE O CONTEÚDO ESTÁ PUBLICADO.
				if(contentPublication.isPublished()) {
					for(String contentPublicationServiceInstanceId :contentPublication.getServiceInstanceIds()) { //SE O CONTEÚDO ESTÁ PUBLICADO VERIFICA SE PARA O SERVICE_INSTANCE PASSADO.
						if(contentPublicationServiceInstanceId.equals(serviceInstanceId)) { //SE ESTIVER RETORNA TRUE;
							return true;
						}
					}
				}
			}
		}

		return false;
	}

	/**
	 * Obtém uma <code>Collection</code> contendo os itemIds das versões de
	 * conteúdo associadas com a instância de serviço dada.
	 *
	 * @param serviceInstanceId a identificação
	 *          da instância de serviço.
	 * @param transaction a <code>
	 *          ITransaction
	 *          </code> transação.
	 *
	 * @return a <code>
	 *         Collection
	 *         </code> contendo os itemIds.
	 */
	@SuppressWarnings("unchecked")
	public Collection<String> getItemIdsByServiceInstanceId(String serviceInstanceId, ITransaction transaction) throws PortalException {
		// The same Hibernate session is used for the content id query and for each per-content
		// query.
		Session session = ((ITransactionHibernate)transaction).getSession();

		Collection<String> contentIds = this.getContentIdsByServiceInstance(serviceInstanceId, transaction);

		ArrayList<String> ret =  new ArrayList<String>();
		// One query runs per content id, so N contents mean N+1 queries; item ids are appended in
		// content order and duplicates are kept.
		for(String contentId : contentIds){
			ret.addAll(session.createQuery("select cv.itemId from ContentVersion cv where cv.contentLocale.content.id = :cId")
						.setString("cId", contentId)
						.list());
		}

		return ret;
	}
}
