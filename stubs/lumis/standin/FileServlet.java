/* Stand-in for the portal server (not here): the addresses it serves the file manager's files at
 * (LUM_FILE; the bytes under target/portal/files/<id>/<name>):
 *
 *   /lumis/portal/file/fileDownload.jsp?fileId=ID[&inline=1]
 *       the file of that id, as an attachment (inline=1: to be shown in the page);
 *   /data/files/<id>/<name>
 *       the file of that id and name, where the data folder's files are served.
 *
 * Any other answers 404. */
package lumis.standin;

import java.io.IOException;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lumis.portal.PortalException;
import lumis.portal.file.FileConfig;
import lumis.portal.transaction.ITransaction;
import lumis.portal.transaction.PortalTransactionFactory;

public class FileServlet extends HttpServlet {
	private static final long serialVersionUID = 1L;

	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
		String[] path = "/data/files".equals(request.getServletPath()) ? String.valueOf(request.getPathInfo()).split("/") : null;
		String fileId = path == null ? request.getParameter("fileId") : path.length == 3 ? path[1] : null;
		try {
			ITransaction transaction = PortalTransactionFactory.createTransaction();
			try {
				transaction.begin();
				FileConfig file = fileId == null ? null : new FileManager().get(null, fileId, transaction);
				if (file == null || path != null && !file.getName().equals(path[2])) {
					response.sendError(HttpServletResponse.SC_NOT_FOUND);
					return;
				}
				response.setContentType(file.getContentType());
				if (path == null)
					response.setHeader("Content-Disposition", ("1".equals(request.getParameter("inline")) ? "inline" : "attachment") + "; filename=\"" + file.getName() + "\"");
				java.nio.file.Files.copy(new FileManager().getFile(null, file, transaction).toPath(), response.getOutputStream());
				transaction.commit();
			} finally {
				transaction.dispose();
			}
		} catch (PortalException e) {
			throw new IOException(e);
		}
	}
}
