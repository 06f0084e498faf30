/*
 * Builds per-tenant paths under the MX_TRACE_FILE_PATH trace folder and manages files there.
 * createFile and getTrackingFileName use the same trace/category/subCategory/tenant layout, so the
 * tracker helpers can name, test, create and overwrite the one-line validate tracker, by default
 * index/validate/validate_tracker.txt. createSXIZip zips a map of files into that layout and
 * deletes the sources only after a complete zip. The other helpers read a crawl event monitor
 * property, join two where clauses, pick a temporary cache directory and stamp the tracker with
 * the current time.
 */
package com.lanvebex.search.index.validate;

import com.calnera.search.Log;
import com.calnera.search.index.config.Config;
import com.calnera.search.index.impl.IndexingUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.Objects;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import matrix.db.Context;
import matrix.db.Environment;
import matrix.util.MatrixException;

public class Utils {

    /**
     * Creates trace/category/subCategory/tenant/fileName, making any missing directories first. It
     * returns null only when the directory cannot be made. A MatrixException while reading the
     * trace path, or an IOException while creating the file, is logged and rethrown as
     * RuntimeException. If the file already exists, createNewFile returns false and an error is
     * logged, but the existing file is still returned untouched.
     */
    public static File createFile(final Context context, final String category, final String subCategory, final String fileName) {
        StringBuilder builder = new StringBuilder();
        try {
            builder.append(Environment.getValue(context, "MX_TRACE_FILE_PATH"))
                    .append(File.separator)
                    .append(category)
                    .append(File.separator)
                    .append(subCategory)
                    .append(File.separator)
                    .append(Config.getTenant(context));
        } catch (MatrixException e) {
            Log.OLOGGER.error(Log.getTenantMarker(context), "Failed to get the trace file path", e);
            throw new RuntimeException(e);
        }
        File directory = new File(builder.toString());
        // mkdirs runs only when the directory is absent, so an existing folder is reused as it is.
        if (!directory.exists() && !directory.mkdirs()) {
            try {
                Log.OLOGGER.error(Log.getTenantMarker(context), "Failed to create directory: {}", directory.getCanonicalPath());
                return null;
            } catch (IOException e) {
                Log.OLOGGER.error(Log.getTenantMarker(context), "Failed to get the canonical path of the directory: {}", directory.getName(), e);
                throw new RuntimeException(e);
            }
        }
        File returnFile = new File(directory.getAbsolutePath() + File.separator + fileName);

        boolean success;
        try {
            success = returnFile.createNewFile();
        } catch (IOException e) {
            try {
                Log.OLOGGER.error(Log.getTenantMarker(context), "Failed to create file: {}", returnFile.getCanonicalPath(), e);
            } catch (IOException ex) {
                Log.OLOGGER.error(Log.getTenantMarker(context), "Failed to get the canonical path of the file: {}", returnFile.getName(), ex);
                throw new RuntimeException(ex);
            }
            throw new RuntimeException(e);
        }

        if (!success) {
            try {
                Log.OLOGGER.error(Log.getTenantMarker(context), "Failed to create file: {}", returnFile.getCanonicalPath());
            } catch (IOException e) {
                Log.OLOGGER.error(Log.getTenantMarker(context), "Failed to get the canonical path of the file: {}", returnFile.getName(), e);
                throw new RuntimeException(e);
            }
        }
        return returnFile;
    }

    /**
     * Get the tracker file name
     *
     * @param context the user Matrix context
     * @return the tracker file name
     */
    public static String getTrackingFileName(final Context context) {
        return getTrackingFileName(context, "index", "validate", "validate_tracker.txt");
    }

    /**
     * Builds the same path layout as createFile, so createFile with the same arguments creates
     * exactly the file named here. For example, index, validate and tenant T give
     * <trace>/index/validate/T/validate_tracker.txt. Nothing is checked on disk, and a
     * MatrixException is rethrown unchecked.
     */
    public static String getTrackingFileName(final Context context, final String category, final String subCategory, final String fileName) {
        String trackerFileName;
        try {
            final String trackerFolderPath = Environment.getValue(context, "MX_TRACE_FILE_PATH");
            final String tenantName = Config.getTenant(context);
            trackerFileName = trackerFolderPath
                    + File.separator
                    + category
                    + File.separator
                    + subCategory
                    + File.separator
                    + tenantName
                    + File.separator
                    + fileName;
        } catch (MatrixException e) {
            throw new RuntimeException(e);
        }
        return trackerFileName;
    }

    public static boolean isTrackerFileExists(final Context context) {
        return isTrackerFileExists(context, "index", "validate", "validate_tracker.txt");
    }

    public static boolean isTrackerFileExists(final Context context, final String category, final String subCategory, final String fileName) {
        return new File(getTrackingFileName(context, category, subCategory, fileName)).exists();
    }

