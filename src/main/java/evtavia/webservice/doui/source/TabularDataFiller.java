/*
 * Copies rows from a web service XML response into a source's TabularData. processTabularData
 * selects the row nodes with the source definition's XPath parts. For each row and each source
 * field, it selects the field's node with that field's own XPath, deserializes it to the Java type
 * chosen by getFieldObjectDataType, and stores it in a new row. It then sets the total row count
 * to either the number of row nodes or an integer read through an optional total-rows XPath. The
 * class keeps no per-call state, so one instance can serve every call.
 */
package evtavia.webservice.doui.source;

import java.util.Date;

import lumis.doui.source.ISourceData;
import lumis.doui.source.Source;
import lumis.doui.source.TabularData;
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
import lumis.portal.PortalException;
import lumis.util.log.ILogger;
import lumis.util.log.LoggerFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import evtavia.util.XmlUtil;
import evtavia.webservice.InvalidConfigurationException;
import evtavia.webservice.adapter.proxy.ProxyResponse;
import evtavia.webservice.adapter.serialization.UnsupportedTypeException;
import evtavia.webservice.doui.source.definition.FieldDefinition;
import evtavia.webservice.doui.source.definition.SourceWebServiceAdapterDefinition;

public class TabularDataFiller
{
	private static ILogger logger = LoggerFactory.getServiceLogger("evtavia.webservice");
	
	public void processTabularData(SourceWebServiceAdapterDefinition sourceWebServiceAdapterDefinition, Source<ITabularSourceField> source, ProxyResponse proxyResponse)
	{
		Document responseDocument = proxyResponse.getDocument();
		// With no document, no rows are added and setTotalRows is never called, so the TabularData
		// is left exactly as it was.
		if (responseDocument == null)
		{
			logger.debug("Response document is null. Skipping TabularData filling.");
		}
		else
		{
			Node responseNode = responseDocument.getDocumentElement();
			
			TabularData tabularData;
			try
			{
				// The cast assumes the source's data is a TabularData; a PortalException from
				// getData is rethrown unchecked, with the source id in the message.
				tabularData = (TabularData)source.getData();
			}
			catch (PortalException e)
			{
				throw new RuntimeException("Unexpected error getting TabularData from source '" + source.getId() + "'", e);
			}
	
			Node[] rowNodes;
			
			// The guard keeps the whole response from being serialized to a string when debug
			// logging is off.
			if (logger.isDebugEnabled())
			{
				logger.debug("Filling TabularData with data from the Response Document:" + XmlUtil.getXmlString((Element)responseNode));
			}
			
			// The source-level fast-parser flag passes a null NamespaceContext, so prefixes in the
			// XPath parts are not resolved; otherwise the definition's namespace context resolves
			// them. Each selected node becomes exactly one row.
			rowNodes = XmlUtil.selectNodesWithXmlString(sourceWebServiceAdapterDefinition.getXPathParts(), responseNode, sourceWebServiceAdapterDefinition.getUseFastParser() ? null : sourceWebServiceAdapterDefinition.getNamespaceContext()); 
			
			for (Node rowNode: rowNodes)
			{
				// The row is added before its fields are read, so an exception while deserializing
				// a field leaves a partly filled row in the data.
				ISourceData row = tabularData.addRow();

				for (ITabularSourceField field: source.getFields())
				{
					String fieldId = field.getId();
					// The lookup uses the source field's id, so each field of the source is
					// expected to have a field definition with that same id.
					FieldDefinition fieldDefinition = sourceWebServiceAdapterDefinition.getField(fieldId);
					
					// The target type is worked out again for every field of every row, including
					// the Class.forName lookup when an explicit class name is configured.
					Class targetType = getFieldObjectDataType(source, field, fieldDefinition);
					
					
					String fieldXPath = fieldDefinition.getXPath();

					Node fieldValueNode;
					// This per-field flag is separate from the source-level flag used for the row
					// XPath, so the two can differ.
					if (fieldDefinition.getUseFastParser())
					{
						fieldValueNode = XmlUtil.selectSingleNode(fieldXPath, rowNode); 
					}
					else
					{
						fieldValueNode = XmlUtil.selectSingleNode(fieldXPath, rowNode, fieldDefinition.getNamespaceContext());
					}

					// The serializer turns the selected node from the configured XML data type
					// into targetType, and the result is stored in the row under the field id.
					Object fieldDeserializedValue = fieldDefinition.getXmlSerializer().deserialize(fieldValueNode,
							         fieldDefinition.getXmlDataType(), targetType);
					
					row.put(fieldId, fieldDeserializedValue);
				}
			}
			
			// Get Total Rows
			int totalRows = rowNodes.length;			
			// The default is the number of returned rows, so 10 row nodes give totalRows 10 unless
			// the XPath below supplies another value.
			String totalRowsXPath = sourceWebServiceAdapterDefinition.getTotalRowsXPath();
			
			// A null or empty XPath keeps the row count. Only the first matching node is read, and
			// no match also keeps the row count; a node with text "250" turns 10 returned rows
			// into totalRows 250.
			if(totalRowsXPath != null && totalRowsXPath.length()>0)
			{
				Node [] totalRowsNodes = XmlUtil.selectNodesWithXmlString(new String[] { totalRowsXPath }, responseNode, sourceWebServiceAdapterDefinition.getUseFastParser() ? null : sourceWebServiceAdapterDefinition.getNamespaceContext());
				
				if(totalRowsNodes.length>0)
				{
				   
					String rawTotalRows = totalRowsNodes[0].getTextContent();				  			   
				   try 
				   {
					   // Integer.parseInt accepts no surrounding whitespace, so text such as "
					   // 250" also lands in the catch below.
					   totalRows = Integer.parseInt(rawTotalRows);					   
				   } 
				   catch(NumberFormatException e) 
				   {
					   // The NumberFormatException is not chained as a cause; only its toString
					   // text is kept in the message.
					   throw new RuntimeException("Error parsing totalRows value '"+ rawTotalRows +"' using xpath '"+ totalRowsXPath +"' to integer from  source '" + source.getId() + "' results:" + e.toString());
				   }
		
				}
			}
			
			tabularData.setTotalRows(totalRows);			
		}
	}
	

