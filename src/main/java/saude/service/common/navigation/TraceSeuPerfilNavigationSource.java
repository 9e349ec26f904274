package saude.service.common.navigation;

import lumis.doui.DouiContext;
import lumis.doui.source.ISourceData;
import lumis.portal.PortalException;
import lumis.portal.UnexpectedException;
import lumis.portal.manager.ManagerFactory;
import lumis.util.IResource;
import lumis.util.XmlUtil;

import org.w3c.dom.Node;

/**
 * Adds one navigation row whose link opens the risk questionnaire for the insured code held in the
 * portlet session, or "#" when no code is stored.
 */
public class TraceSeuPerfilNavigationSource implements INavigationSource{

	@Override
	public void setNavigationData(DouiContext douiContext, ISourceData row,
			Node dataNode) throws PortalException {
		try 
		{
			IResource rsc = douiContext.getRequest().getServiceConfig().getResource();
			
			

			//Criando o row na Navegation
			Node rowNode = XmlUtil.addNode(dataNode,"row");
			
			//id da navegacao na API de navegacao
			String navId = (String)row.get("navigationId", String.class);
			//nome da navegacao na API de navegacao
			String name = ((String) ManagerFactory.getLocalizationManager().localize((String)row.get("name", String.class), rsc, douiContext.getRequest().getSessionConfig().getLocale()));
			//descricao na API de navegacao
			String description = (String)row.get("description", String.class);
			//posicao da navegacao na API de navegacao
			String position = (String)row.get("position", String.class);
			//id do pai na API de navegacao
			String parentId = (String)row.get("parentId", String.class);
			//propriedades do popup na API de navegacao
			String popUpProperties = (String)row.get("popUpProperties", String.class);
			//imagem na API de navegacao
			String image = (String)row.get("image", String.class);
			//link na API de navegacao
			String url = "#";
			// The session attribute is read again on the next line, so the URL uses whatever value
			// is present at that second read.
			if (douiContext.getRequest().getPortletSession().getAttribute("saude.code.segurado", 1) != null)
				url=  "/PosWeb/carregarQuestionarioRisco.pos?codsegurado="+douiContext.getRequest().getPortletSession().getAttribute("saude.code.segurado", 1).toString()+"&isPrestador=false";
				

			//tipo de abertura
			int openingType = 0;
			// A missing opening type falls back to 0, so the row gets a plain href in the same
			// window.
			Integer openingTypeInteger = (Integer)row.get("openingType", Integer.class);
			if (openingTypeInteger != null)
			{
				openingType = (int)openingTypeInteger;
			}

			 
			//criando nodos
			XmlUtil.addTextNode(rowNode,"id", navId );
			XmlUtil.addTextNode(rowNode,"name", name);
			XmlUtil.addTextNode(rowNode,"description", description);
			XmlUtil.addTextNode(rowNode,"position", position);
			XmlUtil.addTextNode(rowNode,"parentId", parentId);
			XmlUtil.addTextNode(rowNode,"image", image);


			//verifica se o link deve ser aberto na mesma janela, outra janela ou em popup
			if(openingType == 0)
			{
				XmlUtil.addTextNode(rowNode,"href", url);
			}
			else if(openingType == 1)
			{
				XmlUtil.addTextNode(rowNode,"href", url);
				XmlUtil.addTextNode(rowNode,"target", "_blank");
			}
			else if(openingType == 2)
			{
				// The popup properties go straight into the window.open feature string; a null
				// value becomes the text "null".
				String onClick = "window.open(this.href,'pop','"+popUpProperties+"'); return false;";
				XmlUtil.addTextNode(rowNode,"onClick", onClick);
				XmlUtil.addTextNode(rowNode,"href", url);
			}
		}
		catch (PortalException e) 
		{
			// Portal exceptions pass through unchanged, and any other failure is wrapped so
			// callers only see PortalException.
			throw e;
		}
		catch (Exception e) 
		{
			throw new UnexpectedException(e);
		}
		
		
	}
	
}
