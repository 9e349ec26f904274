/*
 * Supplies one navigation menu entry to the portal's navigation service, and only when
 * SorteioResidencialHelper.temNumeroDaSorte returns true for the current context. When shown, it
 * copies the row's text fields into a new row element under the data node and localizes the name
 * with the service resources and the session locale. The link always points to a fixed main.jsp
 * channel URL, whatever the row holds, and the row's openingType decides whether it opens in a new
 * window or a pop-up.
 */
package br.com.evtavia.arealogada.service.residencial.menu;

import br.com.evtavia.arealogada.service.residencial.menu.helper.SorteioResidencialHelper;

import lumis.doui.DouiContext;
import lumis.doui.source.ISourceData;
import lumis.portal.PortalException;
import lumis.portal.UnexpectedException;
import lumis.portal.manager.ManagerFactory;
import lumis.service.navigation.INavigationSource;
import lumis.util.IResource;
import lumis.util.XmlUtil;

import org.w3c.dom.Node;

public class SorteioResidencialSource implements INavigationSource {

  public void setNavigationData(DouiContext douiContext, ISourceData row, Node dataNode) throws PortalException {
    try {
      if (!SorteioResidencialHelper.temNumeroDaSorte(douiContext, true)) {
        // When the check fails nothing is added to dataNode, so the item is left out of the menu.
        return;
      }

      IResource resource = douiContext.getRequest().getServiceConfig().getResource();
      Node rowNode = XmlUtil.addNode(dataNode, "row");

      addName(douiContext, row, resource, rowNode);
      addNode(row, rowNode, "navigationId");
      addNode(row, rowNode, "description");
      addNode(row, rowNode, "position");
      addNode(row, rowNode, "parentId");
      addNode(row, rowNode, "image");

      addLink(rowNode, row);

    } catch (PortalException e) {
      throw e;
    } catch (Exception e) {
      throw new UnexpectedException(e);
    }
  }

  private void addName(DouiContext douiContext, ISourceData row, IResource resource, Node rowNode) throws PortalException {
    // The stored name is resolved through the localization manager in the session's locale, using
    // the service resources and the current page web resource.
    String name = ManagerFactory.getLocalizationManager().localize((String)row.get("name", String.class), resource, douiContext.getRequest().getSessionConfig().getLocale(), douiContext.getRequest().getPageWebResource());
    XmlUtil.addTextNode(rowNode, "name", name);
  }

  private void addLink(Node rowNode, ISourceData row) throws PortalException {
    String url = getUrl();
    String popUpProperties = (String)row.get("popUpProperties", String.class);
    // A missing openingType counts as 0, which writes only href with no target or onClick.
    int openingType = 0;

    Integer openingTypeInteger = (Integer)row.get("openingType", Integer.class);
    if(openingTypeInteger != null) openingType = openingTypeInteger;

    XmlUtil.addTextNode(rowNode, "href", url);
    // 1: nova janela, 2: pop-up
    if(openingType == 1)
      XmlUtil.addTextNode(rowNode, "target", "_blank");
    else if(openingType == 2)
    {
      // popUpProperties becomes the window.open features string; returning false stops the browser
      // from also following href in the current window.
      String onClick = "window.open(this.href,'pop','" + popUpProperties + "'); return false;";
      XmlUtil.addTextNode(rowNode, "onClick", onClick);
    }
  }

  private void addNode(ISourceData row, Node rowNode, String valueId) throws PortalException {
    // Copies a column into a child element of the same name; a null value is passed straight to
    // addTextNode.
    String value = (String)row.get(valueId, String.class);
    XmlUtil.addTextNode(rowNode, valueId, value);
  }

  private String getUrl() {
    // The link ignores any URL stored on the row and always targets this channel.
    return "/main.jsp?lumChannelId=8A619BA64C051446014C0943A4E03DE1";
  }

}
