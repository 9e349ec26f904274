/*
 * Adds an AES-encrypted copy of each row's codigoProdutor value to every row of the loaded tabular
 * data, under the column codigoProdutorC. The original column is left in place, so each row
 * carries both forms.
 */
package nac.service.chat.postload;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import lumis.doui.source.ISourceData;
import lumis.doui.source.Source;
import lumis.doui.source.TabularData;
import lumis.doui.source.postloadprocessor.IPostLoadProcessor;
import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.util.ITransaction;

import nac.common.helper.EncryptHelper;

import org.w3c.dom.Node;

public class DesconfiguraInformacaoPostLoadProcessor implements IPostLoadProcessor {

	@Override
	public void processSource(SessionConfig sessionConfig, Source source, Node parametersNode, ITransaction transaction) throws PortalException {
		// The cast assumes the source holds tabular data; any other data type fails here with a
		// ClassCastException.
		TabularData tabularData = (TabularData) source.getData();
		
		for (ISourceData row : tabularData.getRows()) {
			String codigoProdutor = (String) row.get("codigoProdutor");
			String codigoProdutorC;
			
			// Any cryptographic or encoding failure aborts the whole pass with a PortalException.
			// Rows handled before the failure already carry the new column, and the remaining rows
			// do not.
			try {
				codigoProdutorC = EncryptHelper.getInstance().encryptAES(codigoProdutor, "CHANGE_ME_AES_KEY");
			} catch (InvalidKeyException | NoSuchAlgorithmException
					| UnsupportedEncodingException | NoSuchPaddingException
					| IllegalBlockSizeException | BadPaddingException e) {
				throw new PortalException("Nao foi possivel desfigurar o valor.", e);
			}
			row.put("codigoProdutorC", codigoProdutorC);
		}
	}
}
