/*
 * Parses XML from files, strings and servlet requests into DOM documents, and reads, writes and
 * queries nodes with XPath. A single DocumentBuilder is configured statically with external DTD
 * loading and external entities turned off and namespaces turned on. The File and String
 * getDocument overloads share that builder and are synchronized on the class, so parses through it
 * run one at a time; getXmlDocumentBuilder instead hands out fresh builders from the same factory.
 * Before a string is parsed, its declared encoding is read, the string is turned back into bytes
 * in that encoding, and a byte order mark is prefixed when the encoding is UTF-8. Most other
 * methods forward to same-named methods of lumis.util.XmlUtil and rethrow their checked exceptions
 * as RuntimeException. selectNodesWithXmlString combines these pieces to descend through XML
 * documents stored as text inside other XML.
 */
package evtavia.util;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.xml.namespace.NamespaceContext;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import lumis.portal.PortalException;
import lumis.util.TextUtil;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * <p>Classes de utilitários para manipulação de XML (DOM, XPath)</p>
 */
public class XmlUtil {
    
    /**
     * Declaration line for a version 1.0 document encoded as UTF-8.
     */
    public static final String XML_HEADER = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";

    /**
     * The bytes EF BB BF are the UTF-8 byte order mark; the field is typed Object, so each use in
     * getDocument(String) casts it back to byte[].
     */
    private static final Object UTF8_ByteOrderMark = new byte[] { (byte) 0xef,
            (byte) 0xbb, (byte) 0xbf };

    /**
     * Configured once in the static block below; getXmlDocumentBuilder creates new builders from
     * it with the same settings.
     */
    private static DocumentBuilderFactory documentBuilderFactory;
    /**
     * Shared parser used only by getDocument(File) and getDocument(String), which are both
     * synchronized, so two parses never run on it at once.
     */
    private static DocumentBuilder documentBuilder = null;

    /**
     * Created once; selectNodesInternal asks it for a new XPath object on every call.
     */
    private static XPathFactory xpathFactory = XPathFactory.newInstance();

    static {

        // Any failure here, for example a parser that does not recognise one of these feature
        // names, is rethrown as InternalError, so the class fails to initialise and none of its
        // methods can be used.
        try {
            documentBuilderFactory = DocumentBuilderFactory.newInstance();
            // With external DTD loading off, a DOCTYPE that points to a DTD file is not fetched;
            // the next two features stop external general and parameter entities from being
            // resolved.
            documentBuilderFactory.setFeature(
                    "http://apache.org/xml/features/nonvalidating/load-external-dtd",
                    false);
            documentBuilderFactory.setFeature(
                    "http://xml.org/sax/features/external-general-entities",
                    false);
            documentBuilderFactory.setFeature(
                    "http://xml.org/sax/features/external-parameter-entities",
                    false);
            // Namespace awareness is required by isNull, which looks up the nil attribute by
            // namespace URI and local name rather than by prefixed name.
            documentBuilderFactory.setFeature(
                    "http://xml.org/sax/features/namespaces", true);
            documentBuilderFactory.setAttribute(
                    "http://apache.org/xml/properties/input-buffer-size",
                    new Integer(8192));
            // With deferred node expansion off, the whole DOM tree is built during parsing rather
            // than on first access.
            documentBuilderFactory.setFeature(
                    "http://apache.org/xml/features/dom/defer-node-expansion",
                    false);
            documentBuilder = documentBuilderFactory.newDocumentBuilder();
        } catch (Exception e) {
            throw new InternalError(e.toString());
        }

    }

    /**
     * Returns a new builder on each call, configured like the shared one, so a caller can parse
     * without taking the class lock. The static block has already built a builder from this same
     * factory, and a ParserConfigurationException here is still wrapped as unchecked.
     */
    public static DocumentBuilder getXmlDocumentBuilder() {
        try {
            return documentBuilderFactory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            throw new RuntimeException("Unexpected exception", e);
        }
    }

