/* Stand-in for the portal server (not here): runs the project's classes the way the portal does,
 * for one call to a service instance (stand-in data file) as a user. The service's
 * douidefinition.xml (definition folder, service id with dots as folders) gives its sources and
 * process actions, in this plain form:
 *
 *   <douiDefinition>
 *     <service><sources>
 *       <source id="default" table="SASIN_X" primaryKey="COD_ID" content="true" className="...">
 *         <fields><field id="COD_ID" dataType="guid"/></fields>
 *         <dataProvider className="..."/>            (optional; else the table's rows)
 *         <postLoadProcessor className="..."/>      (any number; its element is the parameters node)
 *         <searchContentFiller className="..."/>    (optional: makes the search's hits; see search)
 *       </source>
 *     </sources></service>
 *     <interfaces><interface id="administration" kind="administration" className="..."><processActions>
 *                                                 (className optional: the class that renders the interface
 *                                                 and takes its actions; a DOUI interface when absent)
 *       <processAction id="save" sourceId="default">
 *         <parameter id="COD_ID" multiple="true"/>  (submitted as String[])
 *         <parameter id="DAT" dataType="date"/>     (submitted yyyy-MM-dd, given as a java.util.Date)
 *         <parameter id="NUM" dataType="integer"/>  (given as an Integer; dataType="double", a Double)
 *         <parameter id="ANEXO" dataType="files"/>  (the field's uploads, given as the id of a new group of
 *                                                   files holding them all; a source field of dataType="files"
 *                                                   does the same)
 *         <processActionHandler className="..." actionType="..."/>   (run in order)
 *       </processAction>
 *     </processActions></interface></interfaces>
 *   </douiDefinition>
 *
 * The start (registerAll, from PortalServlet.init) registers every service, and in-process the
 * first call to a service registers it: its servicedefinition.xml's className, when that is a
 * DouiService, gets postRegister (and instanceAdded at the first call to each of its instances). Every call runs in one transaction; a PortalException rolls it
 * back. */
package lumis.standin;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import lumis.content.search.ContentTabularSourceSearchContentFiller;
import lumis.content.table.ContentTableDataProvider;
import lumis.doui.DouiContext;
import lumis.doui.DouiManagerFactory;
import lumis.doui.control.ControlContainer;
import lumis.doui.control.IControl;
import lumis.doui.processaction.ProcessActionHandler;
import lumis.doui.service.DouiService;
import lumis.doui.source.IDataProvider;
import lumis.doui.source.ISourceContext;
import lumis.doui.source.Source;
import lumis.doui.source.SourceContext;
import lumis.doui.source.TabularSource;
import lumis.doui.source.postloadprocessor.IPostLoadProcessor;
import lumis.doui.table.TableDataProvider;
import lumis.doui.table.TableSource;
import lumis.portal.PortalContext;
import lumis.portal.PortalException;
import lumis.portal.UnexpectedException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.service.IService;
import lumis.portal.service.ServiceConfig;
import lumis.portal.serviceinstance.ServiceInstanceConfig;
import lumis.portal.serviceinterface.GenericServiceInterface;
import lumis.portal.transaction.ITransaction;
import lumis.portal.transaction.PortalTransactionFactory;
import lumis.search.SearchContent;
import lumis.search.SearchContentField;
import lumis.util.FileUtil;
import lumis.util.XmlUtil;

public class Doui {
	private static final Set<String> registered = Collections.synchronizedSet(new HashSet<String>());
	private static final Set<String> added = Collections.synchronizedSet(new HashSet<String>());
	private static boolean started;

	static {
		if (System.getProperty("ENVIRONMENT_ID") == null)
			System.setProperty("ENVIRONMENT_ID", "LOC");
	}
	private final SessionConfig sessionConfig;
	private final Request request;
	private final Response response = new Response();
	private final DouiContext douiContext;
	private final Element definition;

	/** A call as the user with that login (a guest when null) to the service instance. */
	public Doui(String login, String serviceInstanceId) throws PortalException {
		this(serviceInstanceId, AuthenticationManager.loginAs(login));
	}

