/*
 * Turns one configured navigation row into a flat set of row elements describing a channel and the
 * pages and channels below it. setNavigationData first records the current page and its ancestor
 * channels in pathIds, checks that the session may view the root channel, and reads the row's
 * settings. It then optionally emits the root and walks the tree depth-first through
 * setNavigationDataRecursively. Every element is appended to the same data node by
 * addChannelTreeNavigationItemNode, which marks entries found in pathIds. Nesting is expressed
 * only through parentId values that point at freshly generated navigation ids.
 */
package nac.service.navigation;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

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
import lumis.service.media.Media;
import lumis.service.media.MediaManagerFactory;
import lumis.util.IResource;
import lumis.util.ITransaction;
import lumis.util.PortalUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

import evtavia.util.XmlUtil;

public class ChannelTreeNavigationSource implements INavigationSource
{
	/**
	 * A list containing the ids of channels and pages of the current path
	 */
	protected ArrayList<String> pathIds = null;

	public void setNavigationData(DouiContext douiContext, ISourceData row, Node dataNode) throws PortalException {
		try{
			// Must run before any node is added, because addChannelTreeNavigationItemNode reads
			// pathIds to decide on inCurrentPath.
			setPathIds(douiContext);
			SessionConfig sessionConfig = douiContext.getRequest().getSessionConfig();
			ITransaction transaction = douiContext.getTransaction();
			IResource resource =  douiContext.getRequest().getServiceConfig().getResource();
	
			String rootChannelName = ManagerFactory.getLocalizationManager().localize((String)row.get("name",String.class),resource,sessionConfig.getLocale());
			String rootChannelId = (String)row.get("channelId",String.class);
	
			//Check if the authenticated user has access to the channel. If not, ignore it.
			try{
				// A channel that does not exist, or whose pages this session may not view,
				// produces no output for this row, not even for its descendants.
				if(!ManagerFactory.getChannelAclManager().checkPermission(sessionConfig,rootChannelId,ChannelPermissions.VIEW_PAGE, transaction))
					return;
			}catch(PortalObjectNotFoundException e){
				return;
			}

			String position = (String)row.get("position",String.class);
			if(position==null)
				position = "0";
			String parentId = (String)row.get("parentId",String.class);
			if(parentId==null)
				parentId = "";

			String description = (String)row.get("description",String.class);
			// Falls back to the channel's own description, which is "" when the channel cannot be
			// found.
			if(description==null)
				description = this.getChannelDescription(sessionConfig, rootChannelId, transaction);
			String rootChannelNavId = (String)row.get("navigationId", String.class);

			String image = (String)row.get("image", String.class);
			if(image == null){
				image = "";
			}

			String popUpProperties = (String)row.get("popUpProperties",String.class);
			if(popUpProperties == null){
				popUpProperties = "";
			}


			// A missing value becomes -1. The recursion subtracts one per level and stops only at
			// exactly 0, so a negative limit walks the whole tree. With 2, the root's children and
			// grandchildren are emitted, and the call for great-grandchildren returns at once.
			Integer maxLevelsInteger = (Integer)row.get("channelTreeMaxLevels",Integer.class);
			int maxLevels;
			if(maxLevelsInteger!=null)
				maxLevels = maxLevelsInteger.intValue();
			else
				maxLevels = -1;

			int openingType =  OPENING_TYPE_SAME_WINDOW ;
			Integer openingTypeInteger = (Integer)row.get("openingType",Integer.class);
			if(openingTypeInteger!=null)
				openingType = openingTypeInteger.intValue();

			boolean hideRootChannel = false;
			// Read without a target class, so the stored value is cast directly to Boolean; null
			// leaves the root visible.
			Boolean hideRootChannelBoolean = (Boolean)row.get("hideRootChannel");
			if(hideRootChannelBoolean != null)
				hideRootChannel = hideRootChannelBoolean.booleanValue();

			String url = "main.jsp?lumChannelId=" + rootChannelId;
			List<String> includedChannelIds = new ArrayList<String>();
			Set<String> referencedChannelIds = new HashSet<String>();

			//Create the navigationItem node of the root channel
			if (hideRootChannel){
				// With the root hidden, its children take the row's parentId as their parent, so
				// they appear where the root would have been.
				rootChannelNavId = parentId;
			}else{
				//If you don't want to hide the root channel, add it to the list of included channels and create its node
				includedChannelIds.add(rootChannelNavId);
				// The root is the only entry given the row's image; child pages and channels pass
				// null.
				addChannelTreeNavigationItemNode(rootChannelNavId, rootChannelName, description, position, parentId, url, openingType, popUpProperties, dataNode, rootChannelId, image);
			}

			//Add a navigationItem node to each item of the main channel 
			setNavigationDataRecursively(douiContext,
					sessionConfig,
					rootChannelId,
					rootChannelNavId,
					maxLevels,
					openingType,
					popUpProperties,
					dataNode,
					includedChannelIds,
					referencedChannelIds,
					transaction);
		}
		catch(PortalException e){
			throw e;
		}
		catch(Exception e){
			throw new UnexpectedException(e);
		}
	}