    /**
	 * Retorna documento XML para o arquivo passado por parâmetro.
	 * 
	 * @param xmlFile
	 *            Arquivo passado por parâmetro.
	 * @return Document XML correspondente.
	 * @throws IllegalArgumentException
	 *             Em caso de o arquivo passado por parâmetro for nulo
	 * @throws FileNotFoundException
	 *             Em caso de o arquivo passado por parâmetro não ser encontrado
	 *             ou o caminho estiver incorreto
	 */
    public static synchronized Document getDocument(File xmlFile)
            throws IllegalArgumentException, FileNotFoundException,
            RuntimeException {
        // A null file is rejected before any File method or parser call is made.
        if (xmlFile == null) {
            throw new IllegalArgumentException(
                    "xmlFile argument can not be null.");
        }

        // Checking existence first gives a FileNotFoundException carrying the absolute path,
        // instead of an IOException coming out of the parser.
        if (!xmlFile.exists()) {
            throw new FileNotFoundException("File '"
                    + xmlFile.getAbsolutePath() + "' was not found.");
        }

        // Parse errors and I/O errors are both rethrown unchecked with the absolute path in the
        // message, so FileNotFoundException is the only checked exception callers handle.
        try {
            return documentBuilder.parse(xmlFile);
        } catch (SAXException e) {
            throw new RuntimeException("Unexpected error parsing XML file '"
                    + xmlFile.getAbsolutePath() + "'", e);
        } catch (IOException e) {
            throw new RuntimeException("Unexpected error parsing XML file '"
                    + xmlFile.getAbsolutePath() + "'", e);
        }
    }

	/**
	 * Obtem a codificação do conteúdo xml
	 * 
	 * @param xmlString
	 *            Conteúdo XML {@link java.lang.String}
	 * @return Codificação do conteúdo XML
	 */
    public static String getEncoding(String xmlString) {
        String encoding = null;
        if (xmlString == null) {
            throw new IllegalArgumentException("Argument cannot be null");
        }
        // Matches only a declaration at the very start of the string (\A), after "<?xml" and one
        // space, with a double-quoted value and only spaces around '='. So `<?xml version="1.0"
        // encoding = "ISO-8859-1"?>` yields ISO-8859-1, while leading whitespace, a leading BOM
        // character, or encoding='UTF-8' in single quotes all yield null. The pattern is compiled
        // on each call.
        Pattern regex = Pattern.compile(
                "\\A<\\?xml [^>]*(encoding *= *\"([^\"]*)\")[^>]*\\?>",
                Pattern.CANON_EQ);
        Matcher regexMatcher = regex.matcher(xmlString);
        // Because of \A, find() can only succeed at index 0; group 1 is the whole encoding="..."
        // text and group 2 is the value between the quotes.
        if (regexMatcher.find()) {

            if (regexMatcher.groupCount() == 2) {
                encoding = regexMatcher.group(2);
            }

        }
        // Null means there is no declaration or no double-quoted encoding; getDocument(String)
        // then treats the input as UTF-8.
        return encoding;
    }
    
    /**
	 * Retorna documento XML para o {@link java.lang.String} passado por
	 * parâmetro.
	 * 
	 * Para conteúdo UTF-8 (ou sem codificação declarada), o byte order mark
	 * é adicionado antes do conteúdo. Somente UTF-8 e ISO-8859-1 são aceitos.
	 * 
	 * @param xmlString
	 *            {@link java.lang.String} contendo XML passado por parâmetro.
	 * @return Document XML correspondente.
	 * @throws IllegalArgumentException
	 *             Em caso de o conteudo passado por parâmetro for nulo
	 */
    public static synchronized Document getDocument(String xmlString)
            throws IllegalArgumentException {
        if (xmlString == null) {
            throw new IllegalArgumentException(
                    "xmlString argument can not be null.");
        }

        try {
            // The declared encoding decides how the Java string is turned back into bytes, so the
            // bytes the parser reads match the declaration it finds; with no declaration UTF-8 is
            // used.
            String encoding = getEncoding(xmlString);
            if (encoding == null) {
                encoding = "UTF-8";
            }
            ByteArrayInputStream input;
            // Case is ignored, so "utf-8" matches; spellings such as "UTF8" match neither branch
            // and end in the unsupported-encoding exception.
            if ("UTF-8".equalsIgnoreCase(encoding)) {
                byte[] content = xmlString.getBytes("UTF-8");
                // The result is BOM plus content: for "<a/>", 3 mark bytes and 4 content bytes
                // give a 7-byte array.
                byte[] xmlBytes = new byte[((byte[]) UTF8_ByteOrderMark).length
                        + content.length];
                System.arraycopy(UTF8_ByteOrderMark, 0, xmlBytes, 0,
                        ((byte[]) UTF8_ByteOrderMark).length);
                // The content is copied to start right after the mark bytes, so the parser reads
                // the mark first and the rest as UTF-8.
                System.arraycopy(content, 0, xmlBytes,
                        ((byte[]) UTF8_ByteOrderMark).length, content.length);
                input = new ByteArrayInputStream(xmlBytes);
            } else if ("ISO-8859-1".equalsIgnoreCase(encoding)) {
                // Latin-1 content is passed as plain bytes, with no byte order mark.
                byte[] content = xmlString.getBytes("ISO-8859-1");
                input = new ByteArrayInputStream(content);
            } else {
                // This IllegalArgumentException is not one of the caught types below, so it
                // reaches the caller unwrapped, for example for encoding="UTF-16".
                throw new IllegalArgumentException("Encoding " + encoding
                        + " not supported");
            }

            // Uses the shared builder, which is why this method is synchronized.
            return documentBuilder.parse(input);
        } catch (UnsupportedEncodingException e) {
            // UTF-8 and ISO-8859-1 are charsets every Java platform must support. Parse errors are
            // wrapped with the whole input string in the message.
            throw new RuntimeException("Unexpected error parsing XML String '"
                    + xmlString + "'", e);
        } catch (SAXException e) {
            throw new RuntimeException("Unexpected error parsing XML String '"
                    + xmlString + "'", e);
        } catch (IOException e) {
            throw new RuntimeException("Unexpected error parsing XML String '"
                    + xmlString + "'", e);
        }
    }
    