	/** A call in that portal session to the service instance. */
	public static Doui in(SessionConfig sessionConfig, String serviceInstanceId) throws PortalException {
		return new Doui(serviceInstanceId, sessionConfig);
	}

	private Doui(String serviceInstanceId, SessionConfig sessionConfig) throws PortalException {
		this.sessionConfig = sessionConfig;
		String serviceId = PortalState.get().find("serviceInstance", serviceInstanceId).getAttribute("serviceId");
		request = new Request(sessionConfig, new ServiceInstanceConfig(serviceInstanceId, serviceId));
		String path = PortalContext.getDefinitionPath(serviceId.replace('.', '/') + "/douidefinition.xml");
		definition = FileUtil.fileExists(path) ? (Element) DouiManagerFactory.getDouiManager().getDouiServiceDefinitionNode(serviceId, null) : null;
		douiContext = new DouiContext(request, response, definition);
		register(sessionConfig, serviceId);
		add(sessionConfig, request.getServiceInstanceConfig());
	}

	/** The old form: a call from the caller interface instance. */
	public Doui(String login, String serviceInstanceId, String callerInterfaceInstanceId) throws PortalException {
		this(login, serviceInstanceId);
		request.setCallerServiceInterfaceInstanceId(callerInterfaceInstanceId);
	}

	public Request getRequest() {
		return request;
	}

	public Response getResponse() {
		return response;
	}

	public DouiContext getDouiContext() {
		return douiContext;
	}

	/** What the portal does when it starts: registers every service of the definition folder (as
	 * the system user), adds the observers their servicedefinition.xml names
	 * (<observers><observer className=""/></observers>) and tells each service of the data file's
	 * instances that they were added. */
	public static synchronized void registerAll() throws PortalException {
		if (started)
			return;
		started = true;
		SessionConfig system = AuthenticationManager.loginAs("sistema");
		for (java.nio.file.Path path : serviceDefinitions()) {
			String serviceId = java.nio.file.Paths.get(PortalContext.getDefinitionPath("")).relativize(path.getParent()).toString().replace(java.io.File.separatorChar, '.');
			register(system, serviceId);
			for (Node observer : XmlUtil.selectNodes("observers/observer", new ServiceConfig(serviceId).getDefinitionXmlNode()))
				lumis.portal.event.PortalEventManager.addObserver((lumis.portal.event.AbstractPortalEventObserver) create(((Element) observer).getAttribute("className")));
		}
		// the data file's instances were added with it (a menu's first item is there before its first call)
		for (Node instance : XmlUtil.selectNodes("//serviceInstance", PortalState.get().document()))
			add(system, new ServiceInstanceConfig(((Element) instance).getAttribute("id"), ((Element) instance).getAttribute("serviceId")));
	}

