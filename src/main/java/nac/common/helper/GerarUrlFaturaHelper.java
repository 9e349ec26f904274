package nac.common.helper;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;

import lumis.portal.PortalException;

import org.json.JSONObject;

/**
 * The invoice link's header: the parameter pmcrip carries the invoice's values (num_apolice,
 * cod_cia, tipoCob, cod_suc) as a JSON object, AES-encrypted as {@link EncryptHelper} does and
 * in URL-safe Base64.
 */
public class GerarUrlFaturaHelper
{
	private static final String CHAVE_AES = "CHANGE_ME_AES_KEY";
	private static final GerarUrlFaturaHelper instance = new GerarUrlFaturaHelper();

	private GerarUrlFaturaHelper()
	{
		/* método nulo */
	}

	public static GerarUrlFaturaHelper getInstance()
	{
		return instance;
	}

	/** The value of that name in the encrypted header (null when it has none). */
	public Object recuperarValoresHeader(String valoresCriptografados, String chave) throws PortalException
	{
		try
		{
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, EncryptHelper.getInstance().getKey(CHAVE_AES));
			String header = new String(cipher.doFinal(Base64.getUrlDecoder().decode(valoresCriptografados)), StandardCharsets.UTF_8);
			return new JSONObject(header).opt(chave);
		}
		catch (Exception e)
		{
			throw new PortalException("Parâmetros da fatura inválidos.", e);
		}
	}
}