    /**
	 * Retorna boolean indicando se o nó
	 * passado por parâmetro contém valor nulo.
	 * 
	 * @param node
	 *            Nó a ser verificado
	 * @return true/false
	 */
    public static boolean isNull(final Node node) {
        // A missing node counts as null.
        if (node == null) {
            return true;
        }

        // Only elements have attribute maps; text and other kinds of node return null here and are
        // treated as having a value.
        NamedNodeMap attributes = node.getAttributes();
        if (attributes == null) {
            return false;
        }

        // The nil attribute must be in the XML Schema instance namespace, whatever prefix it uses;
        // an unqualified nil attribute is ignored. Only the exact text "true" counts, so
        // xsi:nil="1" or "TRUE" gives false.
        Node nilAttribute = attributes.getNamedItemNS(
                "http://www.w3.org/2001/XMLSchema-instance", "nil");
        return nilAttribute != null && "true".equals(nilAttribute.getTextContent());
    }

	/**
	 * Retorna o conteúdo de texto do nó passado por parâmetro ou nulo, caso o
	 * nó seja nulo ou se possua o atributo nil="true".
	 * 
	 * @param node
	 *            Nó a ser checado
	 * @return Conteúdo de texto do nó ou nulo
	 */
    public static String getNillableTextContent(final Node node) {
        // Example: <price xsi:nil="true">10</price> gives null even though it has text, while an
        // empty <price/> gives an empty string.
        return isNull(node) ? null : node.getTextContent();
    }
    
    /**
	 * Retorna {@link java.lang.String} contendo valor do atributo passado por
	 * parâmetro. Caso o atributo não exista, é retornado o conteúdo de texto
	 * do nó filho com o mesmo nome, ou nulo se o nó não existir ou possuir o
	 * atributo nil="true".
	 * 
	 * @param parentNode
	 *            Nó que possuí o atributo.
	 * @param name
	 *            Nome do atributo/elemento
	 * @return {@link java.lang.String} contendo o valor do atributo.
	 */
    public static String readAttributeOrNodeNillableString(Node parentNode,
            String name)
    {
    	// The attribute called name is tried first. Only when that lookup yields null is name used
    	// as a child query through the two-argument selectSingleNode. If that query finds a node,
    	// its text is returned, or null when the node is marked nil. Both helpers forward to
    	// lumis.util.XmlUtil and rethrow its PortalException unchecked.
    	String valueTmp = XmlUtil.readAttributeString(name, parentNode);

        if (valueTmp == null) {

        	Node valueNode = XmlUtil.selectSingleNode(name, parentNode);

            if (valueNode != null) {

            	valueTmp = XmlUtil.getNillableTextContent(valueNode);

            }

        }
        return valueTmp;

    }

