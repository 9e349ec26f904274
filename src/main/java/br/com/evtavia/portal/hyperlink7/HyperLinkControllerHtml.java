package br.com.evtavia.portal.hyperlink7;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.PageContext;

import lumis.portal.PageNotFoundException;
import lumis.portal.PortalException;
import lumis.portal.UnexpectedException;
import lumis.portal.controller.ControllerException;
import lumis.portal.controller.ControllerHtml;
import lumis.portal.hyperlink.HyperLinkConfig;
import lumis.portal.manager.ManagerFactory;
import lumis.portal.serviceinterface.IServiceInterfaceUrl;
import lumis.portal.transaction.PortalTransactionFactory;
import lumis.util.ITransaction;

public class HyperLinkControllerHtml
  extends ControllerHtml
{
  public HyperLinkControllerHtml(HttpServletRequest req, HttpServletResponse res, PageContext pc)
    throws ControllerException, PortalException
  {
    super(req, res);
  }
  
  public void hyperLink()
    throws ControllerException, PortalException
  {
    try
    {
      ITransaction portalTransaction = PortalTransactionFactory.createTransaction();
      try
      {
        portalTransaction.begin();
        
        HyperLinkConfig hyperLinkConfig = new HyperLinkConfig();
        
        hyperLinkConfig.setDestServiceInterfaceInstanceId(this.request.getParameter("lumII"));
        hyperLinkConfig.setDestServiceInterfaceId(this.request.getParameter("lumI"));
        hyperLinkConfig.setDestServiceInstanceId(this.request.getParameter("lumSI"));
        hyperLinkConfig.setDestServiceId(this.request.getParameter("lumS"));
        String sourcePageId = this.request.getParameter("lumPageId");
        hyperLinkConfig.setSourcePageId("{$lumPageId}".equals(sourcePageId) ? null : sourcePageId);
        hyperLinkConfig.setEntityId(this.request.getParameter("itemId"));
        hyperLinkConfig.setParameterMap(this.request.getParameterMap());
        
        IServiceInterfaceUrl serviceContainerUrl = ManagerFactory.getHyperLinkManager().getUrl(this.sessionConfig, hyperLinkConfig, portalTransaction);
        if (serviceContainerUrl == null) {
          throw new PageNotFoundException();
        }
        this.response.sendRedirect(serviceContainerUrl.toString());
        
        portalTransaction.commit();
      }
      catch (Exception e)
      {
        portalTransaction.rollback();
        throw e;
      }
      finally
      {
        portalTransaction.close();
      }
    }
    catch (PortalException pe)
    {
      throw pe;
    }
    catch (Exception e)
    {
      throw new UnexpectedException(e);
    }
  }
}
