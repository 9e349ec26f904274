/*
 * Handles process actions that invalidate the destaque cache for the area/product pairs a content
 * item touches. processAction dispatches on the node's actionType. getPreviousContent stores the
 * item id of the published version in a request attribute. clearCacheOnEdit later reads that
 * attribute, so on one request the first action must run before the second for the old pair to be
 * cleared as well. clearCacheOnDelete looks up the pairs of published items through
 * DestaqueDaoJdbc. Every path ends in clearCache, which expands null area or product into all enum
 * values.
 */
package sai.service.destaque;

import java.util.ArrayList;
import java.util.Vector;

import lumis.content.ContentManagerFactory;
import lumis.content.core.ContentVersion;
import lumis.content.table.ContentTableSource;
import lumis.content.workflow.ContentWorkflowMetaData;
import lumis.doui.processaction.ProcessActionHandler;
import lumis.portal.PortalException;
import lumis.portal.transaction.PortalTransactionFactory;
import lumis.util.XmlUtil;

public class DestaqueCacheCleanerProcessActionHandler extends
        ProcessActionHandler<ContentTableSource> {
    
    private static final String CLEAR_CACHE_GET_PREVIOUS_CONTENT   = "getPreviousContent";
    private static final String CLEAR_CACHE_ON_EDIT                 = "clearCacheOnEdit";
    private static final String CLEAR_CACHE_ON_DELETE               = "clearCacheOnDelete";
    /**
     * Request attribute key shared by processGetPreviousContent (writer) and
     * processClearCacheOnEdit (reader) within one request.
     */
    private static final String PREVIOUS_ITEMID                     = "sai.service.destaque.DestaqueCacheCleanerProcessActionHandler.PREVIOUS_ITEMID";

    @Override
    public void processAction() throws PortalException {
        // An unknown or missing actionType does nothing but still gets the default response below.
        String actionType = XmlUtil.readAttributeString("actionType", processActionNode);
        if (CLEAR_CACHE_ON_EDIT.equals(actionType)) {
            processClearCacheOnEdit();
        } else if (CLEAR_CACHE_ON_DELETE.equals(actionType)) {
            processClearCacheOnDelete();
        } else if (CLEAR_CACHE_GET_PREVIOUS_CONTENT.equals(actionType)) {
            processGetPreviousContent();
        }
        addDefaultResponse();
    }
    
    private void processGetPreviousContent() throws PortalException {
        ContentVersion contentVersion = ContentManagerFactory
                .getContentManager()
                .getContentVersionByItemId(
                        (String) getParameter(source.getPrimaryKeyField().getId(),
                                String.class));
        ContentVersion publishedVersion = contentVersion
                .getContentLocale().getPublishedVersion();
        if (publishedVersion != null) {
            // Only a non-empty id is stored, so a later edit action sees null when there is no
            // published version.
            String previousItemId = publishedVersion.getItemId();
            if (previousItemId != null && previousItemId.length() > 0) {
                douiContext
                        .getRequest()
                        .setAttribute(
                                PREVIOUS_ITEMID,
                                previousItemId);
            }
        }
    }
    
    private void processClearCacheOnEdit() throws PortalException {
        
        ContentVersion currentVersion = ContentManagerFactory
                .getContentManager()
                .getContentVersionByItemId(
                        (String) getParameter(source.getPrimaryKeyField().getId(),
                                String.class));
        
        ContentWorkflowMetaData contentWorkflowMetaData = ContentManagerFactory
                .getWorkflowManager().getContentWorkflowMetaData(sessionConfig,
                        currentVersion.getContentLocale(), transaction);
        // Caches are cleared only for content whose workflow state is one of these three ids; any
        // other state returns early.
        if (!contentWorkflowMetaData.getStateId().equals("aprovado") && !contentWorkflowMetaData.getStateId().equals("cancelado") && !contentWorkflowMetaData.getStateId().equals("aprovadocomedicao")) {
            return;
        }

        // The form parameters hold the new area and product; either may be null, and clearCache
        // then widens the invalidation.
        String currentArea = (String) getParameter("NME_AREA", String.class);
        String currentProduto = (String) getParameter("NME_PRODUTO", String.class);
        clearCache(douiContext.getRequest()
                .getServiceInstanceConfig().getId(), currentArea, currentProduto);

        String previousItemId = (String) douiContext
                .getRequest()
                .getAttribute(
                        PREVIOUS_ITEMID);
        if (previousItemId != null && previousItemId.length() > 0) {
            ArrayList<String> idOldContent = new ArrayList<String>(1);
            idOldContent.add(previousItemId);
            Vector<String[]> resultPreviousParams = DestaqueDaoJdbc
                    .getAreaProdutoById(idOldContent,
                            PortalTransactionFactory.getCurrentTransaction());
            if (!resultPreviousParams.isEmpty()) {
                String[] previousParams = resultPreviousParams.get(0);
                // Nulls become empty strings so that equals can run. For example, a current pair
                // (A, P) against a previous row (A, Q) differs in product, so (A, Q) is cleared
                // too.
                String newArea = "";
                String newProduto = "";
                if(currentArea != null){
                    newArea = currentArea;
                }
                if(currentProduto != null){
                    newProduto = currentProduto;
                }
                if (!newArea.equals(previousParams[0]) || !newProduto.equals(previousParams[1])) {
                    clearCache(douiContext.getRequest()
                            .getServiceInstanceConfig().getId(), previousParams[0], previousParams[1]);
                }
            }
        }
    }

    /**
     * Null acts as a wildcard. Null area with product P clears (null, P) and then (area, P) for
     * each Area. Null product clears one entry plus one per Produto, which is 1 + 16 = 17 calls.
     * Both null clears every single, every mixed and every combined pair.
     */
    private void clearCache(String serviceInstanceId, String contentArea, String contentProduto) throws PortalException {
        if (contentArea != null && contentProduto != null) {
            DestaqueManager.clearCache(serviceInstanceId, contentArea, contentProduto);
        } else if (contentArea == null && contentProduto != null) {
            DestaqueManager.clearCache(serviceInstanceId, null, contentProduto);
            for (Area area : Area.values()) {
                DestaqueManager.clearCache(serviceInstanceId, area.getName(), contentProduto);
            }
        } else if (contentProduto == null && contentArea != null) {
            DestaqueManager.clearCache(serviceInstanceId, contentArea, null);
            for (Produto produto : Produto.values()) {
                DestaqueManager.clearCache(serviceInstanceId, contentArea, produto.getName());
            }
        } else if (contentArea == null && contentProduto == null) {
            DestaqueManager.clearCache(serviceInstanceId, null, null);
            for (Area area : Area.values()) {
                DestaqueManager.clearCache(serviceInstanceId, area.getName(), null);
            }
            for (Produto produto : Produto.values()) {
                DestaqueManager.clearCache(serviceInstanceId, null, produto.getName());
            }
            for (Area area : Area.values()) {
                for (Produto produto : Produto.values()) {
                    DestaqueManager.clearCache(serviceInstanceId, area.getName(), produto.getName());
                }
            }
        }
    }

    private void processClearCacheOnDelete() throws PortalException {
        String[] ids = (String[]) getParameter("COD_ID", String[].class);
        ArrayList<String> idsToClearCache = new ArrayList<String>();
        // Only items that have a published version are kept, because unpublished items add no
        // cache entries to clear.
        for (String id : ids) {
            ContentVersion contentVersion = ContentManagerFactory
                    .getContentManager().getContentVersionByItemId(id);
            ContentVersion publishedVersion = contentVersion
                    .getContentLocale().getPublishedVersion();
            if (publishedVersion != null) {
                idsToClearCache.add(id);
            }
        }
        // An empty id list gives an empty vector from the DAO, so nothing is cleared.
        for (String[] param : DestaqueDaoJdbc.getAreaProdutoById(idsToClearCache,
                PortalTransactionFactory.getCurrentTransaction())) {
            clearCache(douiContext.getRequest()
                    .getServiceInstanceConfig().getId(), param[0], param[1]);
        }

    }
}