    /**
     * Copies the list's items in order into an array of exactly getLength() elements. An empty
     * list gives an empty array; a null list throws NullPointerException.
     */
    public static Node[] toNodeArray(NodeList nodeList) {
	  Node[] nodeArray = new Node[nodeList.getLength()];
	  for (int i = 0; i < nodeArray.length; i++) {
  		nodeArray[i] = nodeList.item(i);
	  }
	  return nodeArray;
	}
    
    /**
     * Evaluates the expression against parentNode using the given prefix mappings; a null context
     * leaves the XPath's default. When evaluation returns no NodeList, an empty array is returned
     * instead of null, so callers can loop without checking.
     */
    public static Node[] selectNodes(final String xpathExpression,
			final Node parentNode,
			final NamespaceContext namespaceContext) {
		final NodeList nodes = selectNodesInternal(xpathExpression,
				parentNode, namespaceContext);
		if (nodes == null) {
			return new Node[0];
		}

		return toNodeArray(nodes);
	}
    
    /**
     * Returns the first match, or null when nothing matches, because NodeList.item(0) on an empty
     * list returns null.
     */
    public static Node selectSingleNode(final String xpathExpression,
			final Node parentNode,
			final NamespaceContext namespaceContext) {
		final NodeList nodes = selectNodesInternal(xpathExpression,
				parentNode, namespaceContext);
		if (nodes == null) {
			return null;
		}

		return nodes.item(0);
	}
    
    /**
     * A fresh XPath on each call keeps the namespace context set here out of other calls and
     * avoids sharing one XPath object between threads. An expression that fails to compile or
     * evaluate, or that does not yield a node-set (such as "count(a)"), is reported as
     * IllegalArgumentException carrying the expression.
     */
    private static NodeList selectNodesInternal(
			final String xpathExpression, final Node parentNode,
			final NamespaceContext namespaceContext) {
		NodeList nodeList = null;
		final XPath xpath = xpathFactory.newXPath();
		if (namespaceContext != null) {
			xpath.setNamespaceContext(namespaceContext);
		}

		try {
			nodeList = (NodeList) xpath.evaluate(xpathExpression, parentNode,
					XPathConstants.NODESET);
		} catch (XPathExpressionException e) {
			throw new IllegalArgumentException("Invalid xpathExpression value: "
					+ xpathExpression, e);
		}
		return nodeList;
	}
    
    /**
	 * Retorna Document resultante da requisição {@link HttpServletRequest}.
	 * 
	 * @param request
	 *            Requisição {@link HttpServletRequest}.
	 * @return Document referente a requisição {@link HttpServletRequest}
	 */
    public static synchronized Document getDocument(
            HttpServletRequest request) {
        // Synchronized like the other getDocument overloads. Every exception from the delegate,
        // checked or not, is wrapped in a new RuntimeException.
        try {
			return lumis.util.XmlUtil.getDocument(request);
		} catch (Exception e) {
			throw new RuntimeException("Unexpected exception",e);
		}
    }

    /**
     * This method and the wrappers after it forward to the same-named method of lumis.util.XmlUtil
     * and turn its checked PortalException into a RuntimeException with the original as cause.
     * Runtime exceptions from the delegate pass through unchanged.
     */
    public static String getXmlString(Element element) {
        try {
			return lumis.util.XmlUtil.getXmlString(element);
		} catch (PortalException e) {
			throw new RuntimeException("Unexpected exception",e);
		}
    }

    /**
     * Catches Exception rather than PortalException, so runtime exceptions from the delegate are
     * rewrapped as well.
     */
    public static String getXmlString(Document document) {
    	try {
			return lumis.util.XmlUtil.getXmlString(document);
		} catch (Exception e) {
			throw new RuntimeException("Unexpected exception",e);
		}
    }

    /**
     * valueForNull is passed to the delegate unchanged; the delegate decides when it applies.
     */
    public static boolean readNodeBoolean(
            String xpathExpression,
            Node sourceNode,
            boolean valueForNull) {
        try {
			return lumis.util.XmlUtil.readNodeBoolean(xpathExpression,
			        sourceNode,
			        valueForNull);
		} catch (PortalException e) {
			throw new RuntimeException("Unexpected exception",e);
		}
    }

