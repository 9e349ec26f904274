/*
 * Rewrites an XML document held in a string field of a tabular source's first row once the source
 * has loaded. Each funcionalidade child of the root element gets a codigoFuncionalidadePai
 * attribute holding its parent's NAC code, or an empty value when it can't be resolved. The field
 * id comes from the fieldId parameter of the processor's configuration node. Lookups go through
 * FuncionalidadeFachada in the caller's transaction: first by the element's codigo via getByNacId,
 * then by the parent id via get. The changed DOM is serialized back into the same row field.
 */
package nac.service.gerenciadorpermissoes;

import java.io.StringWriter;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import lumis.doui.source.ISourceData;
import lumis.doui.source.Source;
import lumis.doui.source.TabularData;
import lumis.doui.source.TabularSource;
import lumis.doui.source.field.type.StringDataType;
import lumis.doui.source.postloadprocessor.IPostLoadProcessor;
import lumis.portal.PortalException;
import lumis.portal.PortalObjectNotFoundException;
import lumis.portal.authentication.SessionConfig;
import lumis.util.ITransaction;
import lumis.util.XmlUtil;

import nac.autorizacao.Funcionalidade;
import nac.autorizacao.FuncionalidadeFachada;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Preenche o atributo codigoFuncionalidadePai de cada nó funcionalidade do XML
 * armazenado no campo configurado da primeira linha do source.
 */
public class GerenciadorPermissoesPostLoadProcessor implements IPostLoadProcessor {

	@Override
	public void processSource(final SessionConfig sessionConfig, final Source source, final Node parametersNode, final ITransaction transaction)
			throws PortalException {
		// The fieldId check runs before the source type check, so a missing or empty parameter
		// fails even for non-tabular sources.
		final String fieldId = XmlUtil.readNodeString("parameter[@name='fieldId']", parametersNode);
		if (fieldId == null || "".equals(fieldId)) {
			throw new PortalException("FieldId can't be null.");
		}
		if (!(source instanceof TabularSource)) {
			return;
		}
		if (source.getField(fieldId) == null) {
			throw new PortalException("Source " + source.getId() + " doesn't have a field " + fieldId);
		}
		// The value is later cast to String and replaced with serialized XML text, so only string
		// fields are accepted.
		if (!(source.getField(fieldId).getDataType() instanceof StringDataType)) {
			throw new PortalException("Field " + fieldId + " isn't a string field.");
		}
		final TabularData data = ((TabularSource) source).getData();
		if (data.getTotalRows() == 0) {
			return;
		}
		final Document document;
		// Only row 0 is read and rewritten; any other rows keep their original value.
		final ISourceData row = (ISourceData) data.getRows().get(0);
		final String xmlString = (String) row.get(fieldId);
		// The first processing instruction is removed before the emptiness test, so a value made
		// only of an XML declaration is skipped. Leftover whitespace, as in a declaration followed
		// by a newline, still goes on to parsing.
		if (xmlString == null || xmlString.replaceFirst("<\\?[^>]*>", "").equals("")) {
			return;
		}
		try {
			document = XmlUtil.getDocument(xmlString);
		} catch (PortalException e) {
			return;
		}
		if (document.getDocumentElement() == null) {
			return;
		}

		final FuncionalidadeFachada fachada = new FuncionalidadeFachada();
		final Node[] funcionalidadesNodes = XmlUtil.selectNodes("funcionalidade", document.getDocumentElement());
		// Every branch below sets the attribute, so each funcionalidade element leaves the loop
		// with codigoFuncionalidadePai present.
		for (int i = 0; i < funcionalidadesNodes.length; i++) {
			Node node = funcionalidadesNodes[i];
			String idFuncionalidade = XmlUtil.readAttributeString("codigo", node);
			if (idFuncionalidade == null || "".equals(idFuncionalidade)) {
				XmlUtil.addNodeAttr(node, "codigoFuncionalidadePai", "");
				continue;
			}

			final Funcionalidade funcionalidade;
			try {
				// A not-found exception and a null result are both treated as no parent, giving an
				// empty attribute.
				funcionalidade = fachada.getByNacId(idFuncionalidade, transaction);
			} catch (PortalObjectNotFoundException e) {
				XmlUtil.addNodeAttr(node, "codigoFuncionalidadePai", "");
				continue;
			}
			if (funcionalidade == null) {
				XmlUtil.addNodeAttr(node, "codigoFuncionalidadePai", "");
				continue;
			}

			if (funcionalidade.getIdFuncionalidadePai() == null) {
				XmlUtil.addNodeAttr(node, "codigoFuncionalidadePai", "");
				continue;
			}

			final Funcionalidade funcionalidadePai;
			try {
				// The parent is fetched by its internal id, but its NAC code is what gets written.
				funcionalidadePai = fachada.get(funcionalidade.getIdFuncionalidadePai(), transaction);
			} catch (PortalObjectNotFoundException e) {
				XmlUtil.addNodeAttr(node, "codigoFuncionalidadePai", "");
				continue;
			}
			if (funcionalidadePai == null) {
				XmlUtil.addNodeAttr(node, "codigoFuncionalidadePai", "");
				continue;
			}
			XmlUtil.addNodeAttr(node, "codigoFuncionalidadePai", funcionalidadePai.getCodFuncNac());
		}

		try {
			StringWriter sw = new StringWriter();
			// The default identity transformer writes the whole document back and emits an XML
			// declaration unless told otherwise.
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.transform(new DOMSource(document), new StreamResult(sw));
			row.put(fieldId, sw.toString());
		} catch (Exception e) {
			// Unlike parse failures, serialization failures abort processing.
			throw new PortalException(e.getMessage(), e);
		}
	}
}