    /**
     * Returns the tracker's first line, or an empty string when the file is missing, is empty or
     * cannot be read. Read errors are logged, not thrown, so "" stands for each of these cases.
     */
    public static String getLastValidatedTime(final Context context, final String category, final String subCategory, final String fileName) {
        String timeString = "";
        if (isTrackerFileExists(context, category, subCategory, fileName)) {
            final String trackerFilePath = getTrackingFileName(context, category, subCategory, fileName);
            Log.BLOGGER.info(Log.getTenantMarker(context), "Tracker file path: {}", trackerFilePath);
            try (final BufferedReader reader = new BufferedReader(new FileReader(trackerFilePath))) {
                final String line = reader.readLine();
                if (line != null) {
                    timeString = line;
                }
            } catch (IOException e) {
                Log.OLOGGER.error(Log.getTenantMarker(context), "Error during validate SearchIndex while reading the tracker file!", e);
            }
        } else {
            Log.BLOGGER.info(Log.getTenantMarker(context), "Tracker file does not exist!");
        }
        return timeString;
    }

    public static String getLastValidatedTime(final Context context) {
        return getLastValidatedTime(context, "index", "validate", "validate_tracker.txt");
    }

    public static void updateTrackerFile(final Context context) {
        updateTrackerFile(context, ValidateIndex.TimeInterval.getNormalEndTime());
    }

    /**
     * Overwrites the default tracker, whatever category other calls use, so it holds only the
     * latest timestamp. When the tracker is absent, this method creates it and recurses at most
     * once.
     */
    public static void updateTrackerFile(final Context context, final String timeStamp) {
        String trackerFilePath = getTrackingFileName(context);
        if (isTrackerFileExists(context)) {
            try (FileWriter writer = new FileWriter(trackerFilePath, false)) {
                writer.write(timeStamp);
            } catch (IOException e) {
                Log.OLOGGER.error(Log.getTenantMarker(context), "Error during validate SearchIndex while updating the tracker file!", e);
            }
        } else {
            createTrackerFile(context);
            // Only retry once the tracker file could actually be created
            if (isTrackerFileExists(context)) {
                updateTrackerFile(context, timeStamp);
            }
        }
    }

    /**
     * Uses the same three default parts as getTrackingFileName(context), so the existence check in
     * updateTrackerFile looks at the file created here.
     */
    private static void createTrackerFile(final Context context) {
        createFile(context, "index", "validate", "validate_tracker.txt");
    }

    /**
     * Uses MX_FLASH_PATH when it is non-empty; otherwise it joins MX_BOS_ROOT and MX_BOS_WORKSPACE
     * as they are, with no separator added. Files.createTempDirectory then makes a new, uniquely
     * named directory starting with cachePathPrefix inside that parent, which must already exist.
     * Each call yields a fresh directory, and none is removed here.
     */
    public static Path getCacheDir(final Context context, final String cachePathPrefix) throws Exception {
        String cacheDirPath = Environment.getValue(context, "MX_FLASH_PATH");
        if (cacheDirPath.isEmpty()) {
            cacheDirPath = Environment.getValue(context, "MX_BOS_ROOT") + Environment.getValue(context, "MX_BOS_WORKSPACE");
        }
        return Files.createTempDirectory(Paths.get(cacheDirPath), cachePathPrefix);
    }

