/*
 * Builds an .xls download from two inputs: a posted HTML table, whose header cells give the column
 * titles and order, and rows fetched through a web service adapter source. doPost checks the file
 * name and table, then calls getProxyResponseContent, which checks the caller's view permission,
 * loads the source under an impersonated session, calls the web service and turns the XML rows
 * into maps through transformXmlToListMap. The header step fills orderedRowIds, which the body
 * step then uses to place each value in its column, so the header must be built first. The
 * finished workbook is streamed by renderExcelFile, and failures before that point answer with an
 * alert script.
 */
package nac.service.geraexcel;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lumis.doui.source.Source;
import lumis.doui.source.SourceContext;
import lumis.doui.source.SourceFactory;
import lumis.doui.source.field.ITabularSourceField;
import lumis.doui.source.field.type.BooleanDataType;
import lumis.doui.source.field.type.DateDataType;
import lumis.doui.source.field.type.DateTimeDataType;
import lumis.doui.source.field.type.DoubleDataType;
import lumis.doui.source.field.type.GuidDataType;
import lumis.doui.source.field.type.HtmlDataType;
import lumis.doui.source.field.type.ISourceFieldDataType;
import lumis.doui.source.field.type.IntegerDataType;
import lumis.doui.source.field.type.LongDataType;
import lumis.doui.source.field.type.StringDataType;
import lumis.doui.source.field.type.TextDataType;
import lumis.doui.source.field.type.TimeDataType;
import lumis.portal.AccessDeniedException;
import lumis.portal.PortalException;
import lumis.portal.UnexpectedException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.manager.ManagerFactory;
import lumis.portal.serviceinstance.ServiceInstanceConfig;
import lumis.portal.serviceinstance.acl.ServiceInstancePermissions;
import lumis.portal.transaction.PortalTransactionFactory;
import lumis.util.ITransaction;
import lumis.util.log.ILogger;
import lumis.util.log.LoggerFactory;
import lumis.util.parameter.IParameters;

import nac.common.helper.CommonHelper;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.w3c.dom.Node;

import evtavia.util.SourceParameters;
import evtavia.util.XmlUtil;
import evtavia.webservice.InvalidConfigurationException;
import evtavia.webservice.adapter.WebServiceAdapter;
import evtavia.webservice.adapter.WebServiceAdapterManager;
import evtavia.webservice.adapter.fault.WebServiceFault;
import evtavia.webservice.adapter.proxy.ProxyResponse;
import evtavia.webservice.adapter.proxy.ServerInfo;
import evtavia.webservice.adapter.serialization.UnsupportedTypeException;
import evtavia.webservice.doui.fault.SourceFaultHandlerCollection;
import evtavia.webservice.doui.source.definition.FieldDefinition;
import evtavia.webservice.doui.source.definition.SourceWebServiceAdapterDefinition;

/**
 * Servlet responsavel por gerar um arquivo Excel com os dados de uma tabela vindo de um datasource. 
 * 
 * @param fileNameExcel O parametro que contem o nome do arquivo.
 * @param dataExcel O parametro que contem a tabela HTML cujo o cabecalho sera preenchido no arquivo EXCEL.
 * 
 */
