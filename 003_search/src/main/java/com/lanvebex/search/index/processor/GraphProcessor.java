/*
 * Works out which document kind, BO or REL, is reached by following a dot-separated traversal path
 * from a starting kind. Each segment is cut down to a connection name: group 1 of
 * StructureGraph.PATTERN_FILTER if it matches, then one leading "-" dropped. That name is mapped
 * to a ConnectionType. FROM and TO swap BO and REL, FROMREL and TOREL force REL, unrecognised
 * names are skipped, and any other type makes the result null and ends the walk.
 */
package com.lanvebex.search.index.processor;

import com.calnera.search.index.helper.StructureGraph;
import com.calnera.search.index.helper.StructureGraph.ConnectionType;
import com.calnera.search.index.helper.StructureGraph.DocumentType;

import java.util.regex.Matcher;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GraphProcessor {

    private static final Logger LOGGER = LoggerFactory.getLogger(GraphProcessor.class);

    /**
     * A null or empty path returns documentTypeFrom unchanged, and null means the path holds an
     * unsupported connection. For example, starting from BO, a segment mapping to FROM followed by
     * one mapping to TO gives REL and then BO again.
     */
    public static DocumentType computeDocumentTypeTo(DocumentType documentTypeFrom, String graphTraversalPath) {

        LOGGER.debug("Compute document type TO [documentTypeFrom='{}', graphTraversalPath='{}'", documentTypeFrom,
                graphTraversalPath);

        DocumentType documentTypeTo = documentTypeFrom;

        if (graphTraversalPath == null || graphTraversalPath.isEmpty()) {
            return documentTypeTo;
        }

        String[] connectionSegments = StructureGraph.REGEX_DOT_SPLITTER_PATTERN.split(graphTraversalPath);
        if (connectionSegments == null) {
            return documentTypeTo;
        }

        String connectionName;
        Matcher matcher;
        for (String segment : connectionSegments) {

            matcher = StructureGraph.PATTERN_FILTER.matcher(segment);
            // group(1) is taken only when the pattern matches and defines exactly two groups;
            // otherwise the whole segment is used as the name.
            connectionName = matcher.find() && matcher.groupCount() == 2 ? matcher.group(1) : segment;
            connectionName = removeDirectionDependency(connectionName);

            ConnectionType type = StructureGraph.ConnectionType.getConnectionType(connectionName);
            // Unrecognised connection names leave the current type as it is and go on to the next
            // segment.
            if (type == null) {
                continue;
            }

            switch (type) {
                case FROM:
                case TO:

                    // A current type that is neither BO nor REL passes through FROM or TO
                    // unchanged.
                    if (DocumentType.BO.equals(documentTypeTo)) {
                        documentTypeTo = DocumentType.REL;
                        break;
                    }

                    if (DocumentType.REL.equals(documentTypeTo)) {
                        documentTypeTo = DocumentType.BO;
                        break;
                    }

                    break;

                case FROMREL:
                case TOREL:
                    documentTypeTo = DocumentType.REL;
                    break;

                default:
                    LOGGER.error("Graph traversal for '{}' is not supported [documentTypeFrom='{}', graphTraversalPath='{}']",
                            type, documentTypeFrom, graphTraversalPath);
                    // Null tells the caller the traversal is unsupported; the check below stops
                    // the loop so later segments cannot overwrite it.
                    documentTypeTo = null;
                    break;
            }

            if (documentTypeTo == null) {
                break;
            }

        }

        return documentTypeTo;
    }

    /**
     * Strips one leading "-", for example "-from" becomes "from". A name without a leading "-" is
     * returned as it is; a null name becomes "".
     */
    private static final String removeDirectionDependency(String typeName) {
        String connectionName = typeName == null ? "" : typeName;
        if (typeName != null && !typeName.isEmpty() && typeName.startsWith("-")) {
            connectionName = typeName.substring(1);
        }
        return connectionName;
    }

    private GraphProcessor() {
    }

}