	/**
	 * Rebuilds pathIds from scratch: the current page id first, then its channel and each ancestor
	 * channel up to the one with no parent. For page P in channel C2, whose parent C1 has no
	 * parent, the list is [P, C2, C1].
	 */
	protected void setPathIds(DouiContext douiContext) throws PortalException
	{
		pathIds = new ArrayList<String>();

		ITransaction transaction = douiContext.getTransaction();
		SessionConfig sessionConfig = douiContext.getRequest().getSessionConfig();

		PageConfig curPageConfig = douiContext.getRequest().getPageConfig();
		pathIds.add(curPageConfig.getId());

		ChannelConfig curChannelConfig;
		String curChannelId = curPageConfig.getChannelId();
		while(curChannelId != null) {
			pathIds.add(curChannelId);
			curChannelConfig = ManagerFactory.getChannelManager().get(sessionConfig, curChannelId, transaction);
			curChannelId = curChannelConfig.getParentId();
		}
	}


	/**
	 * Emits the visible pages and then the non-template child channels of one channel, recursing
	 * into each child channel with one level less. Returns true when the children data listed at
	 * least one page node, hidden ones included, or when some child channel's own call returned
	 * true.
	 */
	private boolean setNavigationDataRecursively(DouiContext douiContext,
			SessionConfig sessionConfig,
			String rootChannelId,
			String rootChannelNavId,
			int maxLevels,
			int openingType,
			String popUpProperties,
			Node dataNode,
			List<String> includedChannelIds,
			Set<String> referencedChannelIds,
			ITransaction transaction)throws PortalException{
		try{
			boolean hasChildren = false;
			// A limit of exactly 0 ends the descent before the tree manager is queried.
			if (maxLevels == 0)
				return hasChildren;

			IChannelTreeManager channelTreeManager = ManagerFactoryInternal.getChannelTreeManager();
			
			// Returns the children of rootChannelId as an XML string in the treeData form shown
			// below, which is parsed into a DOM next.
			String currentChannelItems = channelTreeManager.getChildrenData(sessionConfig,
					new PageProvider(),
					rootChannelId,
					2,
					0,
					1,
					1,
					transaction);

			Document currentChannelStructure = XmlUtil.getDocument(currentChannelItems);
			/*Only includes as <navigationItem> the channels and pages returned in the xml of the getChildrenData method. The XML returned
			 * from the getChildrenData method is something like
			 * <treeData x="310" y="236">
					<cs>
						<c>
							<id>00000000A15000000000000000000015</id>
							<n>Channel 1 e1</n>
						</c>
						<c>
							<id>00000000A15000000000000000000033</id>
							<n>Channel 2 e1</n>
						</c>
					</cs>
					<pt>
						<id>00000000A16000000000000000000030</id>
						<n>Channel e2 P1</n>
					</pt>
					<ps>
						<p>
							<id>00000000D64000000000000000000011</id>
							<n>Portal</n>
						</p>
						<p>
							<id>00000000000000000000000000000000</id>
							<n></n>
						</p>
					</ps>
				</treeData>
			*/

			int iIndex = 0;

			//Fetch the pages of the current channel and add them to the navigation file
			Node[] currentLevelPages = XmlUtil.selectNodes("treeData/ps/p", currentChannelStructure);
			// Pages and channels share one position counter: pages are numbered first and channels
			// continue the count. Two visible pages and one channel give positions 0, 1 and 2.
			for (int i = 0; i < currentLevelPages.length; i++) {
				Node pageNode = currentLevelPages[i];

				// Pages flagged isH="1" are skipped without using up a position; a missing flag
				// counts as visible.
				if (!XmlUtil.readNodeString("isH",pageNode,"0").equals("1")){
					String name = XmlUtil.readNodeString("n", pageNode);
					String pageId = XmlUtil.readNodeString("id", pageNode);
					// A new GUID is made for each emitted item on every render, so navigation ids
					// differ between calls; children refer to this id as their parentId.
					String pageNavId = PortalUtil.generateNewGuid();

					String position = Integer.toString(iIndex);
					String parentId = rootChannelNavId;
					String url = "main.jsp?lumPageId=" + pageId;

					// Pages never recurse. Each page description is looked up on its own and is ""
					// when the page is not found.
					addChannelTreeNavigationItemNode(pageNavId, name, getPageDescription(sessionConfig, pageId,transaction), position, parentId, url, openingType, popUpProperties, dataNode, pageId, null);

					iIndex++;
				}
			}

			if (currentLevelPages.length > 0){
				hasChildren = true;
				referencedChannelIds.add(rootChannelNavId);
			}

			//Fetch the channels of the current channel and add them to the navigation file
			Node[] currentLevelChannels = XmlUtil.selectNodes("treeData/cs/c", currentChannelStructure);
			for (int i = 0; i < currentLevelChannels.length; i++) {
				Node channelNode = currentLevelChannels[i];

				String name = XmlUtil.readNodeString("n", channelNode);
				String channelId = XmlUtil.readNodeString("id", channelNode);
				String channelNavId = PortalUtil.generateNewGuid();

				String position = Integer.toString(iIndex);
				String parentId = rootChannelNavId;
				String url = "main.jsp?lumChannelId=" + channelId;

				// Template channels are skipped before the description lookup, the recursion and
				// the position increment, so they leave no gap in the numbering.
				boolean isTemplate = XmlUtil.readNodeString("isT",channelNode,"0").equals("1") ? true : false;
				if (isTemplate)
					continue;

				String channelDescription = getChannelDescription(sessionConfig,channelId,transaction);
				includedChannelIds.add(channelNavId);
				addChannelTreeNavigationItemNode(channelNavId, name, channelDescription, position, parentId, url, openingType, popUpProperties, dataNode, channelId, null);

				// Children of this channel go into the same data node with channelNavId as their
				// parent and one level less of depth.
				boolean thereAreSubChannels = setNavigationDataRecursively(douiContext,
						sessionConfig,
						channelId,
						channelNavId,
						maxLevels-1,
						openingType,
						popUpProperties,
						dataNode,
						includedChannelIds,
						referencedChannelIds,
						transaction);

				if (thereAreSubChannels){
					hasChildren = true;
					referencedChannelIds.add(rootChannelNavId);
				}
				iIndex++;
			}


			return hasChildren;
		}
		catch(PortalException e){
			throw e;
		}
		catch(Exception e){
			throw new UnexpectedException(e);
		}

	}