    public static boolean readAttributeBoolean(String attributeName, Node node) {
        try {
			return lumis.util.XmlUtil.readAttributeBoolean(attributeName, node);
		} catch (PortalException e) {
			throw new RuntimeException("Unexpected exception",e);
		}
    }

    public static boolean readAttributeBoolean(String attributeName, Node node,
            boolean valueForNull) {
    	try {
			return lumis.util.XmlUtil.readAttributeBoolean(attributeName, node,
			        valueForNull);
		} catch (PortalException e) {
			throw new RuntimeException("Unexpected exception",e);
		}
    }

    public static int readNodeInt(String xpathExpression, Node sourceNode,
            int valueForNull) {
    	try {
			return lumis.util.XmlUtil.readNodeInt(xpathExpression, sourceNode,
			        valueForNull);
		} catch (PortalException e) {
			throw new RuntimeException("Unexpected exception",e);
		}
    }

    public static Integer readNodeInteger(String xpathExpression,
            Node sourceNode, Integer valueForNull) {
    	try {
			return lumis.util.XmlUtil.readNodeInteger(xpathExpression,
			        sourceNode,
			        valueForNull);
		} catch (PortalException e) {
			throw new RuntimeException("Unexpected exception",e);
		}
    }

    public static String readAttributeString(String attributeName, Node node) {
    	try {
			return lumis.util.XmlUtil.readAttributeString(attributeName, node);
		} catch (PortalException e) {
			throw new RuntimeException("Unexpected exception",e);
		}
    }

    public static int readAttributeInt(String attributeName, Node node,
            int valueForNull) {
    	try {
			return lumis.util.XmlUtil.readAttributeInt(attributeName, node,
			        valueForNull);
		} catch (PortalException e) {
			throw new RuntimeException("Unexpected exception",e);
		}
    }

    public static String readAttributeString(String attributeName, Node node,
            String valueForNull) {
    	try {
			return lumis.util.XmlUtil.readAttributeString(attributeName, node,
			        valueForNull);
		} catch (PortalException e) {
			throw new RuntimeException("Unexpected exception",e);
		}
    }

    /**
     * There is no checked exception to convert, so the call is forwarded directly. The same holds
     * for setTextContent, addNode(Node, String), both addNodeAttr overloads, copyNode(Node, Node),
     * convertToUTFBytes, encodeXml, getXmlEncoding and isValidXmlString.
     */
    public static String getTextContent(Node node) {
        return lumis.util.XmlUtil.getTextContent(node);
    }

    public static void setTextContent(Node parentNode, String textValue) {
    	lumis.util.XmlUtil.setTextContent(parentNode, textValue);
    }

    public static String readNodeString(String xpathExpression, Node sourceNode) {
    	try {
			return lumis.util.XmlUtil.readNodeString(xpathExpression, sourceNode);
		} catch (PortalException e) {
			throw new RuntimeException("Unexpected exception",e);
		}
    }

    public static String readNodeString(String xpathExpression,
            Node sourceNode, String valueForNull) {
    	try {
			return lumis.util.XmlUtil.readNodeString(xpathExpression,
			        sourceNode, valueForNull);
		} catch (PortalException e) {
			throw new RuntimeException("Unexpected exception",e);
		}
    }

    public static String[] readNodesString(String xpathExpression,
            Node sourceNode) {
    	try {
			return lumis.util.XmlUtil.readNodesString(xpathExpression, sourceNode);
		} catch (PortalException e) {
			throw new RuntimeException("Unexpected exception",e);
		}
    }

    public static boolean nodeExists(String xpathExpression, Node sourceNode) {
    	try {
			return lumis.util.XmlUtil.nodeExists(xpathExpression, sourceNode);
		} catch (PortalException e) {
			throw new RuntimeException("Unexpected exception",e);
		}
    }

    public static Element addTextNode(Node xmlParentNode, String newNodeName,
            String newNodeText) {
    	try {
			return lumis.util.XmlUtil.addTextNode(xmlParentNode, newNodeName, newNodeText);
		} catch (PortalException e) {
			throw new RuntimeException("Unexpected exception",e);
		}
    }

    public static Element addTextNode(Node xmlParentNode,
            String xpathExpressionParentNode, String newNodeName,
            String newNodeText) {
    	try {
			return lumis.util.XmlUtil.addTextNode(xmlParentNode,
			        xpathExpressionParentNode, newNodeName, newNodeText);
		} catch (PortalException e) {
			throw new RuntimeException("Unexpected exception",e);
		}
    }

