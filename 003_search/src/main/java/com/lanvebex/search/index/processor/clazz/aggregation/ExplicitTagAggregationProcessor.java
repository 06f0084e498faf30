/*
 * Turns explicit RDF tags linked to a document into ds6w and text values on that document. The
 * constructor registers no type set, and getBlacklistedDocumentTypes returns the FORMAT type.
 * onProcess follows the explicit-tag path. For each matched path it takes the RDF URI from the
 * predicate relation and the datatype and lexical form from the literal, and it logs and skips any
 * path that lacks one of them. Otherwise the tag string is merged into the existing ds6w values
 * and the lexical form into the text values.
 */
package com.lanvebex.search.index.processor.clazz.aggregation;

import com.lanvebex.search.Constants;
import com.lanvebex.search.index.processor.clazz.BaseProcessorConfig;
import com.lanvebex.search.index.processor.clazz.RuleProcessorUtil;
import com.exalead.cloudview.consolidationapi.processors.IAggregationDocument;
import com.exalead.cloudview.consolidationapi.processors.java.IJavaAllUpdatesAggregationHandler;
import com.exalead.cloudview.consolidationapi.processors.java.IJavaAllUpdatesAggregationProcessor;
import com.exalead.mercury.component.CVComponentDescription;
import com.exalead.mercury.component.config.CVComponentConfigClass;
import com.calnera.search.index.helper.StructureGraph;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Document types: *
 * Aggregation:
 * - output: ORIGIN
 *   input: -eno:explicittag.-eno:from.eno:to
 * 
 * If explicit tag was correctly processed, output will be:
 * - attribute: ds6w in the form ds6w=<RDFURI>/explicit/<RDFDatatypeURI>/<RDFLexicalForm>
 * - attribute: text in the form: text=<RDFLexicalForm>  
 */
@CVComponentConfigClass(configClass = BaseProcessorConfig.class)
@CVComponentDescription("Compute explicit ds6w tags")
public class ExplicitTagAggregationProcessor extends AbstractAggregationProcessor implements IJavaAllUpdatesAggregationProcessor {
  
  /**
   * Returned by getBlacklistedDocumentTypes; built once in the static block and unmodifiable.
   */
  private static final Set<String> BLACKLISTED_DOCUMENT_TYPES;
  
  private static final String EDGE_FROM = "eno:from";
  private static final String EDGE_TO = "eno:to";
  private static final String DIRECTION_REVERSE = "-";
  private static final String EDGE_SEPARATOR = ".";
  private static final String SEPARATOR_SLASH = "/";
  private static final String OBJ_TYPE_RDFLITERAL = "eno:bo:RDFLiteral";
  private static final String REL_TYPE_RDFPREDICATE = "eno:co:RDFPredicate";
  private static final String META_DS6W = "ds6w";
  private static final String META_TEXT = "text";
  private static final String CONST_EXPLICIT = "/explicit/";
  private static final String DEFAULT_RDFURI = "xsd:string";
  
  /**
   * A reverse explicittag edge, a reverse eno:from edge, then a forward eno:to edge; each matched
   * list holds the documents along one such path.
   */
  private static final String EXPLICIT_TAG_PATH = "-eno:explicittag.-eno:from.eno:to";
  
  static {
    Set<String> tmp = new HashSet<String>();
    tmp.add(StructureGraph.DocumentType.FORMAT.toString());
    
    BLACKLISTED_DOCUMENT_TYPES = Collections.unmodifiableSet(tmp);
  }
  
  public ExplicitTagAggregationProcessor(BaseProcessorConfig config) {
    super(Logger.getLogger(ExplicitTagAggregationProcessor.class), config);
  }
  
