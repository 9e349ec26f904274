/*
 * Finds the product of the current page and uses it as the value of a table source filter. init
 * compares each name on the page's channel path with the Produto display names and keeps the first
 * exact match in channelFilterValue. calculateFilterValue and getOperator read that field
 * afterwards. With no match, the operator becomes IS NULL and a fixed string is the value.
 */
package sai.service.destaque;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lumis.doui.table.TableSource;
import lumis.doui.table.filter.TableSourceFilter;
import lumis.portal.PortalException;
import lumis.portal.channel.IChannelManager;
import lumis.portal.manager.ManagerFactory;
import lumis.util.query.IQueryValue;
import lumis.util.query.QueryValue;

import org.w3c.dom.Node;

public class CustomTableSourceProductFilter extends TableSourceFilter {
    /**
     * Null until init finds a path name equal to a Produto name; it stays null when none match.
     */
    String channelFilterValue = null;

    @Override
    protected IQueryValue calculateFilterValue(Node filterNode) throws PortalException {
        // Aplicar um filtro inexistente, caso nenhum Produto seja encontrado
        if (channelFilterValue == null) {
            return new QueryValue("PRODUTO_NAO_ENCONTRADO");
        }
        return new QueryValue(channelFilterValue);
    }

    public String getOperator() {
        if (channelFilterValue == null) {
            // Goes with the fixed string from calculateFilterValue, for requests where init found
            // no product.
            return "IS NULL";
        }
        return super.getOperator();
    }

    public void init(TableSource source, Node filterNode) throws PortalException {
        ArrayList<String> listProdutos = new ArrayList<String>();
        for(Produto produto : Produto.values()){
            listProdutos.add(produto.getName());
        }

        String currentChannelId = source.getDouiContext().getRequest().getPageConfig().getChannelId();
        IChannelManager channelManager = ManagerFactory.getChannelManager();
        List<String> channelNames = channelManager.getPathNames(source.getSourceContext().getSessionConfig(), currentChannelId, true, source.getSourceContext().getTransaction());
        // The list is reversed so matching starts from the other end of the path. For reversed
        // names [c1, c2] where both are product names, c1 is chosen.
        Collections.reverse(channelNames);

        for (String channelName : channelNames) {
            // The outer loop ends once a product is stored, and the inner break leaves the product
            // list at the first equal name.
            if (channelFilterValue != null) {
                break;
            }
            for ( String produto : listProdutos) {
                if (produto.equals(channelName)) {
                    channelFilterValue = channelName;
                    break;
                }
            }
        }

        super.init(source, filterNode);
    }
}
