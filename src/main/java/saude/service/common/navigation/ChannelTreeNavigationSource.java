package saude.service.common.navigation;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Vector;

import lumis.doui.DouiContext;
import lumis.doui.source.ISourceData;
import lumis.portal.PortalException;
import lumis.portal.PortalObjectNotFoundException;
import lumis.portal.UnexpectedException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.channel.ChannelConfig;
import lumis.portal.channel.acl.ChannelPermissions;
import lumis.portal.channel.tree.IChannelTreeManager;
import lumis.portal.channel.tree.PageProvider;
import lumis.portal.manager.ManagerFactory;
import lumis.portal.manager.ManagerFactoryInternal;
import lumis.portal.page.PageConfig;
import lumis.util.IResource;
import lumis.util.ITransaction;
import lumis.util.PortalUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

import evtavia.util.XmlUtil;

/**
 * Implementa o carregamento do INavigationSource para o tipo
 * NAVIGATION_SOURCE_TYPE_CHANNELTREE
 */
public class ChannelTreeNavigationSource implements INavigationSource
{
  /**
   * Rebuilt on each setNavigationData call: the current page id, then its channel and every
   * ancestor channel.
   */
  protected ArrayList<String> pathIds = null;

  /**
   * {@inheritDoc}
   */
  public void setNavigationData(DouiContext douiContext, ISourceData row, Node dataNode) throws PortalException
  {
    try
    {
      setPathIds(douiContext);

      SessionConfig sessionConfig = douiContext.getRequest().getSessionConfig();
      ITransaction transaction = douiContext.getTransaction();
      IResource resource = douiContext.getRequest().getServiceConfig().getResource();

      // obtem nome traduzido do canal raiz
      String rootChannelName = ManagerFactory.getLocalizationManager().localize((String) row.get("name", String.class), resource, sessionConfig.getLocale());
      // obtem id do canal raiz
      String rootChannelId = (String) row.get("channelId", String.class);

      // verifica se a permissao de VIEW_PAGE sobre o canal raiz foi concedida,
      // caso negativo retorna pois a arvore nao deve ser exibida
      try
      {
        // Without VIEW_PAGE on the root, or if the root channel does not exist, nothing is added
        // to dataNode and no error is raised.
        if ( !ManagerFactory.getChannelAclManager().checkPermission( sessionConfig, rootChannelId, ChannelPermissions.VIEW_PAGE, transaction ) ) {
          return;
        }
      }
      catch ( PortalObjectNotFoundException e )
      {
        return;
      }

      // obtem posicao do canal raiz
      String position = (String) row.get("position", String.class);
      // Defaults keep later text nodes from receiving null.
      if ( position == null )
      {
        position = "0";
      }
      // obtem id do pai do canal raiz
      String parentId = (String) row.get("parentId", String.class);
      if ( parentId == null )
      {
        parentId = "";
      }
      // obtem descricao do canal raiz
      String description = (String) row.get("description", String.class);
      if ( description == null )
      {
        description = getChannelDescription(sessionConfig, rootChannelId, transaction);
      }
      // obtem macroId do canal raiz
      String rootChannelNavId = (String) row.get("navigationId", String.class);
      // obtem imagem
      String image = (String) row.get("image", String.class);
      if ( image == null )
      {
        image = "";
      }

      // obtem propriedades da PopUp (caso se aplique)
      String popUpProperties = (String) row.get("popUpProperties", String.class);
      if ( popUpProperties == null )
      {
        popUpProperties = "";
      }

      int maxLevels;
      Integer maxLevelsInteger = (Integer) row.get("channelTreeMaxLevels", Integer.class);
      if ( maxLevelsInteger != null )
      {
        maxLevels = maxLevelsInteger.intValue();
      }
      else
      {
        // Decrementing from -1 never reaches 0, so recursion has no depth limit; a value of 2
        // yields the root's children and grandchildren.
        maxLevels = -1; // sem limites de niveis
      }

      int openingType = 0;
      Integer openingTypeInteger = (Integer) row.get("openingType", Integer.class);
      if ( openingTypeInteger != null )
      {
        openingType = openingTypeInteger.intValue();
      }

      boolean hideRootChannel = false;
      Boolean hideRootChannelBoolean = (Boolean) row.get("hideRootChannel");
      if ( hideRootChannelBoolean != null ) {
        hideRootChannel = hideRootChannelBoolean.booleanValue();
      }

      // define a url que sera usada neste caso
      String url = "main.jsp?lumChannelId=" + rootChannelId;

      // objeto utilizado para indicar quais canais foram incluidos no menu
      Vector<String> includedChannelIds = new Vector<String>();
      // objeto utilizado para indicar quais canais foram referenciados por subcanais (usado no controle de dependencia condicional entre filhos e pais)
      HashSet<String> referencedChannelIds = new HashSet<String>();
      // With the root hidden, top-level items are parented to the root row's parentId and take the
      // root's place.
      if (hideRootChannel){
        rootChannelNavId = parentId;
      } else {
        includedChannelIds.add( rootChannelNavId );
        addChannelTreeNavigationItemNode( rootChannelNavId, rootChannelName, description, position, parentId, url, openingType, popUpProperties, dataNode, rootChannelId, image );
      }

      setNavigationDataRecursively(douiContext, sessionConfig, rootChannelId, rootChannelNavId, maxLevels, openingType, popUpProperties, dataNode, includedChannelIds, referencedChannelIds, transaction);
    }
    catch (PortalException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new UnexpectedException(e);
    }
  }