	/** The servicedefinition.xml files of the definition folder. */
	public static java.util.List<java.nio.file.Path> serviceDefinitions() {
		try (java.util.stream.Stream<java.nio.file.Path> files = java.nio.file.Files.walk(java.nio.file.Paths.get(PortalContext.getDefinitionPath("")))) {
			return files.filter(path -> path.getFileName().toString().equals("servicedefinition.xml")).sorted().collect(java.util.stream.Collectors.toList());
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void register(SessionConfig sessionConfig, String serviceId) throws PortalException {
		if (!registered.add(serviceId) || !FileUtil.fileExists(PortalContext.getDefinitionPath(serviceId.replace('.', '/') + "/servicedefinition.xml")))
			return;
		ITransaction transaction = begin(sessionConfig);
		try {
			IService service = new ServiceManager().getService(sessionConfig, serviceId, transaction);
			if (service instanceof DouiService)
				((DouiService) service).postRegister(sessionConfig, new ServiceConfig(serviceId), transaction);
			transaction.commit();
		} catch (PortalException | RuntimeException e) {
			registered.remove(serviceId);
			throw e;
		} finally {
			end(transaction);
		}
	}

	/** The instances of the data file are added with it: the first call to one tells its service
	 * (a DouiService) that it was added. */
	private static void add(SessionConfig sessionConfig, ServiceInstanceConfig instance) throws PortalException {
		if (!added.add(instance.getId()) || !FileUtil.fileExists(PortalContext.getDefinitionPath(instance.getServiceId().replace('.', '/') + "/servicedefinition.xml")))
			return;
		ITransaction transaction = begin(sessionConfig);
		try {
			IService service = new ServiceManager().getService(sessionConfig, instance.getServiceId(), transaction);
			if (service instanceof DouiService)
				((DouiService) service).instanceAdded(sessionConfig, instance, transaction);
			transaction.commit();
		} catch (PortalException | RuntimeException e) {
			added.remove(instance.getId());
			throw e;
		} finally {
			end(transaction);
		}
	}

	/** Runs the process action's handlers (only className's, when given) on the submitted fields;
	 * answers the handlers' response parameters and, under "parameters", the parameters. */
	public Map<String, Object> processAction(String processActionId, String className, Map<String, String[]> fields) throws PortalException {
		return processAction(processActionId, className, fields, Collections.<String, Object> emptyMap());
	}

	/** The same, with uploaded files among the parameters: a FileDataType.Data (the first, of a field
	 * that posted several: a FileDataType.Data[]), or, in a field the process action's parameter or
	 * its source's field types as files, the id of a new group of files (lum_Files) holding every
	 * file of the field, as the portal's files data type makes; each is also the request's file
	 * parameter of its field. Posted to an interface instance (and no className), the action goes
	 * through its interface class's processAction, whose DOUI base runs the handlers, after the
	 * interface's controls are built and loaded from the request, as the portal loads its form, and
	 * have handed each handler their parameters. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public Map<String, Object> processAction(String processActionId, String className, Map<String, String[]> fields, Map<String, Object> uploads) throws PortalException {
		// an interface may add the process action itself (its processAction); the DOUI base needs it declared
		Node[] declared = definition == null ? new Node[0] : XmlUtil.selectNodes(".//processAction[@id='" + processActionId + "']", definition);
		Element processAction = declared.length > 0 ? (Element) declared[0] : XmlUtil.getDocument("<processAction/>").getDocumentElement();
		Map<String, Object> parameters = new LinkedHashMap<String, Object>();
		for (Map.Entry<String, Object> upload : uploads.entrySet()) {
			lumis.doui.source.field.type.FileDataType.Data file = files(upload.getValue())[0];
			parameters.put(upload.getKey(), file);
			request.setFileParameter(upload.getKey(), new lumis.portal.file.FileParameter(new java.io.File(file.getFullPath()), file.getContentType()));
		}
		for (Map.Entry<String, String[]> field : fields.entrySet()) {
			boolean multiple = XmlUtil.selectNodes("parameter[@id='" + field.getKey() + "' and @multiple='true']", processAction).length > 0;
			boolean date = XmlUtil.selectNodes("parameter[@id='" + field.getKey() + "' and @dataType='date']", processAction).length > 0;
			Class<?> number = XmlUtil.selectNodes("parameter[@id='" + field.getKey() + "' and @dataType='integer']", processAction).length > 0 ? Integer.class
					: XmlUtil.selectNodes("parameter[@id='" + field.getKey() + "' and @dataType='double']", processAction).length > 0 ? Double.class : null;
			parameters.put(field.getKey(), multiple ? field.getValue() : date ? Values.convert(field.getValue(), java.util.Date.class) : number != null ? Values.convert(field.getValue()[0], number) : field.getValue()[0]);
		}
		request.setParameters(fields);
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		ITransaction transaction = begin();
		try {
			for (Map.Entry<String, Object> upload : uploads.entrySet())
				if (XmlUtil.selectNodes("parameter[@id='" + upload.getKey() + "' and @dataType='files']", processAction).length > 0
						|| XmlUtil.selectNodes(".//source[@id='" + sourceId(processAction) + "']/fields/field[@id='" + upload.getKey() + "' and @dataType='files']", definition).length > 0)
					parameters.put(upload.getKey(), new FileManager().addGroup(sessionConfig, files(upload.getValue()), request.getServiceInstanceConfig().getId(), transaction));
			request.processActionHandlers = () -> {
				element("processAction", processActionId);
				douiContext.getControlContainer().buildControls();
				douiContext.getControlContainer().loadControlsFromRequest();
				Source source = source(processAction.getAttribute("sourceId"));
				for (Node node : XmlUtil.selectNodes("processActionHandler", processAction)) {
					String handlerClass = ((Element) node).getAttribute("className");
					if (className != null && !className.equals(handlerClass))
						continue;
					ProcessActionHandler handler = (ProcessActionHandler) create(handlerClass);
					handler.setUp(node, douiContext, sessionConfig, transaction, parameters, source);
					// the controls hand the handler their parameters (the health attachments grid its files' XML); the posted fields stay as posted
					douiContext.getControlContainer().setProcessActionHandlerParameters(handler, parameters);
					handler.processAction();
					result.putAll(handler.getResponseParameters());
				}
			};
			if (className == null && request.getServiceInterfaceInstanceConfig() != null) {
				serviceInterface(null).processAction(request, response);
				// the portal hands the handlers' own response parameters (not their doui_ responses) to the interface's next render
				for (Map.Entry<String, Object> value : result.entrySet())
					if (!value.getKey().startsWith("doui_") && value.getValue() instanceof String && !response.getRenderParameters().containsKey(value.getKey()))
						response.setRenderParameter(value.getKey(), (String) value.getValue());
			} else
				request.runProcessActionHandlers();
			transaction.commit();
			result.put("parameters", parameters);
			return result;
		} catch (PortalException | RuntimeException e) {
			transaction.rollback();
			throw e;
		} finally {
			request.processActionHandlers = null;
			end(transaction);
		}
	}

	/** The files an upload holds: the one, or all those its field posted (FileDataType.Data[]). */
	public static lumis.doui.source.field.type.FileDataType.Data[] files(Object upload) {
		return upload instanceof lumis.doui.source.field.type.FileDataType.Data[] ? (lumis.doui.source.field.type.FileDataType.Data[]) upload
				: new lumis.doui.source.field.type.FileDataType.Data[] { (lumis.doui.source.field.type.FileDataType.Data) upload };
	}

	private static String sourceId(Element processAction) {
		return processAction.getAttribute("sourceId").isEmpty() ? "default" : processAction.getAttribute("sourceId");
	}

	/** The class of the interface instance's interface (className when given, else its definition's
	 * className; a DOUI interface when that names none or the instance names no interface). */
	private GenericServiceInterface serviceInterface(String className) throws PortalException {
		if (className == null)
			className = request.getServiceInterfaceConfig().getImplementationClass();
		return (GenericServiceInterface) create(className == null ? lumis.doui.service.DouiServiceInterface.class.getName() : className);
	}

	/** Loads the source with its data provider (className's, when given), then its post-load processors;
	 * the request's later lookups of that source get it. */
	public Source<?> load(String sourceId, String className) throws PortalException {
		ITransaction transaction = begin();
		try {
			Source<?> source = load(douiContext, element("source", sourceId == null || sourceId.isEmpty() ? "default" : sourceId), className);
			douiContext.getSourceContainer().add(source);
			transaction.commit();
			return source;
		} finally {
			end(transaction);
		}
	}

	/** Creates the source of that definition and loads it, in the current transaction. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static Source<?> load(DouiContext douiContext, Element definition, String className) throws PortalException {
		SessionConfig sessionConfig = douiContext.getRequest().getSessionConfig();
		ITransaction transaction = PortalTransactionFactory.getCurrentTransaction();
		Source source = source(douiContext, definition);
		Source<?> requested = douiContext.getSourceContainer().getSourceById(definition.getAttribute("id"));
		if (requested != null)
			source.setParameterValues(requested);
		Node[] provider = XmlUtil.selectNodes("dataProvider", definition);
		if (className == null && provider.length > 0)
			className = ((Element) provider[0]).getAttribute("className");
		if (className == null && XmlUtil.selectSingleNode("dataProviderClassName", definition) != null)
			className = XmlUtil.selectSingleNode("dataProviderClassName", definition).getTextContent().trim();
		IDataProvider dataProvider = className != null ? (IDataProvider) create(className)
				: "true".equals(definition.getAttribute("content")) ? new ContentTableDataProvider()
				: source instanceof TableSource ? new TableDataProvider() : null;
		if (dataProvider != null)
			dataProvider.loadData(sessionConfig, source, transaction);
		for (Node node : XmlUtil.selectNodes("postLoadProcessor", definition))
			((IPostLoadProcessor) create(((Element) node).getAttribute("className"))).processSource(sessionConfig, source, node, transaction);
		return source;
	}

	/** The portal's content search in the service instance: the source's rows (loaded as load does, so
	 * a content source's published items) of which a field holds the text (any case; no text: all), made search
	 * contents by the source's filler (searchContentFiller, else the plain one), which adds their URL;
	 * answers <search><content id="" title=""><field name="url">...</field></content></search>. */
	public String search(String sourceId, String text) throws PortalException {
		ITransaction transaction = begin();
		try {
			TabularSource<?> source = (TabularSource<?>) load(douiContext, element("source", sourceId == null || sourceId.isEmpty() ? "default" : sourceId), null);
			String wanted = text == null ? "" : text.toLowerCase();
			source.getData().getRows().removeIf(row -> ((Row) row).getValues().values().stream().noneMatch(value -> value != null && value.toString().toLowerCase().contains(wanted)));
			Element filler = (Element) XmlUtil.selectSingleNode("searchContentFiller", source.getDefinitionNode());
			StringBuilder out = new StringBuilder("<search>");
			for (SearchContent content : (filler == null ? new ContentTabularSourceSearchContentFiller() : (ContentTabularSourceSearchContentFiller) create(filler.getAttribute("className"))).fill(source)) {
				out.append("<content id=\"").append(XmlUtil.encodeXml(content.getIdFieldValue())).append("\" title=\"").append(XmlUtil.encodeXml(content.getTitleFieldValue())).append("\">");
				for (SearchContentField field : content.getFields())
					out.append(field(field.getName(), field.getValue()));
				out.append("</content>");
			}
			transaction.commit();
			return out.append("</search>").toString();
		} finally {
			end(transaction);
		}
	}

	/** The source's rows as XML, one element a field. */
	public static String rows(Source<?> source) throws PortalException {
		StringBuilder out = new StringBuilder("<source id=\"" + source.getId() + "\">");
		java.util.List<lumis.doui.source.ISourceData> rows = source instanceof TabularSource ? ((TabularSource<?>) source).getData().getRows() : java.util.List.of(source.getData());
		for (lumis.doui.source.ISourceData row : rows) {
			out.append("<row>");
			for (Map.Entry<String, Object> value : ((Row) row).getValues().entrySet())
				out.append(field(value.getKey(), value.getValue()));
			out.append("</row>");
		}
		return out.append("</source>").toString();
	}

	/** A value as <field name="">text</field>. */
	public static String field(String name, Object value) {
		String text = value instanceof String[] ? String.join(",", (String[]) value) : value == null ? "" : value.toString();
		return "<field name=\"" + XmlUtil.encodeXml(name) + "\">" + XmlUtil.encodeXml(text) + "</field>";
	}

	/** Creates the control its definition's className names, as in a form of the interface instance
	 * (init, buildSubControls, loadFromRequest, the sources taken so far loaded, setRenderData), and answers the definition with what
	 * the control rendered into it. */
	public String control(String definitionXml) throws PortalException {
		ITransaction transaction = begin();
		try {
			Element controlDefinition = XmlUtil.getDocument(definitionXml).getDocumentElement();
			IControl control = (IControl) create(controlDefinition.getAttribute("className"));
			ControlContainer container = new ControlContainer(douiContext, "Form_" + request.getServiceInterfaceInstanceId());
			control.init(controlDefinition, container, null);
			container.indexControl(control);
			control.buildSubControls();
			control.loadFromRequest();
			douiContext.getSourceContainer().loadSources();
			control.setRenderData();
			transaction.commit();
			return XmlUtil.getXmlString(controlDefinition);
		} finally {
			end(transaction);
		}
	}

	/** Renders the interface instance with that service interface class; null: the class its
	 * interface's definition names (className), a DOUI interface when it names none. */
	public String render(String className) throws PortalException {
		ITransaction transaction = begin();
		try {
			serviceInterface(className).render(request, response);
			transaction.commit();
			return response.getText();
		} finally {
			end(transaction);
		}
	}

	/** A tick of the service's clock (<clocks><clock id="" className=""> in its servicedefinition.xml),
	 * as the system user; answers the next time the clock asks to run. */
	public static java.util.Date tick(String serviceId, String clockId) throws PortalException {
		Element clock = (Element) XmlUtil.selectSingleNode("clocks/clock[@id='" + clockId + "']", new ServiceConfig(serviceId).getDefinitionXmlNode());
		if (clock == null)
			throw new PortalException("no clock '" + clockId + "' in " + serviceId + "'s servicedefinition.xml");
		lumis.portal.clock.IServiceClock serviceClock = (lumis.portal.clock.IServiceClock) create(clock.getAttribute("className"));
		lumis.portal.clock.ClockConfig clockConfig = new lumis.portal.clock.ClockConfig(serviceId, clockId);
		SessionConfig sessionConfig = AuthenticationManager.loginAs("sistema");
		SessionConfig.setCurrentSessionConfig(sessionConfig);
		ITransaction transaction = PortalTransactionFactory.createTransaction();
		PortalTransactionFactory.setCurrentTransaction(transaction);
		try {
			transaction.begin();
			serviceClock.doTick(sessionConfig, clockConfig);
			java.util.Date next = serviceClock.getNextScheduleTime(sessionConfig, clockConfig, transaction);
			transaction.commit();
			return next;
		} finally {
			PortalTransactionFactory.setCurrentTransaction(null);
			SessionConfig.setCurrentSessionConfig(null);
			transaction.dispose();
		}
	}

	/** What a JSP does with a ControllerHtml: creates it with the request and response, in the
	 * request's portal session (AuthenticationManager.of), and calls the method (or the request's
	 * methods, in order) in a transaction. */
	public static void controller(String className, String method, javax.servlet.http.HttpServletRequest httpRequest, javax.servlet.http.HttpServletResponse httpResponse) throws PortalException {
		SessionConfig.setCurrentSessionConfig(AuthenticationManager.of(httpRequest));
		ITransaction transaction = PortalTransactionFactory.createTransaction();
		PortalTransactionFactory.setCurrentTransaction(transaction);
		try {
			transaction.begin();
			Class<?> type = Class.forName(className);
			Object controller;
			try {
				controller = type.getConstructor(javax.servlet.http.HttpServletRequest.class, javax.servlet.http.HttpServletResponse.class).newInstance(httpRequest, httpResponse);
			} catch (NoSuchMethodException e) {
				// a controller the JSP creates with its page context too (the stand-in has none), or with nothing
				controller = type.getConstructors().length > 0 && type.getConstructors()[0].getParameterCount() == 3
						? type.getConstructor(javax.servlet.http.HttpServletRequest.class, javax.servlet.http.HttpServletResponse.class, javax.servlet.jsp.PageContext.class).newInstance(httpRequest, httpResponse, null)
						: type.getConstructor().newInstance();
			}
			// each method the JSP calls (method=..., in order), with its arguments: the JSP's values (arg=..., in order), its
			// request and response, and the call's transaction; a method's value is written, as the JSP's <%= %> writes it.
			// Of a name the class has more than once, the one whose String arguments the values left fill (else the nearest
			// count), then the first by its signature's text: the same one on every start, whatever getMethods' order
			String[] values = httpRequest.getParameterValues("arg");
			Object[] given = { httpRequest, httpResponse, transaction };
			int next = 0;
			for (String name : httpRequest.getParameterValues("method") != null ? httpRequest.getParameterValues("method") : new String[] { method }) {
				int left = (values == null ? 0 : values.length) - next;
				java.lang.reflect.Method called = java.util.Arrays.stream(type.getMethods()).filter(candidate -> candidate.getName().equals(name)
						&& java.util.Arrays.stream(candidate.getParameterTypes()).allMatch(parameter -> parameter == String.class || java.util.Arrays.stream(given).anyMatch(parameter::isInstance)))
						.min(java.util.Comparator.comparingLong((java.lang.reflect.Method candidate) -> Math.abs(java.util.Arrays.stream(candidate.getParameterTypes()).filter(String.class::equals).count() - left))
								.thenComparing(java.lang.reflect.Method::toString))
						.orElseThrow(() -> new NoSuchMethodException(className + "." + name));
				Object[] arguments = new Object[called.getParameterCount()];
				for (int i = 0; i < arguments.length; i++) {
					Class<?> parameter = called.getParameterTypes()[i];
					arguments[i] = parameter == String.class ? (values != null && next < values.length ? values[next++] : null) : java.util.Arrays.stream(given).filter(parameter::isInstance).findFirst().get();
				}
				Object value = called.invoke(controller, arguments);
				if (value != null)
					httpResponse.getWriter().print(value);
			}
			transaction.commit();
		} catch (java.lang.reflect.InvocationTargetException e) {
			throw e.getCause() instanceof PortalException ? (PortalException) e.getCause() : new UnexpectedException(e.getCause());
		} catch (ReflectiveOperationException | java.io.IOException e) {
			throw new UnexpectedException(e);
		} finally {
			PortalTransactionFactory.setCurrentTransaction(null);
			SessionConfig.setCurrentSessionConfig(null);
			transaction.dispose();
		}
	}

	private ITransaction begin() throws PortalException {
		return begin(sessionConfig);
	}

	private static ITransaction begin(SessionConfig sessionConfig) throws PortalException {
		ITransaction transaction = PortalTransactionFactory.createTransaction();
		PortalTransactionFactory.setCurrentTransaction(transaction);
		SessionConfig.setCurrentSessionConfig(sessionConfig);
		transaction.begin();
		return transaction;
	}

	private static void end(ITransaction transaction) throws PortalException {
		PortalTransactionFactory.setCurrentTransaction(null);
		SessionConfig.setCurrentSessionConfig(null);
		transaction.dispose();
	}

	private Source<?> source(String sourceId) throws PortalException {
		return source(douiContext, element("source", sourceId == null || sourceId.isEmpty() ? "default" : sourceId));
	}

	private static Source<?> source(DouiContext douiContext, Element element) throws PortalException {
		return createSource(element, new SourceContext(douiContext));
	}

	/** The source its definition describes: its className's, a (content) table source, or a plain one. */
	public static Source<?> createSource(Element element, ISourceContext context) throws PortalException {
		if (element.hasAttribute("className"))
			try {
				return (Source<?>) Class.forName(element.getAttribute("className")).getConstructor(Node.class, ISourceContext.class).newInstance(element, context);
			} catch (ReflectiveOperationException e) {
				throw new UnexpectedException(e);
			}
		if (element.hasAttribute("table"))
			return "true".equals(element.getAttribute("content")) ? new lumis.content.table.ContentTableSource(element, context) : new TableSource(element, context);
		return "true".equals(element.getAttribute("tabular")) ? new TabularSource<>(element, context) : new Source<>(element, context);
	}

	private Element element(String kind, String id) throws PortalException {
		Node[] nodes = definition == null ? new Node[0] : XmlUtil.selectNodes(".//" + kind + "[@id='" + id + "']", definition);
		if (nodes.length == 0)
			throw new PortalException("no " + kind + " '" + id + "' in the service's douidefinition.xml");
		return (Element) nodes[0];
	}

	static Object create(String className) throws PortalException {
		try {
			return Class.forName(className).getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			throw new UnexpectedException(e);
		}
	}
}