    /**
     * fileMap maps zip entry name to source file path. The zip goes to
     * index/<zipFilePrefix>/<tenant>/<zipDir>.zip. Returns the zip's canonical path, or "" when
     * the zip could not be completed.
     */
    public static String createSXIZip(final Context context, final String zipFilePrefix, final String zipDir, final Map<String, String> fileMap) {
        // Stays empty unless zipping finished, which is how callers tell a failure from success.
        String sxiZipFilePath = "";
        File sxiZipFile = null;
        boolean zipped = false;
        try {
            sxiZipFile = Utils.createFile(context, "index", zipFilePrefix, zipDir + ".zip");
            try (ZipOutputStream zos = IndexingUtils.createZipOutputStream(sxiZipFile)) {
                // A null stream means no entries are written, and the source files are then
                // kept.
                if (zos != null) {
                    // Each map key becomes one entry name, and its value is the source path
                    // streamed into that entry in 1024-byte chunks. An IOException on any entry
                    // stops the loop, leaves zipped false and keeps every source file.
                    for (String key : fileMap.keySet()) {
                        zos.putNextEntry(new ZipEntry(key));
                        final Path path = Paths.get(fileMap.get(key));
                        try (FileInputStream inputStream = new FileInputStream(path.toFile())){
                            byte[] buffer = new byte[1024];
                            int len;
                            while ((len = inputStream.read(buffer)) != -1) {
                                zos.write(buffer, 0, len);
                            }
                        }
                        zos.closeEntry();
                    }
                    // Set only after every entry was written; both finally blocks depend on it.
                    zipped = true;
                }
            } catch (IOException e) {
                zipped = false;
                Log.OLOGGER.error(Log.getTenantMarker(context), "Error during create SearchIndex zip file: {}", Objects.requireNonNull(sxiZipFile).getCanonicalPath(), e);
            } finally {
                // Source files are deleted only once zipping succeeded, so the zip is then their
                // only remaining copy.
                if (zipped) {
                    for (String key : fileMap.keySet()) {
                        final Path tmpFilePath = Paths.get(fileMap.get(key));
                        try {
                            Files.deleteIfExists(tmpFilePath);
                        } catch (IOException e) {
                            Log.OLOGGER.error(Log.getTenantMarker(context), "Error during validate SearchIndex while cleaning up validate files!", e);
                        }
                    }
                }
            }
        } catch (IOException e) {
            Log.OLOGGER.error(Log.getTenantMarker(context), "Error during validate SearchIndex while building the validate zip file!", e);
        } finally {
            // The canonical path is taken only for a completed zip. After a failure, the zip file
            // already created on disk stays there while the method returns "".
            if (sxiZipFile != null && zipped) {
                try {
                    sxiZipFilePath = sxiZipFile.getCanonicalPath();
                } catch (IOException e) {
                    Log.OLOGGER.error(Log.getTenantMarker(context), "Error during validate SearchIndex while getting canonical path for validate zip file!", e);
                }
            }
        }
        return sxiZipFilePath;
    }

    /**
     * Runs print eventmonitor with the two arguments for $1 and $2, selecting the
     * initialized_crawl property of er-crawler. It reports true when the output contains "true" in
     * any letter case. Any MatrixException yields false: with trace logging on, the exception
     * message is logged; otherwise an info line says the monitor was not found.
     */
    public static boolean isSgi3DSpaceCrawlEnabled(final Context context){
        boolean isEnabled = false;
        final String printMonitorPropertyTemplate = "print eventmonitor $1 select $2 dump;";
        try {
            final String erCrawlerProperty = IndexingUtils.runCommand(context, printMonitorPropertyTemplate, new String[]{"er-crawler", "property[initialized_crawl]"});
            isEnabled = erCrawlerProperty.toLowerCase().contains("true");
        } catch (final MatrixException e) {
            if (Log.BLOGGER.isTraceEnabled()) {
                Log.BLOGGER.error(Log.getTenantMarker(context), "An error occurred while executing MQL Command with error Massage: {}", e.getMessage());
            }
            else {
                Log.BLOGGER.info(Log.getTenantMarker(context), "Event Monitor {} not found!", "er-crawler");
            }
        }
        return isEnabled;
    }

    /**
     * Joins two where clauses and adds parentheses only when both are non-empty. For example,
     * "a==1" and "b==2" give "(a==1 OR b==2)" with isOr true and "(a==1 AND b==2)" with isOr
     * false. An empty side returns the other side unchanged, and two empty sides give "". Neither
     * argument may be null, since isEmpty is called on both.
     */
    public static final String combine(final String where1, final String where2, final boolean isOr){
        String where = "";
        if(!where1.isEmpty() && !where2.isEmpty()){
            if(isOr){
                where = "(" + where1 + " OR " + where2 + ")";
            } else {
                where = "(" + where1 + " AND " + where2 + ")";
            }
        } else if(!where1.isEmpty()){
            where = where1;
        } else if(!where2.isEmpty()){
            where = where2;
         }
        return where;
    }

    /**
     * Stamps the default tracker with the local clock, converted from epoch milliseconds to a date
     * string by IndexingUtils. If that conversion throws a MatrixException, it is rethrown as
     * RuntimeException and nothing is written.
     */
    public static void updateTrackerFileWithLocalTimeStamp(final Context context){
        long currentTimeMillis = System.currentTimeMillis();
        try {
            String lastSuccessfulEndTime = IndexingUtils.getMxNormalDateFromTSInMillis(context, String.valueOf(currentTimeMillis));
            Utils.updateTrackerFile(context, lastSuccessfulEndTime);
        } catch (MatrixException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Prints a banner and the crawl flag from isSgi3DSpaceCrawlEnabled, then emits one trace log
     * line. It ignores args and validates nothing.
     */
    public static void mxMain(final Context context, final String[] args) throws Exception {
        System.out.println("Running Validate Searchindex V2");
        System.out.println("testing cloud enabled: " + Utils.isSgi3DSpaceCrawlEnabled(context));

        Log.BLOGGER.trace(Log.getTenantMarker(context),"test trace command");
    }
}