  /**
   * Follows parent links until a channel has no parent.
   */
  protected void setPathIds( DouiContext douiContext ) throws PortalException
  {
    pathIds = new ArrayList<String>();

    ITransaction transaction = douiContext.getTransaction();
    SessionConfig sessionConfig = douiContext.getRequest().getSessionConfig();
    PageConfig pageConfig = douiContext.getRequest().getPageConfig();

    pathIds.add( pageConfig.getId() );
    String curChannelId =  pageConfig.getChannelId();
    while( curChannelId != null )
    {
      pathIds.add( curChannelId );
      ChannelConfig channelConfig = ManagerFactory.getChannelManager().get( sessionConfig, curChannelId, transaction );
      curChannelId = channelConfig.getParentId();
    }
  }

  /**
   * Appends pages, then subchannels, of rootChannelId under rootChannelNavId; returns whether
   * anything was found at this level or below.
   */
  private boolean setNavigationDataRecursively( DouiContext douiContext, SessionConfig sessionConfig, String rootChannelId, String rootChannelNavId, int maxLevels,
          int openingType, String popUpProperties, Node dataNode, Vector<String> includedChannelIds, HashSet<String> referencedChannelIds, ITransaction transaction)
          throws PortalException
  {
    try
    {
      // este metodo busca recursivamente o canal raiz e os canais de todos os seus niveis,
      // levando em consideracao as permissoes de acesso

      boolean hasChildren = false;

      // caso nao devam ser procurados mais niveis, apenas retorna
      if ( maxLevels == 0 )
      {
        // At the depth limit the channel reports no children even if it has some.
        return hasChildren;
      }

      // obtem arvore de canal do canal corrente
      IChannelTreeManager channelTreeManager = ManagerFactoryInternal.getChannelTreeManager();

      String currentChannelItems = channelTreeManager.getChildrenData( sessionConfig, new PageProvider(), rootChannelId, 2, 0, 1, 1, transaction );

      Document currentChannelStructure = XmlUtil.getDocument( currentChannelItems );

      // o iIndex eh atualizado a cada canal/pagina adicionada, serve para definir corretamente a ordem dessas
      int iIndex = 0;

      Node[] currentLevelPages = null;
      // obtem todas as paginas dentro do canal atual
      currentLevelPages = XmlUtil.selectNodes( "treeData/ps/p", (Node) currentChannelStructure);

      // itera sobre as paginas, incluindo suas informacoes no documento resultante
      // (incluir paginas como canais deixa o documento de saida "mais suave")
      for( Node pageNode : currentLevelPages )
      {
        // verifica se a pagina nao eh oculta, caso seja no acrescenta ao documento resultante
        if (!XmlUtil.readNodeString("isH", pageNode, "0").equals("1")) {
          String name = XmlUtil.readNodeString("n", pageNode);
          String pageId = XmlUtil.readNodeString("id", pageNode);
          // A new GUID per item; rows link to each other through these ids, not through portal
          // ids.
          String pageNavId = PortalUtil.generateNewGuid();
          String position = Integer.toString( iIndex );          

          // define a url para a pagina atual
          String url = "main.jsp?lumPageId=" + pageId;

          // insere pagina no menu
          addChannelTreeNavigationItemNode(pageNavId, name, getPageDescription(sessionConfig, pageId, transaction),
              position, rootChannelNavId, url, openingType, popUpProperties, dataNode, pageId, null);

          iIndex++;
        }
      }

      // verifica se ha paginas
      if ( currentLevelPages.length > 0 )
      {
        hasChildren = true;
        referencedChannelIds.add(rootChannelNavId);
      }

      // obtem todos os canais do canal atual
      Node[] currentLevelChannels = XmlUtil.selectNodes( "treeData/cs/c", (Node) currentChannelStructure );

      // itera sobre os canais dentro do canal atual chamando este metodo recursivamente
      for ( Node channelNode : currentLevelChannels )
      {
        // obtem o nome do canal corrente
        String name = XmlUtil.readNodeString( "n", channelNode );
        // obtem o id do canal corrente
        String channelId = XmlUtil.readNodeString( "id", channelNode );
        // obtem o macro id que ira referenciar o canal corrente
        String channelNavId = PortalUtil.generateNewGuid();

        // define a posicao do canal corrente
        String position = Integer.toString( iIndex );

        // define a url que sera usada no corrente caso
        String url = "main.jsp?lumChannelId=" + channelId;

        // verifica se o canal nao eh template, caso seja no o acrescenta ao documento resultante
        boolean isTemplate = XmlUtil.readNodeString("isT", channelNode, "0").equals("1");
        // Template channels and everything below them are left out entirely.
        if (!isTemplate)
        {
          // obtem descricao do canal corrente
          String channelDescription = getChannelDescription(sessionConfig, channelId, transaction);

          includedChannelIds.add(channelNavId);

          // insere canal no menu
          addChannelTreeNavigationItemNode(channelNavId, name, channelDescription, position, rootChannelNavId, url,
              openingType, popUpProperties, dataNode, channelId, null);

          // chama este metodo recursivamente para verificar a existencia de subpaginas ou subcanais
          boolean hasChildrenRecursive = setNavigationDataRecursively( douiContext, sessionConfig, channelId, channelNavId, maxLevels - 1, openingType, popUpProperties, dataNode, includedChannelIds, referencedChannelIds, transaction);

          // A descendant with children also marks this level as having children.
          if (hasChildrenRecursive) {
            hasChildren = true;
            referencedChannelIds.add(rootChannelNavId);
          }

          iIndex++;
        }
      }

      return hasChildren;
    }
    catch (PortalException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new UnexpectedException(e);
    }
  }

