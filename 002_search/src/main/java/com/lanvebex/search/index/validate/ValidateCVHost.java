/*
 * Collects one host alias's output from a search-index validation run. Construction builds one
 * temporary id file per RepairIds value, plus counts and objects logs and a tcl repair script
 * under the tenant's index/validate trace folder, and writes the tcl header at once. During
 * validation, callers write through the exposed writers and add ids to the id files. close must
 * come last: it appends every id list and the repairer body to the script, closes the writers,
 * optionally repairs from the id files, then closes and deletes them. validateFiles maps names to
 * paths, the same shape that createSXIZip takes.
 */
package com.lanvebex.search.index.validate;

import com.lanvebex.search.index.validate.script.IndexRepairerFactory;
import com.lanvebex.search.index.validate.script.Repairer;
import com.calnera.search.Log;
import com.calnera.search.index.config.Connection;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import matrix.db.Context;
import matrix.util.MatrixException;

public class ValidateCVHost{
    private final String hostAlias;
    /**
     * Holds one connection when built with a Connection and none otherwise. getConnection reads
     * element 0, so it throws IndexOutOfBoundsException on a host built by the alias-only
     * constructor.
     */
    private final List<Connection> connections = new ArrayList<>();
    private OutputStreamWriter outputCountsWriter;
    private OutputStreamWriter outputObjectsWriter;
    private OutputStreamWriter outputTclWriter;
    Repairer repairer;
    /**
     * Keyed by RepairIds value; createTmpFileRWs replaces the whole map.
     */
    private Map<String, ValidateIdsFileReaderWriter> validateIdsFileManager = new HashMap<>();
    public final Map<String, Integer> typeIndexCountmap = new HashMap<>();
    private String collabSpaceServerGroup;
    private boolean firstType = true;
    private boolean firstRel = true;
    /**
     * Maps each log or script file name to its canonical path. It is filled only after all three
     * files have been created.
     */
    private final Map<String, String> validateFiles = new HashMap<>();
    private final List<String> typeListToValidate = new ArrayList<>();
    /**
     * Holds the value of each RepairIds constant in declaration order. It is built once when the
     * class loads and shared by every instance.
     */
    private static final List<String> validateIdsNamesList = new ArrayList<>();
    static {
        for(ValidateConstants.RepairIds repairId : ValidateConstants.RepairIds.values() ) {
            validateIdsNamesList.add(repairId.getValue());
        }
    }

    public ValidateCVHost(final Context context, final String hostAlias, final Connection connection, final String collabSpaceServerGroup) {
        this.hostAlias = hostAlias;
        this.connections.add(connection);
        this.collabSpaceServerGroup = collabSpaceServerGroup;
        createTmpFileRWs(context);
    }

    public ValidateCVHost(final Context context, final String hostAlias) {

        this.hostAlias = hostAlias;
        createTmpFileRWs(context);
    }

