package saude.service.common.navigation;

import lumis.doui.DouiContext;
import lumis.doui.source.ISourceData;
import lumis.portal.PortalException;

import org.w3c.dom.Node;

/**
 * Implementations append navigation row nodes to dataNode for one configured row.
 */
public interface INavigationSource {

  /**
   * Define a fonte de dados de um dado Ex.: conteudo ou canal e a configuracao da fonte de dados (interno, link ou arvore de canal)
   */
  public static final int NAVIGATION_SOURCE_TYPE_CUSTOM = 0;//configuracao informada manualmente
  public static final int NAVIGATION_SOURCE_TYPE_LINK   = 1;//link interno armazenado em um campo, que deve ser informado via configuracao
  public static final int NAVIGATION_SOURCE_TYPE_CHANNELTREE = 2;//arvore de canal cujo pai eh um canal informado via campo configurado

  /**
   * Define o tipo de abertura do elemento de navegacao.
   */
  public static final int OPENING_TYPE_SAME_WINDOW = 0;
  /**
   * Read by addChannelTreeNavigationItemNode; any other value yields a row without a link.
   */
  public static final int OPENING_TYPE_NEW_WINDOW  = 1;
  public static final int OPENING_TYPE_POP_UP      = 2;

  public void setNavigationData( DouiContext douiContext, ISourceData row, Node dataNode ) throws PortalException;
}
