/*
 * Finds the area of the current page and uses it as the value of a table source filter. init
 * compares each name on the page's channel path with the names of the Area constants and keeps the
 * first exact match in channelFilterValue. calculateFilterValue and getOperator then read that
 * field. When no name matches, the operator becomes IS NULL and the value is a fixed string.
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

public class CustomTableSourceAreaFilter extends TableSourceFilter {
    /**
     * Stays null until init finds a path name equal to an area name, and stays null if none match.
     */
    String channelFilterValue = null;

    @Override
    protected IQueryValue calculateFilterValue(Node filterNode) throws PortalException {
        // Aplicar um filtro inexistente, caso nenhuma \u00c1rea seja encontrada
        if (channelFilterValue == null) {
            return new QueryValue("AREA_NAO_ENCONTRADA");
        }
        return new QueryValue(channelFilterValue);
    }
    
    public String getOperator() {
        if (channelFilterValue == null) {
            // Used together with the fixed string from calculateFilterValue whenever init matched
            // no area.
            return "IS NULL";
        }
        return super.getOperator();
    }

    public void init(TableSource source, Node filterNode) throws PortalException {
        ArrayList<String> listAreas = new ArrayList<String>();
        for(Area area : Area.values()){
            listAreas.add(area.getName());
        }

        String currentChannelId = source.getDouiContext().getRequest().getPageConfig().getChannelId();
        IChannelManager channelManager = ManagerFactory.getChannelManager();
        List<String> channelNames = channelManager.getPathNames(source.getSourceContext().getSessionConfig(), currentChannelId, true, source.getSourceContext().getTransaction());
        // The list is reversed so the search starts from the other end of the path. For reversed
        // names [c1, c2] where both equal area names, c1 is kept.
        Collections.reverse(channelNames);

        for (String channelName : channelNames) {
            // The outer loop stops once a match is stored, and the inner break leaves the area
            // list at the first equal name.
            if (channelFilterValue != null) {
                break;
            }
            for ( String area : listAreas) {
                if (area.equals(channelName)) {
                    channelFilterValue = channelName;
                    break;
                }
            }
        }

        super.init(source, filterNode);
    }
}