    public static Node[] addTextNodes(Node xmlParentNode, String newNodesName,
            String[] newNodesValue) {
    	try {
			return lumis.util.XmlUtil.addTextNodes(xmlParentNode, newNodesName,
			        newNodesValue);
		} catch (PortalException e) {
			throw new RuntimeException("Unexpected exception",e);
		}
    }

    /**
     * Unlike the other addTextNodes overload, this one catches any exception and rewraps it.
     */
    public static Node[] addTextNodes(Node xmlParentNode,
            String xpathExpressionParentNode, String newNodesName,
            String[] newNodesValue) {
    	try {
			return lumis.util.XmlUtil.addTextNodes(xmlParentNode,
			        xpathExpressionParentNode, newNodesName, newNodesValue);
		} catch (Exception e) {
			throw new RuntimeException("Unexpected exception",e);
		}
    }

    public static Node addNode(Node xmlParentNode, String newNodeName) {
        return lumis.util.XmlUtil.addNode(xmlParentNode, newNodeName);
    }

    public static Node addNode(Node xmlParentNode,
            String xpathExpressionParentNode, String newNodeName) {
    	try {
			return lumis.util.XmlUtil.addNode(xmlParentNode,
			        xpathExpressionParentNode, newNodeName);
		} catch (PortalException e) {
			throw new RuntimeException("Unexpected exception",e);
		}
    }

    public static Attr addNodeAttr(Node xmlParentNode, String attributeName) {
        return lumis.util.XmlUtil.addNodeAttr(xmlParentNode, attributeName);
    }

    public static Attr addNodeAttr(Node xmlParentNode, String attributeName,
            String value) {
        return lumis.util.XmlUtil.addNodeAttr(xmlParentNode, attributeName, value);
    }

    public static Node copyNode(Node xmlNodeFrom, Node xmlNodeTo) {
        return lumis.util.XmlUtil.copyNode(xmlNodeFrom, xmlNodeTo);
    }

    /**
     * The three copyNode overloads that take an XPath expression catch Exception, so every failure
     * from the delegate, including runtime ones, reaches the caller as a new RuntimeException.
     */
    public static Node copyNode(Node xmlNodeFrom,
            String xpathExpressionFrom, Node xmlNodeTo) {
    	try {
			return lumis.util.XmlUtil.copyNode(xmlNodeFrom, xpathExpressionFrom,
			        xmlNodeTo);
		} catch (Exception e) {
			throw new RuntimeException("Unexpected exception",e);
		}
    }

    public static Node copyNode(Node xmlNodeFrom, Node xmlNodeTo,
            String xpathExpressionTo) {
    	try {
			return lumis.util.XmlUtil.copyNode(xmlNodeFrom, xmlNodeTo,
			        xpathExpressionTo);
		} catch (Exception e) {
			throw new RuntimeException("Unexpected exception",e);
		}
    }

    public static Node copyNode(Node xmlNodeFrom, String xpathExpressionFrom,
            Node xmlNodeTo, String xpathExpressionTo) {
    	try {
			return lumis.util.XmlUtil.copyNode(xmlNodeFrom, xpathExpressionFrom,
			        xmlNodeTo, xpathExpressionTo);
		} catch (Exception e) {
			throw new RuntimeException("Unexpected exception",e);
		}
    }

    /**
     * Any exception raised while the delegate loads the file comes back wrapped in a
     * RuntimeException.
     */
    public static Document getDocumentFromFile(String filePath) {
    	try {
			return lumis.util.XmlUtil.getDocumentFromFile(filePath);
		} catch (Exception e) {
			throw new RuntimeException("Unexpected exception",e);
		}
    }

    public static Node selectSingleAncestorNode(String ancestorNameQuery,
            Node childNode) {
    	try {
			return lumis.util.XmlUtil.selectSingleAncestorNode(ancestorNameQuery,
			        childNode);
		} catch (Exception e) {
			throw new RuntimeException("Unexpected exception",e);
		}
    }

    public static Node[] selectAncestorNodes(String ancestorNameQuery,
            Node childNode) {
    	try {
    		return lumis.util.XmlUtil.selectAncestorNodes(ancestorNameQuery,
			        childNode);
		} catch (Exception e) {
			throw new RuntimeException("Unexpected exception",e);
		}
    }

