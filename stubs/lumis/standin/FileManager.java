/* Stand-in for the portal server's file manager: files are copied to target/portal/files/<id>/ and
 * listed in the table LUM_FILE. */
package lumis.standin;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collection;

import org.hibernate.Session;

import lumis.portal.PortalException;
import lumis.portal.UnexpectedException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.dao.hibernate.ITransactionHibernate;
import lumis.portal.file.FileConfig;
import lumis.portal.file.IFileManager;
import lumis.util.ITransaction;

public class FileManager implements IFileManager {
	private static File folder() {
		return new File(System.getProperty("user.dir"), "target/portal");
	}

	public FileConfig add(SessionConfig sessionConfig, String name, File file, String contentType, String serviceInstanceId, ITransaction transaction) throws PortalException {
		FileConfig fileConfig = new FileConfig(ContentManager.newId(), name, contentType, null, serviceInstanceId);
		try {
			File stored = new File(folder(), fileConfig.getFullPath());
			stored.getParentFile().mkdirs();
			Files.copy(file.toPath(), stored.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			throw new UnexpectedException(e);
		}
		Session session = ((ITransactionHibernate) transaction).getSession();
		session.save(fileConfig);
		session.flush();
		return fileConfig;
	}

	@SuppressWarnings("unchecked")
	public Collection<FileConfig> getFileConfigsByFilesId(SessionConfig sessionConfig, String filesId, ITransaction transaction) throws PortalException {
		// a group's files: those added to it, and those its lum_FilesList rows name
		return ((ITransactionHibernate) transaction).getSession().createSQLQuery("select * from LUM_FILE where filesId = ? or id in (select fileId from lum_FilesList where filesId = ?)")
				.addEntity(FileConfig.class).setString(0, filesId).setString(1, filesId).list();
	}

	public FileConfig get(SessionConfig sessionConfig, String fileId, ITransaction transaction) throws PortalException {
		return (FileConfig) ((ITransactionHibernate) transaction).getSession().get(FileConfig.class, fileId);
	}

	public File getFile(SessionConfig sessionConfig, FileConfig fileConfig, ITransaction transaction) {
		return new File(folder(), fileConfig.getFullPath());
	}
}