public class GeraExcelTablelessServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;
	private static final ILogger logger = LoggerFactory.getLogger( GeraExcelTablelessServlet.class );
	/**
	 * Prefix of the request attributes that hold adapter responses by source cache key, so a later
	 * lookup in the same request with the same key reuses the response.
	 */
	private static final String RESPONSE_CACHE_KEY = "sas.responseCache.";
	/**
	 * Sent as the pagina parameter for every service except nac.service.consultafaturamento.
	 */
	private static final int IGNORAR_PAGINACAO = -1;
	/**
	 * One adapter instance, shared by all requests this servlet serves.
	 */
	private static WebServiceAdapter webServiceAdapter = new WebServiceAdapter();

	@Override
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		try {
			String fileName = request.getParameter("fileNameExcel");
			String inputTablePost = request.getParameter("dataExcel");
			
			// Either check failing throws IllegalArgumentException, which reaches the outer catch,
			// so the client gets the alert script instead of a file.
			if(fileName == null || fileName.isEmpty())
			    throw new IllegalArgumentException("The fileName cannot be null.");
			
			if(inputTablePost == null || inputTablePost.isEmpty())
			    throw new IllegalArgumentException("The inputTablePost cannot be null.");
			
			// Data is fetched before any workbook exists, so a failing source call leaves nothing
			// half built.
			List<Map<String, Object>> responseContent = getProxyResponseContent(request, response);

			try {
				HSSFWorkbook wb = new HSSFWorkbook();
				Sheet s = wb.createSheet();
				// The sheet takes the client-supplied file name as its name.
				wb.setSheetName(0, fileName);

				Document doc = Jsoup.parse(inputTablePost);

				// Only the first table in the posted HTML is read.
				Element table = doc.select("table").first();

				// Position i holds the data-id of header cell i; with ids ["a","b"], field "b"
				// goes to column 1.
				List<String> orderedRowIds = new ArrayList<String>();
				
				buildHeaderExcelTable(s, table, orderedRowIds);
				buildBodyExcelTable(s, responseContent, orderedRowIds);
				
				renderExcelFile(response, fileName, wb);

			} catch (Exception e) {
				// Inner failures are wrapped so the outer catch handles every error the same way.
				throw new UnexpectedException(e);
			}
		} catch (Exception e) {
			logger.error("Erro ao gerar o arquivo EXCEL", e);
			// The error answer is HTML, not a spreadsheet; the script shows a message and sends
			// the browser back a page.
			response.setContentType("text/html;charset=UTF-8");
			PrintWriter out = response.getWriter();
			out.println("<script type=\"text/javascript\">");
			out.println("alert('Erro ao gerar o arquivo EXCEL');window.history.back();");
			out.println("</script>");
		}
		
	}

	/**
	 * The whole workbook is written to memory first, so Content-Length can be set to the exact
	 * byte count before any body byte is sent.
	 */
	private void renderExcelFile(HttpServletResponse response, String fileName, HSSFWorkbook wb) {
		try {
			ByteArrayOutputStream outByteStream = new ByteArrayOutputStream();
			wb.write(outByteStream);
			byte [] outArray = outByteStream.toByteArray();
	
			response.setContentType("application/ms-excel");
			response.setContentLength(outArray.length);
			response.setHeader("Expires", "0");
			// The name passes through CommonHelper.crlfPrevention before entering the header, and
			// ".xls" is appended; the disposition is inline.
			response.addHeader("content-disposition", "inline;filename=\"" + CommonHelper.crlfPrevention(fileName)+ ".xls\"");
			response.addHeader("Accept-Ranges", "bytes");
	
			ServletOutputStream outStream = response.getOutputStream();
			outStream.write(outArray);
			outStream.flush();
			
		} catch (IOException e) {
			// An IOException here is only logged at debug level and does not reach doPost, so no
			// error page follows a failed write.
			logger.debug("Exception while streaming file download", e);
		}
	}
	
	private List<Map<String, Object>> getProxyResponseContent(HttpServletRequest request, HttpServletResponse response) throws PortalException, ParseException {
		String serviceInterfaceInstanceId = request.getParameter("serviceInterfaceInstanceId");
		String serviceInstanceId = request.getParameter("serviceInstanceId");
		String sourceId = request.getParameter("sourceId");
	
		// All three ids are required; a missing one throws IllegalArgumentException up to doPost.
		if(sourceId == null || sourceId.isEmpty())
		    throw new IllegalArgumentException("The sourceId cannot be null.");
		
		if(serviceInstanceId == null || serviceInstanceId.isEmpty())
		    throw new IllegalArgumentException("The serviceInstanceId cannot be null.");
		
		if(serviceInterfaceInstanceId == null || serviceInterfaceInstanceId.isEmpty())
		    throw new IllegalArgumentException("The serviceInterfaceInstanceId cannot be null.");
	
		String parameters = request.getParameter("parametrosExcel");
		JSONParser parser = new JSONParser();
		// parametrosExcel must hold a JSON object; its keys become source parameter names further
		// down.
		JSONObject filterParameters = (JSONObject) parser.parse(parameters);
		Source source = null;
		String serviceId = null;
		// The transaction is closed by try-with-resources whether the method returns or throws.
		try (ITransaction transaction = PortalTransactionFactory.createTransaction()) {
			// os dados vêm com a conta do sistema, por isso só para quem pode ver a instância
			SessionConfig usuario = SessionConfig.getCurrentSessionConfig();
			if (!ManagerFactory.getServiceInstanceAclManager().checkPermission(usuario, usuario.getUserId(), serviceInstanceId,
					ServiceInstancePermissions.VIEW_SERVICE_INSTANCE, transaction))
				throw new AccessDeniedException();
			// The impersonated session is used only while the service instance and source are
			// loaded; the finally ends it even if that loading throws.
			SessionConfig sessionConfig = ManagerFactory.getAuthenticationManager().impersonate(
					"00000000D00000000000000000000005");
			try {
			transaction.begin();
	
			ServiceInstanceConfig serviceInstance = ManagerFactory.getServiceInstanceManager().get(
					serviceInstanceId, transaction);
			SourceContext sourceContext = new SourceContext(sessionConfig, serviceInstance, transaction);
			source = SourceFactory.createSource(sourceId, sourceContext);
			serviceId = serviceInstance.getServiceId();
			} finally {
			ManagerFactory.getAuthenticationManager().endImpersonation(sessionConfig);
			}
	
			// The adapter definition is found by service id, then by source id within that
			// service.
			SourceWebServiceAdapterDefinition sourceWebServiceAdapterDefinition = new WebServiceAdapterManager()
					.getServiceDefinition(serviceId).getSource(sourceId);
	
			ServerInfo serverInfo = new ServerInfo(request.getServerName(), request.getServerPort(),
					request.isSecure());
	
			String cacheKey = sourceWebServiceAdapterDefinition.getCacheKey();
	
			WebServiceAdapter.WebServiceAdapterResponse webServiceAdapterResponse = null;
			List<WebServiceFault> faults;
	
			// With no cache key, every call goes to the web service; with one, a response stored
			// earlier in this request is reused.
			if (cacheKey != null) {
				webServiceAdapterResponse = (WebServiceAdapter.WebServiceAdapterResponse) request
						.getAttribute(RESPONSE_CACHE_KEY + cacheKey);
			}
	
			if (webServiceAdapterResponse != null) {
				// A reused response has its faults cloned and reset before they are handled again.
				faults = WebServiceFault.CloneAndReset(webServiceAdapterResponse.getFaults());
			} else {
				IParameters sourceParameters = new SourceParameters(source);
	
				// Only non-empty filter values are copied; {"a":"1","b":""} sets only a.
				if (filterParameters != null && filterParameters.size() > 0) {
					Set<String> keys = filterParameters.keySet();
					for (String parameter : keys) {
						if (!filterParameters.get(parameter).equals("")) {
							sourceParameters.setParameter(parameter, filterParameters.get(parameter));
						}
					}
				}
				
				// Other services get IGNORAR_PAGINACAO here, overriding any pagina value from the
				// filters; the billing service keeps whatever the filters supplied.
				if(!serviceId.equals("nac.service.consultafaturamento"))
					sourceParameters.setParameter("pagina", IGNORAR_PAGINACAO);
				
				webServiceAdapterResponse = webServiceAdapter.callWebService(sourceWebServiceAdapterDefinition,
						sourceParameters, request, response, serverInfo, serviceInterfaceInstanceId);
	
				faults = webServiceAdapterResponse.getFaults();
	
				// The fresh response is stored on the request so a later call with the same cache
				// key skips the web service.
				if (cacheKey != null) {
					request.setAttribute(RESPONSE_CACHE_KEY + cacheKey, webServiceAdapterResponse);
				}
			}
	
			ProxyResponse proxyResponse = webServiceAdapterResponse.getProxyResponse();
	
			SourceFaultHandlerCollection faultHandlerCollection = new SourceFaultHandlerCollection(
					sourceWebServiceAdapterDefinition.getFaultHandlerCollection());
	
			// Faults are handed to the source's configured handlers before the transaction
			// commits.
			faultHandlerCollection.handleFaults(faults, source);
	
			transaction.commit();
	
			Node[] rowNodes = null;
			org.w3c.dom.Document responseDocument = proxyResponse.getDocument();
	
			// A null document leaves rowNodes null, which transformXmlToListMap turns into an
			// empty list, so the sheet holds only the header.
			if (responseDocument == null) {
				logger.debug("Response document is null. Skipping TabularData filling.");
			} else {
				Node responseNode = responseDocument.getDocumentElement();
	
				// Rows are picked by the definition's XPath parts; the namespace context is passed
				// only when the fast parser is off.
				rowNodes = XmlUtil.selectNodesWithXmlString(sourceWebServiceAdapterDefinition.getXPathParts(),
						responseNode, sourceWebServiceAdapterDefinition.getUseFastParser() ? null
								: sourceWebServiceAdapterDefinition.getNamespaceContext());
			}
			
			return transformXmlToListMap(rowNodes, source, sourceWebServiceAdapterDefinition);
		}
	}

	/**
	 * Each thead tr is written to row 0, and each th gives a cell with its text plus an entry in
	 * orderedRowIds holding its data-id.
	 */
	private void buildHeaderExcelTable(Sheet s, Element table, List<String> orderedRowIds) {
		Elements theadLines = table.select("thead").select("tr");

		for (Element theadLine : theadLines) {
			Row r = s.createRow(0);
			Elements theadColumns = theadLine.select("th");

			for (short cellnum = 0; cellnum < theadColumns.size(); cellnum++) {
				s.autoSizeColumn(cellnum, true);
				Cell c = r.createCell(cellnum);
				
				// The data-id is run through Jsoup and only its text kept, so entities in the
				// attribute become plain characters.
				String id = Jsoup.parse(theadColumns.get(cellnum).attr("data-id")).text();
				orderedRowIds.add(id);
				
				// The cell's inner HTML is reparsed and only its text is written, dropping tags
				// such as links or spans.
				String value = Jsoup.parse(theadColumns.get(cellnum).html()).text();
				c.setCellValue(value);
				
			}
		}
	}
	
	private void buildBodyExcelTable(Sheet s, List<Map<String, Object>> table, List<String> orderedRowIds) {
		// Data rows start at 1, right under the header row.
		int rownum = 1;

		for (Map<String, Object> line : table) {
			
			Row r = s.createRow(rownum);
			
			Iterator<Map.Entry<String, Object>> entries = line.entrySet().iterator();
			while (entries.hasNext()) {
			    Map.Entry<String, Object> thisEntry = entries.next();
			    String key = thisEntry.getKey();
			    Object value = thisEntry.getValue();
			    // Keys absent from the header are dropped, and the column is the key's index in
			    // orderedRowIds; with ids ["x","y"] and a row {y=5, z=1}, column 1 gets "5" and z
			    // is skipped.
			    if(orderedRowIds.contains(key)) {
			    	Cell c = r.createCell(orderedRowIds.indexOf(key));
			    	// Every value is written as its toString text, so numbers and dates land as
			    	// text cells.
			    	c.setCellValue(value != null ? value.toString() : null);
				}
			}
			
			rownum++;
		}
	}
	
	/**
	 * Each row node becomes a HashMap from field id to a deserialized value, with one entry for
	 * every field of the source.
	 */
	private List<Map<String, Object>> transformXmlToListMap(Node[] rowNodes, Source<ITabularSourceField> source, SourceWebServiceAdapterDefinition sourceWebServiceAdapterDefinition) {
		
		List<Map<String, Object>> dados = new ArrayList<Map<String, Object>>();

		// Without a response document there are no rows to fill
		if (rowNodes == null) {
			// An empty list still lets buildBodyExcelTable run and write no rows.
			return dados;
		}

		for (Node rowNode : rowNodes) {

			Map<String, Object> map = new HashMap<String, Object>();
			
			for (ITabularSourceField field : source.getFields()) {
				String fieldId = field.getId();
				FieldDefinition fieldDefinition = sourceWebServiceAdapterDefinition.getField(fieldId);
				// The Java type each value is converted to is chosen per field by
				// getFieldObjectDataType.
				Class targetType = this.getFieldObjectDataType(source, field, fieldDefinition);

				String fieldXPath = fieldDefinition.getXPath();
				Node fieldValueNode;

				// Fast-parser fields are selected without a namespace context; the others use the
				// field's own context.
				if (fieldDefinition.getUseFastParser()) {
					fieldValueNode = XmlUtil.selectSingleNode(fieldXPath, rowNode);
				} else {
					fieldValueNode = XmlUtil.selectSingleNode(fieldXPath, rowNode,
							fieldDefinition.getNamespaceContext());
				}

				// The field's serializer turns the selected node, read as its XML data type, into
				// an object of the target type.
				Object fieldDeserializedValue = fieldDefinition.getXmlSerializer().deserialize(fieldValueNode,
						fieldDefinition.getXmlDataType(), targetType);

				map.put(fieldId, fieldDeserializedValue);
			}
			
			dados.add(map);
		}

		return dados;

	}
	
	/**
	 * A class name set on the field definition wins over the source data type; otherwise Date,
	 * DateTime and Time map to Date, Guid, Html, String and Text to String, and Boolean, Double,
	 * Integer and Long to their wrappers. Any other data type throws UnsupportedTypeException, and
	 * a class name that cannot be loaded throws InvalidConfigurationException naming the field and
	 * source.
	 */
	@SuppressWarnings({ "rawtypes" })
	protected Class getFieldObjectDataType(Source<ITabularSourceField> source, ITabularSourceField field,
			FieldDefinition fieldDefinition) throws UnsupportedTypeException {
		ISourceFieldDataType dataType = field.getDataType();
		String targetTypeClassName = fieldDefinition.getFieldTypeClassName();

		if (targetTypeClassName != null) {
			try {
				return Class.forName(targetTypeClassName);
			} catch (ClassNotFoundException e) {
				throw new InvalidConfigurationException(
						"The specified java type class for field '" + field + "' of source '" + source.getId()
								+ "' was not found: '" + targetTypeClassName + "'");
			}
		}

		if (dataType instanceof BooleanDataType) {
			return Boolean.class;
		} else if (dataType instanceof DateDataType) {
			return Date.class;
		} else if (dataType instanceof DateTimeDataType) {
			return Date.class;
		} else if (dataType instanceof DoubleDataType) {
			return Double.class;
		} else if (dataType instanceof GuidDataType) {
			return String.class;
		} else if (dataType instanceof HtmlDataType) {
			return String.class;
		} else if (dataType instanceof IntegerDataType) {
			return Integer.class;
		} else if (dataType instanceof LongDataType) {
			return Long.class;
		} else if (dataType instanceof StringDataType) {
			return String.class;
		} else if (dataType instanceof TextDataType) {
			return String.class;
		} else if (dataType instanceof TimeDataType) {
			return Date.class;
		}

		throw new UnsupportedTypeException(
				"Could not determine the java type class for field '" + field + "' of source '" + source.getId() + "'");
	}
}