	/**
	 * Picks the Java class a field's value is deserialized into. A configured class name always
	 * takes priority and is loaded with Class.forName; if the class is not found, an
	 * InvalidConfigurationException is thrown. Otherwise the portal data type maps to a type:
	 * date, date-time and time to java.util.Date; guid, html, string and text to String; the
	 * numeric and boolean kinds to their boxed classes. Any other data type raises
	 * UnsupportedTypeException.
	 */
	protected Class getFieldObjectDataType(Source<ITabularSourceField> source, ITabularSourceField field,
			FieldDefinition fieldDefinition) throws UnsupportedTypeException
	{
		/* Gets the field's native type. */
		ISourceFieldDataType dataType = field.getDataType();
		
		String targetTypeClassName = fieldDefinition.getFieldTypeClassName();
		if (targetTypeClassName != null)
		{
			/* Uses the explicitly specified java type name. */
			try
			{
				return Class.forName(targetTypeClassName);
			}
			catch (ClassNotFoundException e)
			{
				// The message uses the field object's string form, not its id.
				throw new InvalidConfigurationException("The specified java type class for field '" + field + "' of source '" + source.getId() + "' " +
							"was not found: '" + targetTypeClassName + "'");
			}
		}
		
		
		// The checks run in order and the first instanceof match wins.
		if (dataType instanceof BooleanDataType)
		{
			return Boolean.class;
		}
		if (dataType instanceof DateDataType)
		{
			return Date.class;
		}
		if (dataType instanceof DateTimeDataType)
		{
			return Date.class;
		}
		if (dataType instanceof DoubleDataType)
		{
			return Double.class;
		}
		if (dataType instanceof GuidDataType)
		{
			return String.class;
		}
		if (dataType instanceof HtmlDataType)
		{
			return String.class;
		}
		if (dataType instanceof IntegerDataType)
		{
			return Integer.class;
		}
		if (dataType instanceof LongDataType)
		{
			return Long.class;
		}
		if (dataType instanceof StringDataType)
		{
			return String.class;
		}
		if (dataType instanceof TextDataType)
		{
			return String.class;
		}
		if (dataType instanceof TimeDataType)
		{
			return Date.class;
		}
		
		throw new UnsupportedTypeException("Could not determine the java type class for field '" + field + "' of source '" + source.getId() + "'");
	}
}
