/* Stand-in for the portal server (not here): keeps uploaded files. */
package lumis.portal.file;

import java.io.File;
import java.util.Collection;

import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.util.ITransaction;

public interface IFileManager {
	FileConfig add(SessionConfig sessionConfig, String name, File file, String contentType, String serviceInstanceId, ITransaction transaction) throws PortalException;

	Collection<FileConfig> getFileConfigsByFilesId(SessionConfig sessionConfig, String filesId, ITransaction transaction) throws PortalException;

	File getFile(SessionConfig sessionConfig, FileConfig fileConfig, ITransaction transaction) throws PortalException;

	/** The file of that id, or null. */
	FileConfig get(SessionConfig sessionConfig, String fileId, ITransaction transaction) throws PortalException;
}