    /**
     * Builds every per-host file. If creating an id file throws, the error is logged and the map
     * keeps only the entries made before it, so later lookups may miss a RepairIds name. A missing
     * counts, objects or tcl file ends in an exception from requireNonNull or a RuntimeException,
     * so a constructed instance has all three writers set.
     */
    private void createTmpFileRWs(final Context context) {
        Map<String, ValidateIdsFileReaderWriter> validateIdsFileRWs = new HashMap<>();
        try {
            for (String idsName : validateIdsNamesList) {
                validateIdsFileRWs.put(idsName, new ValidateIdsFileReaderWriter(context, idsName, this.getHostAlias()));
            }
        } catch (Exception e) {
            Log.OLOGGER.error(Log.getTenantMarker(context), "Failed to create tmp file reader writers for validate searchIndex!", e);
        }
        this.validateIdsFileManager = validateIdsFileRWs;
        String timeStamp = String.valueOf(ValidateIndex.getStartValidationTime());
        // Fall back to the current time when no validation start time is set
        if (timeStamp.isEmpty()) {
            timeStamp = String.valueOf(System.currentTimeMillis());
        }
        // Alias single gives an empty server part. With start time 12345, the counts log is
        // validate_searchindex_counts__12345.log, while alias A gives
        // validate_searchindex_counts_A_12345.log.
        final String serverType = this.getHostAlias().equalsIgnoreCase("single") ? "" : this.getHostAlias();
        final String countfileName = "validate_searchindex_counts_" + serverType + "_" + timeStamp + ".log";
        final String objectsfileName = "validate_searchindex_objects_" + serverType + "_" + timeStamp + ".log";
        final String tclfileName = "validate_searchindex_repair_" + serverType + "_" + timeStamp + ".tcl";
        File countFile = null;
        File objectFile = null;
        File tclFile = null;
        try{
            countFile = Utils.createFile(context, "index", "validate", countfileName);
            objectFile = Utils.createFile(context, "index", "validate", objectsfileName);
            tclFile = Utils.createFile(context, "index","validate", tclfileName);
            this.validateFiles.put(countfileName, Objects.requireNonNull(countFile).getCanonicalPath());
            this.validateFiles.put(objectsfileName, Objects.requireNonNull(objectFile).getCanonicalPath());
            this.validateFiles.put(tclfileName, Objects.requireNonNull(tclFile).getCanonicalPath());
        } catch (IOException e) {
            Log.OLOGGER.error(Log.getTenantMarker(context), "Error during validate searchIndex on server: {}; server type: {} with exception ", (!this.getConnections().isEmpty() ? this.getConnection().getHost() : this.getHostAlias()), serverType, e);
            System.err.println("Error during validate searchIndex on server: " + (!this.getConnections().isEmpty() ? this.getConnection().getHost() : this.getHostAlias()) + "; server type: " + serverType);
        }
        try {
            this.outputCountsWriter = new OutputStreamWriter(new FileOutputStream(Objects.requireNonNull(countFile)));
            this.outputObjectsWriter = new OutputStreamWriter(new FileOutputStream(Objects.requireNonNull(objectFile)));
            this.outputTclWriter = new OutputStreamWriter(new FileOutputStream(Objects.requireNonNull(tclFile)));
            // The header goes in first, so the id lists and repair body that close appends follow
            // it.
            this.outputTclWriter.write(Repairer.startTcl());
            this.repairer = IndexRepairerFactory.createInstance(this.getHostAlias());
        } catch (FileNotFoundException e) {
            throw new RuntimeException(e);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Must be the last call on this host, because afterwards the writers are closed and the id
     * files deleted. tenant is passed to the repairer to build the script body. With doRepair
     * false, the script is still written but the repairer's repair is never invoked. An exception
     * from writeIdsToTcl stops close before any stream is closed.
     */
    public void close(final Context context, final String tenant, final boolean doRepair) throws Exception {
        // Id lists are read from disk while the id writers are still open, so each writer is
        // flushed first and all ids written so far are included.
        this.validateIdsFileManager.forEach((type, validateIdsFile) -> {
            validateIdsFile.flush();
            validateIdsFile.writeIdsToTcl(this.outputTclWriter);
        });

        // The repair body is appended after every id list, and the tcl writer is closed before any
        // repair starts.
        this.outputTclWriter.write(this.repairer.buildRepairer(tenant));
        this.outputTclWriter.close();
        this.outputCountsWriter.close();
        this.outputObjectsWriter.close();

        if (doRepair) {
            this.validateIdsFileManager.forEach((type, validateIdsFile) -> {
                // Each repair receives the id file itself; the outer class can reach the inner
                // class's private file field.
                this.repairer.repair(context, type, validateIdsFile.file);
                Log.BLOGGER.info(Log.getTenantMarker(context), "processing file type: {}", type);
                try {
                    Log.BLOGGER.debug(Log.getTenantMarker(context), "Repairing Ids file path {}" , validateIdsFile.file.getCanonicalPath());
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            });
        }
        // Every stream is closed before any file is deleted in the next pass, so deletion never
        // meets an open file on platforms that refuse to delete one.
        this.validateIdsFileManager.forEach((type, validateIdsFile) -> {
            validateIdsFile.close();
        });
        this.validateIdsFileManager.forEach((type, validateIdsFile) -> {
            validateIdsFile.cleanup();
        });
    }

    public OutputStreamWriter getOutputCountsWriter() {
        return this.outputCountsWriter;
    }

    public OutputStreamWriter getOutputObjectsWriter() {
        return this.outputObjectsWriter;
    }

    public Map<String, String> getValidateFiles() {
        return this.validateFiles;
    }

    public Map<String, ValidateIdsFileReaderWriter> getValidateIdsFileManager() {
        return this.validateIdsFileManager;
    }

    public Map<String, Integer> getTypeIndexCountmap() {
        return this.typeIndexCountmap;
    }

    public String getCollabSpaceServerGroup() {
        return this.collabSpaceServerGroup;
    }

    public List<String> gettypeListToValidate() {
        return this.typeListToValidate;
    }

    public String getHostAlias() {
        return hostAlias;
    }

    public Connection getConnection() {
        return this.connections.get(0);
    }

    public List<Connection> getConnections() {
        return connections;
    }

    public boolean isFirstType() {
        return this.firstType;
    }

    public void setFirstType(final boolean firstType) {
        this.firstType = firstType;
    }

    public boolean isFirstRel() {
        return this.firstRel;
    }

    public void setFirstRel(final boolean firstRel) {
        this.firstRel = firstRel;
    }

    /**
     * Stores ids for one repair-id name in a temporary file. Ids are appended through one writer
     * and read back through a separate reader on the same file, and an in-memory set keeps each id
     * to a single line.
     */
    public class ValidateIdsFileReaderWriter implements AutoCloseable {
        private final String name;
        private final File file;
        private final OutputStreamWriter idsWriter;
        private final BufferedReader idsReader;
        /**
         * Grows with every distinct id and is not cleared by this class, so memory use rises with
         * the number of ids.
         */
        Set<String> idsAlreadyWritten;

        /**
         * The file name joins the id name, the raw host alias and the run timestamp, for example
         * tmp_<name>_single_12345.txt; alias single is kept here, unlike in the log names. Opening
         * the FileOutputStream empties the file before the reader opens it.
         */
        public ValidateIdsFileReaderWriter(final Context context, final String name, final String hostAlias) throws FileNotFoundException, MatrixException, IOException {
            // Find the name of the file for validate SearchIndex
            String timeStamp = String.valueOf(ValidateIndex.getStartValidationTime());
            if (timeStamp.isEmpty()) {
                timeStamp = String.valueOf(System.currentTimeMillis());
            }
            final String fileName = "tmp_" + name + "_" + hostAlias + "_" + timeStamp + ".txt";
            this.name = name;

            // Create the file
            this.file = Utils.createFile(context, "index", "validate", fileName);

            // Set up the writer and reader streams
            this.idsWriter = new OutputStreamWriter(new FileOutputStream(this.file));
            this.idsReader = new BufferedReader(new InputStreamReader(new FileInputStream(this.file)));

            this.idsAlreadyWritten = new HashSet<>();
        }

        /**
         * Skips duplicates silently. An id is recorded only after its write did not throw, so a
         * failed write can be tried again.
         */
        public void addIdToFile(final String id) {
            try {
                if (!idsAlreadyWritten.contains(id)) {
                    idsWriter.write(id + "\n");
                    idsAlreadyWritten.add(id);
                }
            } catch (IOException e) {
                Log.OLOGGER.error(Log.getTenantMarker(), "Failed to write id: {} to the list of {} Ids!", id, this.name, e);
            }
        }

        /**
         * Returns the next line, or null at end of data or on an IOException. The reader sees only
         * ids the writer has flushed, so flush must come first for all ids added so far to be
         * readable.
         */
        public String readIdFromFile() {
            String id = null;
            try {
                id = idsReader.readLine();
            } catch (IOException e) {
                Log.OLOGGER.error(Log.getTenantMarker(), "Failed to read an id from the list of {} Ids!", name, e);
            }
            return id;
        }

        public void flush() {
            try {
                idsWriter.flush();
            } catch (IOException e) {
                Log.BLOGGER.warn(Log.getTenantMarker(), "Possible failure to write all ids to the list of {} Ids!", name, e);
            }
        }

        /**
         * The canonical path is read before deleting so it can still be logged. A failed delete is
         * logged as a warning, never thrown.
         */
        public void cleanup() {
            try {
                final String path = file.getCanonicalPath();
                if (file.delete()) {
                    Log.BLOGGER.info(Log.getTenantMarker(), "File: {} was successfully cleaned up.", path);
                } else {
                    Log.BLOGGER.warn(Log.getTenantMarker(), "File: {} could not be cleaned up.", path);
                }
            } catch (IOException e) {
                Log.BLOGGER.warn(Log.getTenantMarker(), "Could not delete the tmp validate searchIndex file associated with {}", name, e);

            }
        }

        /**
         * Closes the writer and reader in separate tries, so a failure on one still closes the
         * other. It does not delete the file; cleanup does that.
         */
        @Override
        public void close() {
            try {
                idsWriter.close();
            } catch (IOException e) {
                Log.BLOGGER.warn(Log.getTenantMarker(), "Unable to close the file writer associated with tmp validate searchIndex file: {}", name);
            }
            try {
                idsReader.close();
            } catch (IOException e) {
                Log.BLOGGER.warn(Log.getTenantMarker(), "Unable to close the file reader associated with tmp validate searchIndex file: {}", name);
            }
        }

        /**
         * Wraps this file's ids between the Repairer list start for this name and the list end,
         * passing the file itself to buildProcList. An IOException is logged and rethrown
         * unchecked, which stops close in ValidateCVHost.
         */
        public void writeIdsToTcl(final OutputStreamWriter writer) {
            try {
                writer.write(Repairer.buildProcListStart(this.name));
                Repairer.buildProcList(this.file, writer);
                writer.write(Repairer.buildProcListEnd());

            } catch (IOException e) {
                Log.OLOGGER.error(Log.getTenantMarker(), "Failed to write ids to tcl file for {}!", name, e);
                throw new RuntimeException(e);
            }
        }
    }
}