    public static Node importIntoNewDocument(Node originalNode) {
    	try {
			return lumis.util.XmlUtil.importIntoNewDocument(originalNode);
		} catch (PortalException e) {
			throw new RuntimeException("Unexpected exception",e);
		}
    }

    /**
     * The two-argument query forms delegate to lumis.util.XmlUtil, while the overloads that take a
     * NamespaceContext evaluate locally through selectNodesInternal. selectNodesWithXmlString
     * chooses between them by whether a context is given.
     */
    public static Node selectSingleNode(String childNameQuery, Node parentNode) {
    	try {
			return lumis.util.XmlUtil.selectSingleNode(childNameQuery, parentNode);
		} catch (PortalException e) {
			throw new RuntimeException("Unexpected exception",e);
		}
    }

    public static Node[] selectNodes(String childNameQuery, Node parentNode) {
    	try {
			return lumis.util.XmlUtil.selectNodes(childNameQuery, parentNode);
		} catch (PortalException e) {
			throw new RuntimeException("Unexpected exception",e);
		}
    }

    /**
     * checkCondition and checkSingleCondition both catch Exception, so every failure is rewrapped.
     */
    public static boolean checkCondition(final Node conditionNode,
            String condition) {
    	try {
			return lumis.util.XmlUtil.checkCondition(conditionNode, condition);
		} catch (Exception e) {
			throw new RuntimeException("Unexpected exception", e);
		}
    }

    public static boolean checkSingleCondition(final Node conditionNode,
            String condition) {
    	try {
			return lumis.util.XmlUtil.checkSingleCondition(conditionNode,
			        condition);
		} catch (Exception e) {
			throw new RuntimeException("Unexpected exception",e);
		}
    }

    /**
     * Synchronized on the class, so it shares one lock with the getDocument overloads.
     */
    public static synchronized Document getXMLDocumentFromString(String xml) {
    	try {
			return lumis.util.XmlUtil.getXMLDocumentFromString(xml);
		} catch (PortalException e) {
			throw new RuntimeException("Unexpected exception",e);
		}
    }

    public static byte[] convertToUTFBytes(byte[] content) {
        return lumis.util.XmlUtil.convertToUTFBytes(content);
    }

    public static Node getOrCreateNode(String path, Node parentNode) {
    	try {
			return lumis.util.XmlUtil.getOrCreateNode(path, parentNode);
		} catch (PortalException e) {
			throw new RuntimeException("Unexpected exception",e);
		}
    }

    public static Node writeNodeString(String xpathExpression,
            Node sourceNode, String nodeValue) {
    	try {
			return lumis.util.XmlUtil.writeNodeString(xpathExpression,
			        sourceNode, nodeValue);
		} catch (PortalException e) {
			throw new RuntimeException("Unexpected exception",e);
		}
    }

    public static String readAttributeOrNodeString(Node node, String fieldName) {
    	try {
			return lumis.util.XmlUtil.readAttributeOrNodeString(node, fieldName);
		} catch (PortalException e) {
			throw new RuntimeException("Unexpected exception",e);
		}
    }

    public static String readAttributeOrNodeString(Node node, String fieldName,
            String valueForNull) {
    	try {
			return lumis.util.XmlUtil.readAttributeOrNodeString(node, fieldName,
			        valueForNull);
		} catch (PortalException e) {
			throw new RuntimeException("Unexpected exception",e);
		}
    }

    /**
     * Declares throws Exception but converts only PortalException; any other exception from the
     * delegate escapes as it is.
     */
    public static void replaceChildNode(Node parentNode, Node newChildNode)
            throws Exception {
    	try {
			lumis.util.XmlUtil.replaceChildNode(parentNode, newChildNode);
		} catch (PortalException e) {
			throw new RuntimeException("Unexpected exception",e);
		}
    }

    public static void replaceChildNode(String childNodeName, Node node,
            String xmlString) {
    	try {
			lumis.util.XmlUtil.replaceChildNode(childNodeName,
			        node,
			        xmlString);
		} catch (PortalException e) {
			throw new RuntimeException("Unexpected exception",e);
		}
    }

    public static Node addNodeFromXmlString(Node node, String xmlString) {
    	try {
			return lumis.util.XmlUtil.addNodeFromXmlString(node, xmlString);
		} catch (PortalException e) {
			throw new RuntimeException("Unexpected exception",e);
		}
    }

