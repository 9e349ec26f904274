/*
 * Static lookup of MensagemConfig records by id through one shared MensagemDaoHib; the
 * one-argument get runs in the portal's current transaction, and the two-argument form takes an
 * explicit one.
 */
package nac.service.mensagem;

import lumis.portal.PortalException;
import lumis.portal.transaction.PortalTransactionFactory;
import lumis.util.ITransaction;

public class MensagemManager {

    private static final MensagemDaoHib dao = new MensagemDaoHib();

    public static MensagemConfig get(String id, ITransaction transaction) throws PortalException {
        return (MensagemConfig) dao.get(id, transaction);
    }

    public static MensagemConfig get(String id) throws PortalException {
        return get(id, PortalTransactionFactory.getCurrentTransaction());
    }
}
