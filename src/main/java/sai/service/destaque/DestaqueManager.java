package sai.service.destaque;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import lumis.portal.PortalException;
import lumis.portal.UnexpectedException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.filesystem.PortalBaseFolder;
import lumis.portal.manager.ManagerFactory;
import lumis.portal.transaction.PortalTransactionFactory;

/**
 * File cache of the rendered destaque lists. The browser loads the cached HTML by its path, so the
 * files live under the web root, in
 * <code>sai/destaque/cache/&lt;serviceInstanceId&gt;/&lt;area&gt;/&lt;produto&gt;/&lt;channelId&gt;.html</code>.
 * Area and product are resolved from the channel path the same way as by
 * CustomTableSourceAreaFilter and CustomTableSourceProductFilter, so one folder holds every cached
 * list showing that combination, and clearCache empties it.
 */
public class DestaqueManager {
    private static final String CACHE_FOLDER = "sai/destaque/cache";
    /**
     * Folder name used when no channel of the path is an area (or a product).
     */
    private static final String NO_VALUE_FOLDER = "_";
    private static final String CACHE_FILE_EXTENSION = ".html";

    private DestaqueManager() {
    }

    /**
     * The cache file of the given channel and service instance, relative to the web root. Reads the
     * channel path with the current session and transaction.
     */
    public static String getRelativeCacheFilePath(String channelId, String serviceInstanceId) throws PortalException {
        List<String> channelNames = ManagerFactory.getChannelManager().getPathNames(
                SessionConfig.getCurrentSessionConfig(), channelId, true,
                PortalTransactionFactory.getCurrentTransaction());

        List<String> areas = new ArrayList<String>();
        for (Area area : Area.values()) {
            areas.add(area.getName());
        }
        List<String> produtos = new ArrayList<String>();
        for (Produto produto : Produto.values()) {
            produtos.add(produto.getName());
        }

        return getCacheFolder(serviceInstanceId, findNearest(channelNames, areas), findNearest(channelNames, produtos))
                + "/" + toFolderName(channelId) + CACHE_FILE_EXTENSION;
    }

    /**
     * The content of the cache file, or null when it does not exist.
     */
    public static String getFileContent(String relativeFilePath) throws PortalException {
        File file = new File(PortalBaseFolder.WWW.getAbsolutePath(relativeFilePath));
        if (!file.isFile()) {
            return null;
        }
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // A file removed by clearCache between the check and the read counts as absent.
            if (!file.exists()) {
                return null;
            }
            throw new UnexpectedException(e);
        }
    }

    /**
     * Writes the cache file in UTF-8, creating its folders. The content goes to a temporary file
     * first and is then moved over the target, so readers never see a partly written file.
     */
    public static void writeFile(String relativeFilePath, String content) throws PortalException {
        File file = new File(PortalBaseFolder.WWW.getAbsolutePath(relativeFilePath));
        File folder = file.getParentFile();
        try {
            if (folder != null && !folder.isDirectory() && !folder.mkdirs() && !folder.isDirectory()) {
                throw new PortalException("Não foi possível criar a pasta " + folder.getPath());
            }
            File tempFile = File.createTempFile(file.getName(), ".tmp", folder);
            try {
                Files.write(tempFile.toPath(), content.getBytes(StandardCharsets.UTF_8));
                Files.move(tempFile.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } finally {
                tempFile.delete();
            }
        } catch (PortalException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException(e);
        }
    }

    /**
     * A placeholder element and a script that loads the cached file from the web root into it. The
     * file's modification time is added to the URL, so a browser does not keep a list that was
     * cleared and rebuilt.
     */
    public static String getClientSideScript(String serviceInterfaceInstanceId, String relativeFilePath) {
        String elementId = "destaque_" + serviceInterfaceInstanceId;
        String url = "/" + relativeFilePath.replace('\\', '/').replaceFirst("^/+", "");
        long lastModified = new File(PortalBaseFolder.WWW.getAbsolutePath(relativeFilePath)).lastModified();
        if (lastModified > 0) {
            url += "?v=" + lastModified;
        }

        StringBuilder script = new StringBuilder();
        script.append("<div id=\"").append(escapeHtml(elementId)).append("\"></div>\n");
        script.append("<script type=\"text/javascript\">\n");
        script.append("(function() {\n");
        script.append("\tvar container = document.getElementById('").append(escapeJs(elementId)).append("');\n");
        script.append("\tvar request = window.XMLHttpRequest ? new XMLHttpRequest() : new ActiveXObject('Microsoft.XMLHTTP');\n");
        script.append("\trequest.onreadystatechange = function() {\n");
        script.append("\t\tif (request.readyState == 4 && request.status == 200) {\n");
        script.append("\t\t\tcontainer.innerHTML = request.responseText;\n");
        script.append("\t\t}\n");
        script.append("\t};\n");
        script.append("\trequest.open('GET', '").append(escapeJs(url)).append("', true);\n");
        script.append("\trequest.send(null);\n");
        script.append("})();\n");
        script.append("</script>");
        return script.toString();
    }

    /**
     * Deletes the cached lists of every channel whose path resolves to this area and product. A
     * null or empty area or product means channels with no area (or no product) in their path.
     * The next request of each such channel rebuilds its file.
     */
    public static void clearCache(String serviceInstanceId, String area, String produto) throws PortalException {
        File folder = new File(PortalBaseFolder.WWW.getAbsolutePath(getCacheFolder(serviceInstanceId, area, produto)));
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile() && file.getName().endsWith(CACHE_FILE_EXTENSION) && !file.delete() && file.exists()) {
                throw new PortalException("Não foi possível apagar o cache " + file.getPath());
            }
        }
    }

    private static String getCacheFolder(String serviceInstanceId, String area, String produto) {
        return CACHE_FOLDER + "/" + toFolderName(serviceInstanceId) + "/" + toFolderName(area) + "/" + toFolderName(produto);
    }

    /**
     * The name of the nearest channel of the path that is in the list, or null. The path is read
     * from the current channel up, as the filters do.
     */
    private static String findNearest(List<String> channelNames, List<String> names) {
        if (channelNames == null) {
            return null;
        }
        List<String> reversed = new ArrayList<String>(channelNames);
        Collections.reverse(reversed);
        for (String channelName : reversed) {
            if (names.contains(channelName)) {
                return channelName;
            }
        }
        return null;
    }

    /**
     * A file-system-safe name: accents removed, lower case, any other character replaced by '-'.
     * Null or empty (no area or no product) becomes "_".
     */
    private static String toFolderName(String value) {
        if (value == null || value.length() == 0) {
            return NO_VALUE_FOLDER;
        }
        String plain = Normalizer.normalize(value, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
        return plain.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9._-]", "-").replace("..", "--");
    }

    private static String escapeJs(String value) {
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\"", "\\\"")
                .replace("<", "\\x3c").replace("\r", "\\r").replace("\n", "\\n");
    }

    private static String escapeHtml(String value) {
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