  @Override
  public void onProcess(IJavaAllUpdatesAggregationHandler handler, IAggregationDocument document, String oldtype) throws Exception {
    // One list per matched path, so the predicate relation and the literal of the same tag are
    // read together.
    List<List<IAggregationDocument>> matches = handler.match(document, EXPLICIT_TAG_PATH);
    
    if (matches != null && !matches.isEmpty()) {
      if (this.canLog())
        this.log("Processing explicit tag for document uri: " + document.getUri() + "; Number of matches(explicit tags) found: " + matches.size());
      
      // Shared by every tag and cleared with setLength(0) before each string is built.
      StringBuilder sb = new StringBuilder();
      
      for (List<IAggregationDocument> match : matches) {
        // First let's get the attributes
        String rdfUri = "";
        // The datatype defaults to xsd:string when the literal has no RDFDatatypeURI meta; the URI
        // and lexical form start empty and must be found.
        String rdfDataTypeUri = "xsd:string";
        String rdfLexicalForm = "";
        String rdfPredicateUri = "";
        for (IAggregationDocument filteredDoc : match) {
          // Only the literal and the predicate relation supply values; documents of any other type
          // are ignored.
          switch (filteredDoc.getType()) {
            case OBJ_TYPE_RDFLITERAL:
              if (filteredDoc.hasMeta(Constants.Meta.ATTRIBUTE_RDFDATATYPEURI))
                rdfDataTypeUri = filteredDoc.getMeta(Constants.Meta.ATTRIBUTE_RDFDATATYPEURI);
              //Get lexical form for text ds6w
              if (filteredDoc.hasMeta(Constants.Meta.ATTRIBUTE_RDFLEXICALFORM))
                rdfLexicalForm = filteredDoc.getMeta(Constants.Meta.ATTRIBUTE_RDFLEXICALFORM);
              break;
            case REL_TYPE_RDFPREDICATE:
              // The predicate URI is kept only for the log messages below.
              rdfPredicateUri = filteredDoc.getUri();
              if (filteredDoc.hasMeta(Constants.Meta.ATTRIBUTE_RDFURI))
                rdfUri = filteredDoc.getMeta(Constants.Meta.ATTRIBUTE_RDFURI); 
              break;
            default:
              break;
          }
        }
        
        // A tag missing the RDF URI or the lexical form, or whose datatype meta is empty, is
        // skipped without touching the document; the remaining tags are still processed.
        if (rdfUri == null || rdfUri.isEmpty() || rdfDataTypeUri == null || rdfDataTypeUri.isEmpty() || rdfLexicalForm == null || rdfLexicalForm.isEmpty()) {
          this.log("Document uri: '" + document.getUri() + "'; type: '" + document.getType() + "'; associated RDFPredicate: '" + rdfPredicateUri + "'; " +
          		"contains at least one matching path (" + EXPLICIT_TAG_PATH + "') that could not compute explicit tag. One of attribute:RDFUri (on type " + 
          		REL_TYPE_RDFPREDICATE + "), attribute:RDFDatatypeURI (on type " + OBJ_TYPE_RDFLITERAL + ") and attribute:RDFLexicalForm(on type " + OBJ_TYPE_RDFLITERAL + ") " +
          		"is either null or empty");
          this.log("Could not process explicit tag for document uri: '" + document.getUri() + "'; rdfuri: '" + rdfUri + "'; rdfDataTypeUri: '" + rdfDataTypeUri + "'; rdfLexicalForm: '" + rdfLexicalForm +"'");
          continue;
        }
        
        //Get the current values of the ds6w(existing on the main document)
        Set<String> ds6wValues = new HashSet<String>();
        // Existing values are read again for each tag and merged in a set, so a repeated value is
        // stored only once.
        if (document.hasMeta(META_DS6W)) {
          ds6wValues.addAll(document.getMetas(META_DS6W));
        }
        
        //Add the extra value(the current matching path)
        sb.setLength(0);
        // Example: RDF URI ds6w:color, datatype xsd:string and lexical form Red give
        // ds6w:color/explicit/xsd:string/Red; the lexical form goes through escapeSlash first.
        sb.append(rdfUri).append(CONST_EXPLICIT).append(rdfDataTypeUri).append(SEPARATOR_SLASH).append(RuleProcessorUtil.escapeSlash(rdfLexicalForm));
        String explicitDS6WAttribute = sb.toString();
        ds6wValues.add(explicitDS6WAttribute);
        
        //Set the ds6w on the main document
        this.setMeta(document, META_DS6W, ds6wValues);
        
        //Get the current values of the text(existing on the main document)
        Set<String> textValues = new HashSet<String>();
        if (document.hasMeta(META_TEXT)) {
          textValues.addAll(document.getMetas(META_TEXT));
        }
        // The text value is the raw lexical form, without escapeSlash.
        textValues.add(rdfLexicalForm);
        this.setMeta(document, META_TEXT, textValues);
        
        if (this.canLog())
          this.log("Processed explicit tag for document uri: '" + document.getUri() + "'; explicit tag: '" + explicitDS6WAttribute + "'; ds6w: '" + document.getMetas(META_DS6W) + "'");
      }
      
    } else {
      if (this.canLog())
        this.log("Processed explicit tag for document uri: " + document.getUri() + "; No matches(explicit tags) found.");
    }
  }
  
  @Override
  protected final Set<String> getBlacklistedDocumentTypes() {
    return ExplicitTagAggregationProcessor.BLACKLISTED_DOCUMENT_TYPES;
  }
}
