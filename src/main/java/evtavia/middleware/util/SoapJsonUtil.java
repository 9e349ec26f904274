/*
 * Turns a JSON-converted service response into a FileInfo holding decoded file bytes, a content
 * type and a disposition header value. getFileInfo first asks getResultData for
 * ServiceReturn.ResultData and reads its BinaryBase64File object. Only when that lookup gives no
 * JSONObject does it fall back to a top-level "return" object. Both paths decode Base64 content,
 * take an extension from MimeTypes, and append it to the file name unless the name already ends
 * with it.
 */
package evtavia.middleware.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

import evtavia.util.MimeTypes;

public class SoapJsonUtil {

	/**
	 * Returns ServiceReturn.ResultData as whatever JSON type it holds, or null when the input or
	 * either key is absent; ServiceReturn is cast to JSONObject, so any other value there throws
	 * ClassCastException.
	 */
	public static Object getResultData(JSONObject jsonObject) {
		if (jsonObject == null)
			return null;
		if (jsonObject.has("ServiceReturn")) {
			JSONObject jsonObjServiceReturn = (JSONObject) jsonObject.get("ServiceReturn");
			if (jsonObjServiceReturn.has("ResultData"))
				return jsonObjServiceReturn.get("ResultData");
		}
		return null;
	}
	
	/**
	 * Defaults to the attachment disposition.
	 */
	public static FileInfo getFileInfo(JSONObject jsonObjResponse) {
		return getFileInfo(jsonObjResponse, false);
	}

	public static FileInfo getFileInfo(JSONObject jsonObjResponse, boolean isInline) {
		byte[] arquivo = null;
		String responseContentType = null;
		String responseHeader = null;
		FileInfo fileInfo = new FileInfo();
		String filename = null;
		String fileExtension = null;
		Pattern pattern = null;
		Matcher matcher = null;

		Object objResultData = SoapJsonUtil.getResultData(jsonObjResponse);
		// Because of the else-if, a ResultData object without BinaryBase64File still blocks the
		// "return" fallback and leaves every FileInfo field null.
		if (objResultData != null && objResultData instanceof JSONObject) {
			if (((JSONObject) objResultData).has("BinaryBase64File")) {
				JSONObject jsonObjBinaryBase64File = (JSONObject) ((JSONObject) objResultData).get("BinaryBase64File");
				if (jsonObjBinaryBase64File.has("content")) {
					String attachmentOrInLine = isInline ? "inline" : "attachment";
					arquivo = org.apache.commons.codec.binary.Base64
							.decodeBase64(jsonObjBinaryBase64File.getString("content"));
					if (jsonObjBinaryBase64File.has("contentType")) {
						responseContentType = jsonObjBinaryBase64File.getString("contentType");
						fileExtension = MimeTypes.getFileExtension(responseContentType);
					} else {
						fileExtension = "";
						responseContentType = "application/octet-stream";
					}
					if (jsonObjBinaryBase64File.has("fileName")) {
						filename = jsonObjBinaryBase64File.getString("fileName");
						// The extension is compiled as a regex anchored at the end, so a name
						// already ending with it is kept; with the empty extension used when no
						// content type is given, the pattern "$" always matches and nothing is
						// appended.
						pattern = Pattern.compile(fileExtension + "$");
						matcher = pattern.matcher(filename);
						StringBuffer sbFilename = new StringBuffer(filename);
						if (!matcher.find()) {
							sbFilename.append(fileExtension);
						}
						responseHeader = attachmentOrInLine + "; filename=\"" + sbFilename.toString() + "\"";
					} else {
						// Without a file name the fixed name semnome is used, followed here by the
						// extension.
						responseHeader = attachmentOrInLine + "; filename=\"semnome" + fileExtension + "\"";
					}
				}
			}

			// jsonObjResponse.has funciona para valores de um primeiro nivel do
			// jsonObjResponse.
		} else if (jsonObjResponse.has("return") && jsonObjResponse.get("return") instanceof JSONObject) {
			JSONObject returnJsonObj = jsonObjResponse.getJSONObject("return");
			if (returnJsonObj.has("conteudoArquivo")) {
				String attachmentOrInLine = isInline ? "inline" : "attachment";
				arquivo = org.apache.commons.codec.binary.Base64
						.decodeBase64(returnJsonObj.getString("conteudoArquivo"));

				if (returnJsonObj.has("mimeType")) {
					responseContentType = returnJsonObj.getString("mimeType");
					fileExtension = MimeTypes.getFileExtension(responseContentType);
				} else {
					fileExtension = "";
					responseContentType = "application/octet-stream";
				}
				if (returnJsonObj.has("nomeArquivo")) {
					filename = returnJsonObj.getString("nomeArquivo");
					pattern = Pattern.compile(fileExtension + "$");
					matcher = pattern.matcher(filename);
					StringBuffer sbFilename = new StringBuffer(filename);
					if (!matcher.find()) {
						sbFilename.append(fileExtension);
					}
					responseHeader = attachmentOrInLine + "; filename=\"" + sbFilename.toString() + "\"";
				} else {
					// Unlike the ResultData path, this fallback name gets no extension.
					responseHeader = attachmentOrInLine + "; filename=\"semnome\"";
				}
			}
		}
		// Fields are still null here when neither response shape carried file content.
		fileInfo.setArquivo(arquivo);
		fileInfo.setResponseContentType(responseContentType);
		fileInfo.setResponseHeader(responseHeader);
		return fileInfo;
	}
}