  /**
   * Adiciona um nó row com as propriedades do canal ao dataNode informado, utilizado para compor o resultado do documento XML
   * @param navItemId
   * @param name
   * @param description
   * @param position
   * @param parentId
   * @param url
   * @param openingType
   * @param popUpProperties
   * @param dataNode
   * @param channelOrPageId
   * @param image
   * @throws PortalException
   */
  private void addChannelTreeNavigationItemNode(String navItemId, String name,
      String description, String position, String parentId, String url,
      int openingType, String popUpProperties, Node dataNode,
      String channelOrPageId, String image)
          throws PortalException {
    try {
      Node rowNode = XmlUtil.addNode( dataNode, "row" );
      XmlUtil.addTextNode( rowNode, "id", navItemId );
      XmlUtil.addTextNode( rowNode, "name", name );
      XmlUtil.addTextNode( rowNode, "description", description );
      XmlUtil.addTextNode( rowNode, "position", position );
      XmlUtil.addTextNode( rowNode, "parentId", parentId );
      XmlUtil.addTextNode( rowNode, "image", image );
      // Added only when true; consumers must treat its absence as false.
      if (pathIds.contains(channelOrPageId)) {
        XmlUtil.addTextNode( rowNode, "inCurrentPath", "true" );
      }

      // Any opening type other than the three constants produces a row with no href.
      if (openingType == OPENING_TYPE_SAME_WINDOW) {
        XmlUtil.addTextNode( rowNode, "href", url );
      } else if (openingType == OPENING_TYPE_NEW_WINDOW) {
        XmlUtil.addTextNode( rowNode, "href", url );
        XmlUtil.addTextNode( rowNode, "target", "_blank" );
      } else if (openingType == OPENING_TYPE_POP_UP) {
        // popUpProperties is passed as window.open's features argument; returning false stops the
        // browser from also following href.
        String onClick = "window.open(this.href,'pop','" + popUpProperties + "'); return false;";

        XmlUtil.addTextNode( rowNode, "onClick", onClick );
        XmlUtil.addTextNode( rowNode, "href", url );
      }
    } // end try
    catch( Exception e ) {
      throw new UnexpectedException( e );
    }
  }

  /**
   * A missing page yields an empty description; other PortalExceptions propagate.
   */
  private String getPageDescription(SessionConfig sessionConfig, String pageId, ITransaction transaction) throws PortalException
  {
    try
    {
      return ManagerFactory.getPageManager().get(sessionConfig, pageId, transaction).getDescription();
    }
    catch( PortalObjectNotFoundException e )
    {
      return "";
    }
  }

  /**
   * A missing channel yields an empty description; other PortalExceptions propagate.
   */
  private String getChannelDescription(SessionConfig sessionConfig, String channelId, ITransaction transaction) throws PortalException
  {
    try
    {
      return ManagerFactory.getChannelManager().get(sessionConfig, channelId, transaction).getDescription();
    }
    catch( PortalObjectNotFoundException e )
    {
      return "";
    }
  }

}