	/**
	 * Add the navigationItemNode to the navigation DOM.
	 * @throws PortalException
	 */
	private void addChannelTreeNavigationItemNode(String navItemId,
			String name,
			String description,
			String position,
			String parentId,
			String url,
			int openingType,
			String popUpProperties,
			Node dataNode,
			String channelOrPageId,
			String image)throws PortalException{
		try{
			//Column of navigation file
			// id|name|description|position|parentId|href|target|image|inCurrentPath|onClick

			//Create a row node
			Node navigationItemNode = XmlUtil.addNode(dataNode,"row");
			XmlUtil.addTextNode(navigationItemNode, "id", navItemId);
			XmlUtil.addTextNode(navigationItemNode, "name", name);
			XmlUtil.addTextNode(navigationItemNode, "description", description);
			XmlUtil.addTextNode(navigationItemNode, "position", position);
			XmlUtil.addTextNode(navigationItemNode, "parentId", parentId);
			// A non-empty image value is treated as a media id and replaced with that media's file
			// before it is written; null or "" is written as given.
			if(!"".equals(image) && null != image){
				MediaManagerFactory mediamanagerfactory= new MediaManagerFactory();
				Media media = mediamanagerfactory.getMediaManager().get(image);
				image = media.getMediaFile();
			}
			XmlUtil.addTextNode(navigationItemNode, "image", image);

			//Mark the items that belong to the current path
			if (pathIds.contains(channelOrPageId)){
				// The element exists only on items in the current path; all other items simply
				// lack it.
				XmlUtil.addTextNode(navigationItemNode,"inCurrentPath","true");
			}

			//Update the href and target based on the opening type
			if (openingType == OPENING_TYPE_SAME_WINDOW){
				XmlUtil.addTextNode(navigationItemNode, "href", url);
			}else if (openingType == OPENING_TYPE_NEW_WINDOW){
				XmlUtil.addTextNode(navigationItemNode, "href", url);
				XmlUtil.addTextNode(navigationItemNode, "target", "_blank");
			}else if (openingType == OPENING_TYPE_POP_UP){
				// popUpProperties is inserted verbatim as the window.open features, and returning
				// false stops the link from also navigating the current window. Any openingType
				// other than the three constants gets no href.
				String onClick = "window.open(this.href,'pop','"+ popUpProperties + "'); return false;";
				XmlUtil.addTextNode(navigationItemNode, "onClick", onClick);
				XmlUtil.addTextNode(navigationItemNode, "href", url);
			}

		}catch(Exception e)
		{
			// Unlike the other methods, every exception here, PortalException included, is wrapped
			// in UnexpectedException.
			throw new UnexpectedException(e);
		}
	}

	/**
	 * Returns "" instead of failing when the page id is unknown; other portal errors propagate.
	 */
	private String getPageDescription(SessionConfig sessionConfig, String pageId, ITransaction transaction) throws PortalException{

		try{
			PageConfig pageConfig = ManagerFactory.getPageManager().get(sessionConfig, pageId,transaction);
			return pageConfig.getDescription();
		}catch(PortalObjectNotFoundException e)
		{
			return "";
		}

	}

	/**
	 * Same fallback for channels. It is used for the root when the row has no description and for
	 * every emitted child channel.
	 */
	private String getChannelDescription(SessionConfig sessionConfig, String channelId, ITransaction transaction) throws PortalException{

		try{
			ChannelConfig channelConfig = ManagerFactory.getChannelManager().get(sessionConfig, channelId,transaction);
			return channelConfig.getDescription();
		}catch(PortalObjectNotFoundException e)
		{
			return "";
		}
	}
}