    public static void mergeAttributes(Node destinationNode,
            Node sourceNode,
            boolean replace) {
    	try {
			lumis.util.XmlUtil.mergeAttributes(destinationNode,
			        sourceNode,
			        replace);
		} catch (PortalException e) {
			throw new RuntimeException("Unexpected exception",e);
		}
    }

    public static void mergeElements(Node destinationNode, Node sourceNode,
            boolean replace) {
    	try {
			lumis.util.XmlUtil
			        .mergeElements(destinationNode, sourceNode, replace);
		} catch (PortalException e) {
			throw new RuntimeException("Unexpected exception",e);
		}
    }

    public static String encodeXml(String pStr) {
        return lumis.util.XmlUtil.encodeXml(pStr);
    }

    /**
     * &amp; is replaced last so that an encoded entity decodes only one level. For example,
     * "&amp;lt;" becomes "&lt;", not "<". Null input yields an empty string, not null. Numeric
     * references other than &#xd; are left as they are.
     */
    public static String decodeXml(String pStr) {
        if (pStr != null) {
            pStr = TextUtil.stringReplace(pStr, "&quot;", "\"");
            pStr = TextUtil.stringReplace(pStr, "&lt;", "<");
            pStr = TextUtil.stringReplace(pStr, "&#xd;", "\r");
            pStr = TextUtil.stringReplace(pStr, "&apos;", "\'");
            pStr = TextUtil.stringReplace(pStr, "&gt;", ">");
            pStr = TextUtil.stringReplace(pStr, "&amp;", "&");
            return pStr;
        }
        return "";
    }

    public static String getXmlEncoding(final String xmlString) {
        return lumis.util.XmlUtil.getXmlEncoding(xmlString);
    }

    public static boolean isValidXmlString(String xml) {
        return lumis.util.XmlUtil.isValidXmlString(xml);
    }
    
    /**
     * Walks a chain of XPath parts in which every part except the last selects a node whose text
     * is itself an XML document. That text is parsed with getDocument(String), and the new
     * document's root element becomes the context for the next part; the last part selects the
     * nodes returned. Example: parts {"/resp/payload", "row"} read the text of payload, parse it,
     * and return what "row" selects from the inner root. A single part queries parentNode
     * directly.
     */
    public static Node[] selectNodesWithXmlString(final String[] xPathParts,
			final Node parentNode,
			final NamespaceContext namespaceContext) {
		Node[] rowNodes = null;
		Node pNode=parentNode;
		for (int i = 0; i < xPathParts.length; i++) {
			// Se for a última parte do xPathExpression Ele irá buscar as linhas
			// da consulta
			if (i == xPathParts.length - 1) {
				// Without a namespace context the two-argument overload is used, which forwards to
				// lumis.util.XmlUtil; with one, the query runs locally through
				// selectNodesInternal.
				if (namespaceContext == null) {
					rowNodes = XmlUtil.selectNodes(xPathParts[i], pNode);
				} else {
					rowNodes = XmlUtil.selectNodes(xPathParts[i], pNode,
							namespaceContext);
				}
			}
			// Se não for a última parte do xPathExpression ele irá buscar o
			//documento XML interno representado por esta parte
			else {
				Node xmlStringTextNode =null;
				if (namespaceContext == null) {
					xmlStringTextNode = XmlUtil.selectSingleNode(
							xPathParts[i], pNode);
				} else {
					xmlStringTextNode = XmlUtil.selectSingleNode(
							xPathParts[i], pNode, namespaceContext);
				}
				
					// If the node is missing or marked xsi:nil="true", the text is null and
					// getDocument(String) throws IllegalArgumentException, which ends the walk.
					String innerXmlString = getNillableTextContent(xmlStringTextNode);
				
				// Each inner string goes through getEncoding, so its declaration must name UTF-8
				// or ISO-8859-1 or be absent.
				Document innerDocument = XmlUtil.getDocument(innerXmlString);
				// The next part is evaluated with this inner root element as its context, so
				// relative paths resolve from that element.
				pNode = innerDocument.getDocumentElement();

			}
		}
		// Null when xPathParts is empty, because the loop then never assigns rowNodes.
		return rowNodes;

	}
}
