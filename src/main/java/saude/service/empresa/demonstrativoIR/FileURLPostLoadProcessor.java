/*
 * Adds a download link to each loaded row. The row's stored document text is wrapped in an XML
 * declaration, URL-encoded and passed as the file parameter of the common download page, together
 * with the current channel id. When the source loaded no rows it returns at once.
 */
package saude.service.empresa.demonstrativoIR;

import lumis.doui.source.ISourceData;
import lumis.doui.source.Source;
import lumis.doui.source.TabularData;
import lumis.doui.source.postloadprocessor.IPostLoadProcessor;
import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.util.ITransaction;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.w3c.dom.Node;

public class FileURLPostLoadProcessor implements IPostLoadProcessor {

    public void processSource(SessionConfig sessionConfig, Source source,
            Node parametersNode, ITransaction transaction)
            throws PortalException {

        TabularData tabularData = (TabularData) source.getData();

        if (tabularData.getRows().isEmpty())
            return;

        String channelId = source.getDouiContext().getRequest().getPageConfig()
                .getChannelId();
        String fileTarget = "saudeFileDownloadUrl";

        for (ISourceData row : tabularData.getRows()) {
            String url = (String) row.get("dscUrl");
            // Text before the first "<!DOC" marker is dropped; when the marker is absent, indexOf
            // gives -1 and max keeps the whole value.
            int start = Math.max(url.indexOf("<!DOC"), 0);
            String file = "<?xml version=\"1.0\"  encoding=\"UTF-8\"?>"
                    + url.substring(start, url.length());
            try {
                // UTF-8 is a charset every Java platform must support, so this catch is not
                // reached in practice.
                file = URLEncoder.encode(file, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
            row.put(fileTarget,
                    "saude/service/common/files/download.jsp?channelId="
                            + channelId
                            + "&file=" + file);

        }
    }

}
