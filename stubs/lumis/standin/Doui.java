/* Stand-in for the portal server (not here): runs the project's DOUI classes the way the portal
 * does. The service instance (stand-in data file) names the service; the service's
 * douidefinition.xml in the definition folder gives its sources and process actions:
 *
 *   <douidefinition>
 *     <source id="default" table="SASIN_X" primaryKey="COD_ID" content="true">
 *       <dataProvider className="..."/>            (optional; else the table's rows)
 *       <postLoadProcessor className="..."/>      (any number; its element is the parameters node)
 *     </source>
 *     <processAction id="save" sourceId="default">
 *       <parameter id="COD_ID" multiple="true"/>  (submitted as String[])
 *       <processActionHandler className="..." actionType="..."/>   (run in order)
 *     </processAction>
 *   </douidefinition>
 *
 * Every call runs in one transaction, as the logged-in user; a PortalException rolls it back. */
package lumis.standin;

import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import lumis.content.table.ContentTableDataProvider;
import lumis.doui.DouiContext;
import lumis.doui.processaction.ProcessActionHandler;
import lumis.doui.source.IDataProvider;
import lumis.doui.source.Source;
import lumis.doui.source.TabularSource;
import lumis.doui.source.postloadprocessor.IPostLoadProcessor;
import lumis.doui.table.TableDataProvider;
import lumis.doui.table.TableSource;
import lumis.portal.PortalContext;
import lumis.portal.PortalException;
import lumis.portal.UnexpectedException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.serviceinstance.ServiceInstanceConfig;
import lumis.portal.transaction.ITransaction;
import lumis.portal.transaction.PortalTransactionFactory;
import lumis.util.XmlUtil;

public class Doui {
	private final SessionConfig sessionConfig;
	private final DouiContext douiContext;
	private final Element definition;

	/** A call as the user with that login (a guest when null) to the service instance. */
	public Doui(String login, String serviceInstanceId, String callerInterfaceInstanceId) throws PortalException {
		PortalState state = PortalState.get();
		sessionConfig = new SessionConfig(login == null ? "guest" : state.find("user", "login", login).getAttribute("id"));
		String serviceId = state.find("serviceInstance", serviceInstanceId).getAttribute("serviceId");
		douiContext = new DouiContext(new Request(new ServiceInstanceConfig(serviceInstanceId, serviceId), callerInterfaceInstanceId));
		Document document = XmlUtil.getDocumentFromFile(PortalContext.getDefinitionPath(serviceId.replace('.', '/') + "/douidefinition.xml"));
		definition = document.getDocumentElement();
	}

	public DouiContext getDouiContext() {
		return douiContext;
	}

	/** Runs the process action's handlers (only className's, when given) on the submitted fields. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public Map<String, Object> processAction(String processActionId, String className, Map<String, String[]> fields) throws PortalException {
		Element processAction = element("processAction", processActionId);
		Map<String, Object> parameters = new LinkedHashMap<String, Object>();
		for (Map.Entry<String, String[]> field : fields.entrySet()) {
			boolean multiple = XmlUtil.selectNodes("parameter[@id='" + field.getKey() + "' and @multiple='true']", processAction).length > 0;
			parameters.put(field.getKey(), multiple ? field.getValue() : field.getValue()[0]);
		}
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		ITransaction transaction = begin();
		try {
			Source source = source(processAction.getAttribute("sourceId"));
			for (Node node : XmlUtil.selectNodes("processActionHandler", processAction)) {
				String handlerClass = ((Element) node).getAttribute("className");
				if (className != null && !className.equals(handlerClass))
					continue;
				ProcessActionHandler handler = (ProcessActionHandler) create(handlerClass);
				handler.setUp(node, douiContext, sessionConfig, transaction, parameters, source);
				handler.processAction();
				result.put(handlerClass, handler.getResponses());
			}
			transaction.commit();
			result.put("parameters", parameters);
			return result;
		} catch (PortalException | RuntimeException e) {
			transaction.rollback();
			throw e;
		} finally {
			end(transaction);
		}
	}

	/** Loads the source with its data provider (className's, when given), then its post-load processors. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public Source load(String sourceId, String className) throws PortalException {
		ITransaction transaction = begin();
		try {
			Source source = source(sourceId);
			Node[] provider = XmlUtil.selectNodes("dataProvider", source.getDefinitionNode());
			if (className == null && provider.length > 0)
				className = ((Element) provider[0]).getAttribute("className");
			IDataProvider dataProvider = className != null ? (IDataProvider) create(className)
					: "true".equals(source.getDefinitionNode().getAttribute("content")) ? new ContentTableDataProvider()
					: source instanceof TableSource ? new TableDataProvider() : null;
			if (dataProvider != null)
				dataProvider.loadData(sessionConfig, source, transaction);
			for (Node node : XmlUtil.selectNodes("postLoadProcessor", source.getDefinitionNode()))
				((IPostLoadProcessor) create(((Element) node).getAttribute("className"))).processSource(sessionConfig, source, node, transaction);
			transaction.commit();
			return source;
		} finally {
			end(transaction);
		}
	}

	private ITransaction begin() throws PortalException {
		ITransaction transaction = PortalTransactionFactory.createTransaction();
		PortalTransactionFactory.setCurrentTransaction(transaction);
		SessionConfig.setCurrentSessionConfig(sessionConfig);
		transaction.begin();
		return transaction;
	}

	private void end(ITransaction transaction) throws PortalException {
		PortalTransactionFactory.setCurrentTransaction(null);
		SessionConfig.setCurrentSessionConfig(null);
		transaction.dispose();
	}

	private Source<?> source(String sourceId) throws PortalException {
		Element element = element("source", sourceId == null || sourceId.isEmpty() ? "default" : sourceId);
		if (element.hasAttribute("table"))
			return new TableSource(element, douiContext);
		return "true".equals(element.getAttribute("tabular")) ? new TabularSource<>(element, douiContext) : new Source<>(element, douiContext);
	}

	private Element element(String kind, String id) throws PortalException {
		Node[] nodes = XmlUtil.selectNodes(kind + "[@id='" + id + "']", definition);
		if (nodes.length == 0)
			throw new PortalException("no " + kind + " '" + id + "' in the service's douidefinition.xml");
		return (Element) nodes[0];
	}

	private static Object create(String className) throws PortalException {
		try {
			return Class.forName(className).getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			throw new UnexpectedException(e);
		}
	}
}
