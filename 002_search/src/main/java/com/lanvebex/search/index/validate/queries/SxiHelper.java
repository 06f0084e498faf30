/*
 * Compares what the search index holds with what the database holds, per type, for files and for
 * access lists. Index-side helpers turn the patterns and time window read from ValidateIndex into
 * search refinements or a query string. Database-side helpers turn the same inputs into MQL where
 * expressions and a count. Index hits and database rows are written through a CacheBuilder writer
 * under a cache directory and committed; for access lists they are then passed, with each host's
 * index caches, to CompareHelper.commitAndCompareDBs. Results go to each ValidateCVHost's counts
 * and objects writers, which the access-list methods flush in a finally block.
 */
package com.lanvebex.search.index.validate.queries;

import com.lanvebex.search.index.validate.Utils;
import com.lanvebex.search.index.validate.ValidateCVHost;
import com.lanvebex.search.index.validate.ValidateConstants;
import com.lanvebex.search.index.validate.ValidateIndex;
import com.lanvebex.search.index.validate.cache.CacheBuilder;
import com.lanvebex.search.index.validate.cache.ICacheWriter;
import com.exalead.papi.helper.Document;
import com.exalead.searchapi.xmlv10.client.Hit;
import com.exalead.searchapi.xmlv10.client.Meta;
import com.exalead.searchapi.xmlv10.client.MetaValue;
import com.calnera.search.AttributeRefinement;
import com.calnera.search.ComplexRefinement;
import com.calnera.search.Log;
import com.calnera.search.ObjectTypeRefinement;
import com.calnera.search.SearchRecord;
import com.calnera.search.SearchRefinement;
import com.calnera.search.XLSearch;
import com.calnera.search.index.config.BOIndexedType;
import com.calnera.search.index.config.Config;
import com.calnera.search.index.config.Connection;
import com.calnera.search.index.config.DataModelConfig;
import com.calnera.search.index.config.Field;
import com.calnera.search.index.config.IndexedVault;
import com.calnera.search.index.config.LatticeObjectIndexedType;
import com.calnera.search.index.config.LatticeType;
import com.calnera.search.index.config.RelIndexedType;
import com.calnera.search.index.impl.IndexingUtils;
import com.calnera.search.index.impl.XLSynchronizer;
import com.calnera.search.index.validate.ValidateIndexAclAddsDeletes;
import com.calnera.search.indexing.AvailableService;
import com.calnera.search.util.StringUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import matrix.db.Context;
import matrix.db.MQLCommand;
import matrix.util.MatrixException;

/**
 * Only static methods and no fields of its own, but generateWhereExpressionBO adds type names to
 * the shared collection returned by ValidateIndex.getSxiOnlyTypes(), so calls here can change
 * state seen by other code.
 */
public class SxiHelper {

    /**
     * Convenience entry point. The project pattern is the host's collab space server group. The
     * type pattern is ValidateIndex's type pattern for business objects and its rel pattern
     * otherwise. Vault pattern, date mode and the normal start and end times all come from
     * ValidateIndex.
     */
    public static List<SearchRefinement> buildSXISearchRefinementsForTaxonomyCounts(Context context, ValidateCVHost validateCVHostConstant, boolean isBO) {
        String type = isBO ? ValidateIndex.getTypePattern() : ValidateIndex.getRelPattern();
        return buildSXISearchRefinementsForTaxonomyCounts(context, validateCVHostConstant.getCollabSpaceServerGroup(), type,ValidateIndex.getVaultPattern(), ValidateIndex.TimeInterval.getDateMode(), ValidateIndex.TimeInterval.getNormalStartTime(), ValidateIndex.TimeInterval.getNormalEndTime(),isBO);
    }

    /**
     * Builds the refinements for a taxonomy count query in a fixed order: project, vault, object
     * type, TYPE, then the time-interval refinements. A MatrixException from the time-interval
     * lookup is rethrown as a RuntimeException, so callers need not declare it.
     */
    @SuppressWarnings("deprecation")
	static List<SearchRefinement> buildSXISearchRefinementsForTaxonomyCounts(Context context,String projectPattern, String typePattern,String vaultPattern, String dateMode, String startTime, String endTime,boolean isBO) {
        // Create refinements:
        List<SearchRefinement> refinements  = new ArrayList<>();

        // An empty project pattern adds no project refinement at all.
        if (!projectPattern.isEmpty()){
            // A pattern without a leading '!' is passed whole as one PROJECT value, commas
            // included; one with a leading '!' is treated as an exclusion list.
            if (!projectPattern.startsWith("!")) {
                // add to refinement
                refinements.add(new AttributeRefinement("PROJECT", projectPattern));
            }

            else{
                //create a complex where clause excluding the projects
                String []projectsList=projectPattern.replaceAll("!","").split(",");
                ComplexRefinement projectRefinements=null;
                // Every '!' is removed, not only the first, and the rest is split on commas, so
                // '!P1,!P2' and '!P1,P2' both give [P1, P2]. split never returns null. A bare '!'
                // becomes the empty string, which splits to one empty entry, while '!,' splits to
                // no entries and adds no project refinement.
                if(projectsList!=null && projectsList.length>0) {
                    projectRefinements = new ComplexRefinement(0);
                    // Each excluded project becomes a PROJECT refinement built with flag 1, and
                    // all of them sit in one ComplexRefinement built with 0.
                    for (String s : projectsList) projectRefinements.addRefinement(new AttributeRefinement("PROJECT", s, 1));
                    refinements.add(projectRefinements);
                }
            }
        }

        // The vault refinement is keyed BOVAULT for business objects and RELVAULT for
        // relationships. It is skipped when ValidateIndex's vault pattern is '*'.
        if(!"*".equals(ValidateIndex.getVaultPattern())){
            // add to refinement
            refinements.add(new AttributeRefinement(isBO?"BOVAULT":"RELVAULT", vaultPattern));
        }
        //add refinement on mxobjecttype
        refinements.add(new ObjectTypeRefinement(isBO? LatticeType.BUSINESSOBJECT:LatticeType.RELATIONSHIP));
        // The object-type refinement is always added. A TYPE refinement follows only for a type
        // pattern other than '*' or empty, and both object kinds use the same test and the same
        // TYPE key.
        if(isBO){
            if(!typePattern.equals("*") && !typePattern.isEmpty()){
                refinements.add(new AttributeRefinement("TYPE", typePattern));
            }
        }
        else{
            if(!typePattern.equals("*") && !typePattern.isEmpty()){
                refinements.add(new AttributeRefinement("TYPE", typePattern));
            }
        }

        try {
            // Add optional search refinements
            refinements.addAll(ValidateIndex.TimeInterval.getIndexSearchRefinements(context, dateMode, startTime, endTime));
            return refinements;
        } catch (MatrixException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Builds the index query string for one type as clauses joined by ' AND ': type, project,
     * vault, tenant, mxobjecttype, then the date range. For example, type 'Part', project 'P1',
     * vault '*', date mode originated and only a start time give '<type ref> AND <project ref> AND
     * tenant:"<tenant>" AND mxobjecttype:"<kind>" AND originated>="<formatted start>"'. Exceptions
     * from the config lookups or time formatting propagate to the caller.
     */
    static String buildIndexQueryPerType(Context context, Config config,String projectPattern, String type, String vaultPattern, String dateMode, String startTime, String endTime,boolean isBO) throws Exception{
        StringBuilder query = new StringBuilder();
        DataModelConfig model = config.getDataModelConfig();
        // The type clause is the only one written without a leading ' AND ', so it has to come
        // first.
        if (!type.isEmpty()) {
            // The type reference is always built from the business-object TYPE field's indexedAs
            // name, whichever object kind isBO selects.
            query.append(XLSearch.buildFieldReference(context, model.indexedBOField("TYPE").indexedAs(), "", type, "OR", true, true, false));
        }
        // Project and vault fields are looked up in the business-object or the relationship field
        // set to match isBO. The field's indexedAs name is what appears in the query.
        Field projects=isBO? model.indexedBOField("PROJECT"):model.indexedRelField("PROJECT");
        if (!projectPattern.isEmpty()) {
            // An including pattern is passed whole, commas included, to buildFieldReference with
            // 'OR'. An excluding pattern has every '!' stripped and the rest wrapped as ' AND
            // NOT(...)'.
            if (!projectPattern.startsWith("!")) {
                query.append(" AND ").append(XLSearch.buildFieldReference(context, projects.indexedAs(), "", projectPattern, "OR", false, false, false));
            } else {
                //create a NOT clause excluding the projects
                String projectStr = projectPattern.replaceAll("!", "");
                if ((projectStr != null) && !projectStr.isEmpty()) {
                    query.append(" AND NOT(");
                    query.append(XLSearch.buildFieldReference(context, projects.indexedAs(), "", projectStr, "OR", false, false, false));
                    query.append(")");
                }
            }
        }
        // A vault clause is added only when the field is configured and the pattern is neither '*'
        // nor empty.
        Field vaults=isBO?model.indexedBOField("BOVAULT"):model.indexedRelField("RELVAULT");
        if(vaults!=null && (!vaultPattern.equals("*") && !vaultPattern.isEmpty())){
            query.append(" AND ").append(XLSearch.buildFieldReference(context, vaults.indexedAs(), "", vaultPattern, "OR", false, false, false));
        }
        // Tenant and object kind are always constrained, so hits from another tenant or of the
        // other object kind never reach the result.
        query.append(" AND "+"tenant"+":\""+ Config.getTenant(context)+"\"");
        query.append(" AND "+"mxobjecttype"+":\""+ ( isBO? LatticeType.BUSINESSOBJECT:LatticeType.RELATIONSHIP)+"\"");
        String dateRefinement="";
        // Any date mode other than modified, including an unknown value, filters on originated.
        if(dateMode.equalsIgnoreCase(ValidateConstants.DateMode.ORIGINATED.getValue())){
            dateRefinement="originated";
        }
        else if(dateMode.equalsIgnoreCase(ValidateConstants.DateMode.MODIFIED.getValue())){
            dateRefinement="modified";
        }
        else{
            dateRefinement="originated";
        }
        // These three checks give ' AND start', ' AND end', ' AND start AND end', or nothing when
        // both times are empty. Each time is converted by getCVQueryFormatTime before it is
        // quoted.
        if(!startTime.isEmpty() || !endTime.isEmpty()) {
            query.append(" AND ");
        }
        if(!startTime.isEmpty()){
            query.append(dateRefinement+">=\"" + ValidateIndex.TimeInterval.getCVQueryFormatTime(context, startTime) + "\"");
        }
        if(!startTime.isEmpty() && !endTime.isEmpty()){
            query.append(" AND ");
        }
        if(!endTime.isEmpty()){
            query.append(dateRefinement+"<=\"" + ValidateIndex.TimeInterval.getCVQueryFormatTime(context, endTime) + "\"");
        }
        return query.toString();
    }


    /**
     * Runs the per-type index query against one connection and stores the mxphid value of each
     * hit, one entry per hit, in a cache under 'index-cache'. Any exception is logged and
     * swallowed, so the builder is returned either way; commit is reached only after every hit has
     * been written. Elapsed milliseconds are logged at debug.
     */
    public static CacheBuilder getDataFromSxiIndex(Context context, Config config,Connection connection,String projectPattern,String type,String vaultPattern, String dateMode, String startTime, String endTime,boolean isBO) throws Exception {
        long start=System.currentTimeMillis();
        Path dbCache = Utils.getCacheDir(context, "index-cache");
        CacheBuilder dbBuilder = new CacheBuilder(dbCache.toFile());
        try{
            XLSearch searchService=new XLSearch(context, Arrays.asList(connection),0);
            searchService.validate();
            // This is the same page size the ACL queries below use to fetch all hits, so the
            // iterator walks the whole result.
            searchService.setPageSize(-1);
            ICacheWriter dbWriter = dbBuilder.createWriter();
            // The query string comes from buildIndexQueryPerType with the same arguments this
            // method received.
            Iterator<Hit> hits=searchService.execute(context,null,buildIndexQueryPerType(context, config, projectPattern, type, vaultPattern, dateMode, startTime, endTime, isBO),false)._answer.getHitsIterator();
            while(hits.hasNext()) {
                dbWriter.add(hits.next().getMeta("mxphid").getValue().toString());
            }
            dbBuilder.commit();
        }
        catch(Exception exe){
            Log.OLOGGER.error(Log.getTenantMarker(context), "Error during validate searchindex!", exe);
        }
        long end=System.currentTimeMillis();
        Log.BLOGGER.debug(Log.getTenantMarker(context), "Time taken to fetch data from SXI index for type: {} is: {}",type,(end-start));
        return dbBuilder;
    }

    /**
     * Prints a banner and does nothing else; context and args are not read.
     */
    public static void mxMain(Context context,String args[]) throws Exception{
        System.out.println("Running Validate Searchindex V2");
    }

    /**
     * Counts matching database objects of one type with an MQL eval count query. A vault config is
     * picked first. The type is then checked against the configured type or relationship lineage
     * in that vault. The query runs only when the check yields a non-null first element; otherwise
     * an error is logged and 0 is returned. Command or parse failures are rethrown as
     * RuntimeException, and elapsed milliseconds are logged at debug.
     */
    public static Integer getObjectCountPerTypeFromDB(Context context, com.calnera.search.index.config.Config config,String projectPattern, String type,String vaultPattern,String dateMode,String startTime,String endTime,boolean isBO) throws MatrixException {
        long start=System.currentTimeMillis();
        LatticeObjectIndexedType boIndexedType[];
        Integer count=0;
        IndexedVault vault = null;
        try {
            // The first vault name matching the pattern for which findVault returns non-null wins.
            // If none does, vault stays null.
            for (String candidate : IndexingUtils.matchVaults(context, vaultPattern)) {
                vault = IndexingUtils.findVault(context, config.getDataModelConfig(), candidate);
                {
                    if (vault != null) {
                        break;
                    }
                }
            }
        } catch (MatrixException ex) {
            throw new RuntimeException(ex);
        }
        // For '*', the first configured indexed vault is used whatever the loop found, so
        // indexedVaults() must then be non-empty.
        if(vaultPattern.equals("*")){
            vault=config.indexedVaults()[0];
        }
        if(isBO) {
            boIndexedType=DataModelConfig.validateTypesInLineage(context,vault,type);
        }
        else{
            boIndexedType=DataModelConfig.validateRelsInLineage(context,vault,type);
        }
        // Vault names for the MQL query. For '*', every indexed vault is joined with commas and
        // any trailing comma is stripped, e.g. [v1, v2] gives 'v1,v2'. Otherwise the pattern
        // itself is used.
        String vaultsToDo = "*".equals(vaultPattern) ? Stream.of(IndexingUtils.computeIndexedVaults(context, config)).collect(Collectors.joining(",")).replaceAll(",$", "") : vaultPattern;

        // Index 0 of the lineage result decides whether the type is configured. The same lookup is
        // repeated below to get the type config passed to the where builder.
        if(boIndexedType[0]!=null) {
            try {
                if (isBO) {
                    String whereExpr = generateWhereExpressionBO(type,DataModelConfig.validateTypesInLineage(context,vault,type)[0], isBO, projectPattern, dateMode, startTime, endTime);
                    // Placeholders $1 to $6 take the array in order: expression 'count true', the
                    // type, '*' and '*' as the remaining query bus arguments, the vault list and
                    // the where clause. The output is parsed with Integer.valueOf, so any
                    // non-numeric output throws and is rethrown below.
                    count=Integer.valueOf(IndexingUtils.runCommand(context, "eval expression '$1' on temp query bus '$2' $3 $4 !expand vault '$5' where \"$6\"", new String[]{"count true", type, "*", "*", vaultsToDo, whereExpr}));
                }
                else{
                    // Relationships use 'query connection', with the type, vault list and where
                    // clause filling $2 to $4. The where builder also limits to the source vault
                    // when the list holds a single vault.
                    String whereExpr=generateWhereExpressionREL(vaultsToDo,type,DataModelConfig.validateRelsInLineage(context,vault,type)[0], isBO, projectPattern, dateMode, startTime, endTime);
                    count=Integer.valueOf(IndexingUtils.runCommand(context,"eval expression '$1' on query connection type '$2' vault '$3' where \"$4\"", new String[]{"count true",type,vaultsToDo,whereExpr}));
                }
            }
            catch (Exception exe){
                throw new RuntimeException(exe);
            }
        }
        else{
            Log.OLOGGER.error(Log.getTenantMarker(context), "validate index: Type/RelType {} does not belong to any Type/RelType hierarchy defined in config.xml", type);
        }
        long end=System.currentTimeMillis();
        Log.BLOGGER.debug(Log.getTenantMarker(context), "Time taken to fetch count from DB for type: {} is: {}",type,(end-start));
        return count;
    }

    /**
     * Builds the MQL where clause for business objects of one type: excluded policies and states
     * from the type config, then the date range, then the project clause. Each part is joined
     * through Utils.combine with false. The project selectable comes from the type's PROJECT
     * field, defaulting to 'project'. A null iType skips the policy, state and project-field
     * steps, leaving the date and project parts.
     */
    public static String generateWhereExpressionBO(String type,LatticeObjectIndexedType iType, boolean isBO,String projectPattern,String dateMode,
                                                   String startTime,String endTime) {

        BOIndexedType boType = null;


        String projectName="project";
        long start=System.currentTimeMillis();
        String whereClause = "";
        if (iType != null) {
            // iType must be a BOIndexedType here, or the cast throws ClassCastException.
            boType = (BOIndexedType) iType;

            //get project name
            Field prj=boType.getField("PROJECT");
            if(prj!=null) projectName=prj.getSelectable();

            // Excluded policies are tested on policy.name and excluded states on current. An empty
            // list gives an empty clause, which is passed to combine like any other.
            final String whereShowPolClause = StringUtils.isNullOrEmpty(boType.getExcludePolicies()) ? "" :
                    generateSingleWhereExpression(boType.getExcludePolicies(), "policy.name", false);

            final String whereShowStateClause = StringUtils.isNullOrEmpty(boType.getExcludeStates()) ? "" :
                    generateSingleWhereExpression(boType.getExcludeStates(), "current", false);

            // This runs on every build for such a type, so the shared collection receives the type
            // name again on each call.
            if (!StringUtils.isNullOrEmpty(boType.getExcludePolicies()) || !StringUtils.isNullOrEmpty(boType.getExcludeStates())) {
                ValidateIndex.getSxiOnlyTypes().add(type);
            }

            whereClause = Utils.combine(whereShowPolClause, whereShowStateClause, false);
        }

        // Apply date refinement
         whereClause = Utils.combine(whereClause, ValidateIndex.TimeInterval.buildDBSearchRefinements(dateMode, startTime, endTime), false);


        // An including pattern gives one equality on the whole pattern, e.g. selectable 'project'
        // and 'P1' give "'project' == 'P1'". An excluding pattern has every '!' stripped, is split
        // on commas and is ORed inside '!(...)', e.g. '!P1,!P2' gives "!('project' ==
        // 'P1'||'project' == 'P2')".
        if(!projectPattern.isEmpty()){
            String projectClause="";
            if(!projectPattern.startsWith("!")) {
                projectClause = "'" + projectName + "' == '" + projectPattern + "'";
            }
            else{
                String[] excludeProjects=projectPattern.replaceAll("!","").split(",");
                if(excludeProjects !=null && excludeProjects.length>0) {
                    boolean firstTime=true;
                    projectClause += "!(";
                    for (String s : excludeProjects) {
                        if(!firstTime){
                            projectClause+="||";
                        }
                        projectClause += "'" +projectName +"' == '"+s+"'";
                        firstTime=false;
                    }
                    projectClause+=")";
                }
            }
            // projectClause stays empty only when the exclusion list splits to no entries, as with
            // the pattern '!,'.
            if(!projectClause.isEmpty()){
                whereClause=Utils.combine(whereClause,projectClause,false);
            }
        }
        long end=System.currentTimeMillis();
        Log.BLOGGER.debug(Log.getTenantMarker(), "Time taken to DB where condition for type: {} is: {}",type,(end-start));

        return whereClause;
    }

    /**
     * Builds the MQL where clause for relationships of one type. A type match "type ~~
     * const'<type>'" is combined, through Utils.combine with isBO, with a second clause. That
     * clause is made of a deleted-status filter for CAD SubComponent, a source-vault equality when
     * vault holds no comma, the date range and the project clause. Unlike the business-object
     * builder, it never reads exclude policies or states and never adds to the shared sxi-only
     * types.
     */
    public static String generateWhereExpressionREL(String vault,String type,LatticeObjectIndexedType iType, boolean isBO, String projectPattern,String dateMode,
                                                    String startTime,String endTime) {

        long start=System.currentTimeMillis();
        String typeClause="type ~~ const'"+type+"'";
        String rightSideClause = "";
        RelIndexedType relType=null;
        if (iType != null) {
             relType = (RelIndexedType) iType;
        }
        String projectName="project";

        // A null iType keeps the default 'project' selectable. A non-null iType of another kind
        // fails the cast above with ClassCastException.
        if (relType != null) {
            //get project name
            Field prj=relType.getField("PROJECT");
            if(prj!=null) projectName=prj.getSelectable();
        }
        // Exclude CAD sub-components marked as deleted:
        if (type.equals("CAD SubComponent")) {
            rightSideClause = Utils.combine(rightSideClause, "attribute[Relationship Modification Status in Matrix].value!='deleted'", isBO);
        }

        // If a single vault is given, reduce search scope to it:
        if(vault.indexOf(",")==-1){
            // No comma means a single vault name, e.g. 'v1' gives "from.vault=='v1'". A list such
            // as 'v1,v2' adds no vault condition.
            rightSideClause = Utils.combine(rightSideClause, "from.vault=='"+vault+"'", isBO);
        }

        // Apply date refinement
        rightSideClause = Utils.combine(rightSideClause, ValidateIndex.TimeInterval.buildDBSearchRefinements(dateMode, startTime, endTime), isBO);

        // Apply project refinement:
        if(!projectPattern.isEmpty()){
            // Same include and exclude project logic as the business-object builder, but joined
            // with isBO instead of false.
            String projectClause="";
            if(!projectPattern.startsWith("!")) {
                projectClause = "'" + projectName + "' == '" + projectPattern + "'";
            }
            else{
                String[] excludeProjects=projectPattern.replaceAll("!","").split(",");
                if(excludeProjects !=null && excludeProjects.length>0) {
                    boolean firstTime=true;
                    projectClause += "!(";
                    for (String s : excludeProjects) {
                        if(!firstTime){
                            projectClause+="||";
                        }
                        projectClause += "'" +projectName +"' == '"+s+"'";
                        firstTime=false;
                    }
                    projectClause+=")";
                }
            }
            if(!projectClause.isEmpty()){
                rightSideClause=Utils.combine(rightSideClause,projectClause,isBO);
            }
        }
        long end=System.currentTimeMillis();
        Log.BLOGGER.debug(Log.getTenantMarker(), "Time taken to DB where condition for rel: {} is: {}",type,(end-start));
        return Utils.combine(typeClause,rightSideClause,isBO);
    }

    /**
     * Each comma-separated value becomes its own bracketed term. With isBO true it uses ~~ joined
     * by OR (any value matches), otherwise !~~ joined by AND (no value matches), which is what the
     * exclude policies and states of business objects take. For example, "P1,P2" on policy.name
     * with isBO false gives "( ( ( policy.name !~~ const'P1') ) AND ( ( policy.name !~~
     * const'P2') ) )". A null or empty value gives "".
     */
    private static String generateSingleWhereExpression(String value,String attributeType,boolean isBO) {
        StringBuffer sb = new StringBuffer();
        if (value != null && !value.isEmpty()) {
            // Values are split on commas without trimming, so 'P1, P2' yields a term for ' P2'
            // with its leading space.
            String[] val = value.split(",");
            sb.append("(");
            int length=val.length;
            for (int i = 0; i < length; i++) {
                if(isBO) sb.append(" ( ( "+attributeType+" ~~ const'");
                else sb.append(" ( ( "+attributeType+" !~~ const'");
                sb.append(val[i]);
                sb.append("') ) ");
                // The separator goes only between terms, never after the last one.
                if(i < length-1){
                    if(isBO)
                        sb.append("OR");
                    else
                        sb.append("AND");
                }
            }
            sb.append(")");
        }
        return sb.toString();
    }

    /**
     * For each host whose alias equals the SGI_POD value (ignoring case), reports objects whose
     * file-indexing state in the index suggests missing file data; all other hosts are skipped.
     * Two searches run with the same vault and time refinements. The first lists objects under
     * '*** Missing FILE Data ***'; the second, on unconverted files, lists them under '*** Could
     * Be Missing FILE Data ***'. Nothing is written when a search returns null or no records.
     */
    public static void getFileStatus(Context context,Config config,List<ValidateCVHost> validateCVHosts) throws Exception{

        //1. get files missing from Index
        DataModelConfig dmConfig = config.getDataModelConfig();
        // dmIndexedVault is ValidateIndex's vault pattern, not a vault taken from the data model
        // config.
        String dmIndexedVault=ValidateIndex.getVaultPattern();

        for(ValidateCVHost s:validateCVHosts){
            if(!s.getHostAlias().equalsIgnoreCase(ValidateConstants.serverAlias.SGI_POD.getValue())) continue;
            XLSearch searchService=new XLSearch(context, Arrays.asList(s.getConnection()),0);
            searchService.validate();
            // The page size comes from MX_VALIDATE_MAX_FILEINDEXING_VALIDATIONS and defaults to
            // 5000 when unset or empty. A non-numeric value throws NumberFormatException out of
            // this method.
            String startTime = System.getenv("MX_VALIDATE_MAX_FILEINDEXING_VALIDATIONS");
            searchService.setPageSize(startTime != null && !startTime.isEmpty() ? Integer.parseInt(startTime):5000);
            // Add required AttributeRefinements
            List<SearchRefinement> refinements = new ArrayList<>();
            // There are six mxfileinfo refinements: STARTINDEX, ERRORINDEX and UNCONVERTEDINDEX
            // built plainly, and ENDINDEX, ERRORINDEX and UNCONVERTEDINDEX built with flag 1.
            AttributeRefinement startIndexRefinement = new AttributeRefinement("mxfileinfo", "STARTINDEX");
            AttributeRefinement errorIndexRefinement = new AttributeRefinement("mxfileinfo", "ERRORINDEX");
            AttributeRefinement notConvertedIndexRefinement = new AttributeRefinement("mxfileinfo", "UNCONVERTEDINDEX");
            AttributeRefinement endIndexRefinement = new AttributeRefinement("mxfileinfo", "ENDINDEX", 1);
            AttributeRefinement errorIndexRefinementNegated = new AttributeRefinement("mxfileinfo", "ERRORINDEX", 1);
            AttributeRefinement notConvertedIndexRefinementNegated = new AttributeRefinement("mxfileinfo", "UNCONVERTEDINDEX", 1);
            // complexRefinement1 pairs STARTINDEX with ERRORINDEX. complexRefinement2 pairs
            // STARTINDEX with the three flag-1 refinements. Both are built with 0 and then placed
            // under a single ComplexRefinement built with 1.
            ComplexRefinement complexRefinement1 = new ComplexRefinement(0);
            complexRefinement1.addRefinement(startIndexRefinement);
            complexRefinement1.addRefinement(errorIndexRefinement);
            ComplexRefinement complexRefinement2 = new ComplexRefinement(0);
            complexRefinement2.addRefinement(startIndexRefinement);
            complexRefinement2.addRefinement(endIndexRefinement);
            complexRefinement2.addRefinement(errorIndexRefinementNegated);
            complexRefinement2.addRefinement(notConvertedIndexRefinementNegated);

            ComplexRefinement finalComplexRefinement = new ComplexRefinement(1);
            finalComplexRefinement.addRefinement(complexRefinement1);
            finalComplexRefinement.addRefinement(complexRefinement2);

            refinements.add(finalComplexRefinement);


            // Vault filtering needs both a configured BOVAULT field and a pattern other than '*'.
            // The same test is repeated for the second search because the list is rebuilt.
            Field vaultsField = dmConfig.indexedBOField("BOVAULT");
            if (vaultsField != null && !dmIndexedVault.equals("*")) {
                AttributeRefinement vaultRefinement = new AttributeRefinement("BOVAULT", dmIndexedVault);
                refinements.add(vaultRefinement);
            }
            refinements.addAll(ValidateIndex.TimeInterval.getIndexSearchRefinements(context,ValidateIndex.TimeInterval.getDateMode(),ValidateIndex.TimeInterval.getNormalStartTime(),ValidateIndex.TimeInterval.getNormalEndTime()));

            // Each returned record's physical id is written to the host's objects output, with the
            // heading written once before the first record.
            SearchRecord[] records =  searchService.search(context, refinements.toArray(new SearchRefinement[0]), 0).getRecords();
            if(records!=null && records.length>0) {
                boolean firstTime=true;
                for (SearchRecord searchRecord : records) {
                    if(firstTime){
                        s.getOutputObjectsWriter().write("\n*** Missing FILE Data ***\n");
                        firstTime=false;
                    }
                    s.getOutputObjectsWriter().write("files for object: ");
                    s.getOutputObjectsWriter().write(searchRecord.getPhysId());
                    s.getOutputObjectsWriter().write(" are missing from index\n");
                }
            }

            //if the files could not be converted they may be missing from the alignment process on the main exalead server.
            ComplexRefinement complexRef2 = new ComplexRefinement(0);
            // The second search combines STARTINDEX, UNCONVERTEDINDEX and flag-1 ERRORINDEX. The
            // list is cleared before reuse so the first search's complex refinement does not carry
            // over. The same AttributeRefinement instances are shared by both searches.
            complexRef2.addRefinement(startIndexRefinement);
            complexRef2.addRefinement(notConvertedIndexRefinement);
            complexRef2.addRefinement(errorIndexRefinementNegated);
            refinements.clear();
            refinements.add(complexRef2);
            if (vaultsField != null && !dmIndexedVault.equals("*")) {
                AttributeRefinement vaultRefinement = new AttributeRefinement("BOVAULT", dmIndexedVault);
                refinements.add(vaultRefinement);
            }
            refinements.addAll(ValidateIndex.TimeInterval.getIndexSearchRefinements(context, ValidateIndex.TimeInterval.getDateMode(), ValidateIndex.TimeInterval.getNormalStartTime(), ValidateIndex.TimeInterval.getNormalEndTime()));

            SearchRecord[] records1 = searchService.search(context, refinements.toArray(new SearchRefinement[0]), 0).getRecords();
            if (records1 != null && records1.length > 0) {
                // diffTimeVal plays the same once-only role for the second heading as firstTime
                // does for the first.
                boolean diffTimeVal = true;
                for (SearchRecord searchRecord : records1) {
                    if(diffTimeVal) {
                        s.getOutputObjectsWriter().write("\n*** Could Be Missing FILE Data ***\n");
                        s.getOutputObjectsWriter().write("\nPlease double check the index for the below business object(s). This happens if the conversion happened on the main exalead server and not the FCS converter only install.\n");
                        diffTimeVal=false;
                    }
                    s.getOutputObjectsWriter().write("files for object: ");
                    s.getOutputObjectsWriter().write(searchRecord.getPhysId());
                    s.getOutputObjectsWriter().write(" may be missing from index.\n");
                }
            }
        }
    }



    /**
     * Access-list check driven by database access-list names. It is skipped when
     * MX_VALIDATE_SKIP_ACL_VALIDATIONS parses as true, ignoring case; an unset or any other value
     * runs it, and the early return still runs the finally block. Database rows and per-host index
     * rows go to separate caches, each host writes 'ACL(access.pass counts) = <index> ; <db>', and
     * all caches go to CompareHelper.commitAndCompareDBs. Any exception is rethrown as
     * MatrixException.
     */
    public static void getACLStatus(Context context,Config config,List<ValidateCVHost> validateCVHosts) throws MatrixException{
        try{
            if(Boolean.valueOf(System.getenv("MX_VALIDATE_SKIP_ACL_VALIDATIONS")))
                return;
            int dbCount=0;
            String tenant = Config.getTenant(context);
            int nbSlices=config.getCrawlerConfig().getNBSlices();
            XLSynchronizer xlSynchronizer = new XLSynchronizer(context, config, null);
            List<String> accessListNames = new ArrayList<>();
            // An empty pattern is passed when fetching names, and finding no names at all is
            // treated as an error.
            String pattern="";
            xlSynchronizer.fetchAccessListNames(pattern,accessListNames);
            if(accessListNames.isEmpty()){
                throw new MatrixException("Fetch access list did not return any accesslists/access.pass from the database.");
            }
            Path dbCache = Utils.getCacheDir(context, "acldb-cache");
            CacheBuilder dbBuilder = new CacheBuilder(dbCache.toFile());
            long start=System.currentTimeMillis();
            ICacheWriter dbWriter = dbBuilder.createWriter();
            // Names are fetched in chunks of the crawler's CvChunkSize. With chunk size 100 and
            // 250 names, fetchAccessList runs after names 100, 200 and 250, and accessNames is
            // cleared after each fetch. A chunk size of 0 makes the modulo throw
            // ArithmeticException, which ends up as a MatrixException.
            int localCount=0;
            ValidateIndexAclAddsDeletes validateIndexAclAddsDeletes=new ValidateIndexAclAddsDeletes();
            List<String> accessNames=new ArrayList<>();
            for (String d : accessListNames) {
                localCount++;
                accessNames.add(d);
                if(localCount%config.getCrawlerConfig().getCvChunkSize()==0 || localCount==accessListNames.size()){
                    List<XLSynchronizer.AccessList> accList=new ArrayList<>();
                    validateIndexAclAddsDeletes.fetchAccessList(context, tenant, accessNames, accList);
                    for(XLSynchronizer.AccessList a:accList){
                        // Each row is '<oid> <entry> <pass>', lowercased with every 'any' replaced
                        // by '*', followed by ' <name><tenant>/<slice>'. The replacement works on
                        // substrings, so 'company' becomes 'comp*'. The index side applies the
                        // same transform, so rows from both sides are built alike. Only the
                        // show-access list is written.
                        String securityName = a.getName()+ tenant;
                        String securityID = a.getOid();
                        List<XLSynchronizer.AccessInfo> accessInfos = a.getShowAccessList();
                        for(XLSynchronizer.AccessInfo aInfo: accessInfos){
                            // The entry string is read back from the mxentry meta that
                            // addMetasForAccess puts on a scratch Document.
                            Document entryDoc = new Document("holder");
                            xlSynchronizer.addMetasForAccess(entryDoc, aInfo.getEntry(), false);
                            String aclEntry = entryDoc.getMetaContainer().getMeta("mxentry").getValue().toString();
                            String aclPass = aInfo.getPass();
                            // Rows are written once per slice. With nbSlices 2, an entry yields
                            // rows ending '/0' and '/1' and adds 2 to dbCount; nbSlices 0 writes
                            // nothing.
                            for(int k = 0; k < nbSlices; k++){
                                String accessDoc = securityID + " " +aclEntry + " "+ aclPass;
                                accessDoc = accessDoc.toLowerCase().replaceAll("any","*");
                                String documentID = securityName + "/"+ k;
                                dbWriter.add(accessDoc + " "+ documentID);
                                dbCount = dbCount + 1;
                            }
                        }
                    }
                    accessNames.clear();
                }
            }
            accessListNames.clear();
            dbBuilder.commit();
            long end=System.currentTimeMillis();
            Log.BLOGGER.debug(Log.getTenantMarker(), "Time taken to get ACLs from DB is: {}",(end-start));
            int indexCount = 0;
            XLSearch.XLSearchAnswer sxiAnswer = null;
            // indexBuilders gets one committed cache per non-SGI_POD host, plus whatever
            // getAclDataFromSgiIndex adds to the list it is given.
            List<CacheBuilder> indexBuilders=new ArrayList<>();
            for (ValidateCVHost host : validateCVHosts) {
                indexCount=0;
                // SGI_POD hosts are read by SgiHelper.getAclDataFromSgiIndex, which receives
                // indexBuilders. Only its returned count is used here before moving to the next
                // host.
                if(host.getHostAlias().equals(ValidateConstants.serverAlias.SGI_POD.getValue())){
                    indexCount=SgiHelper.getAclDataFromSgiIndex(context, ValidateIndex.getSgiValidateService(), config, indexBuilders);
                    host.getOutputCountsWriter().write("ACL(access.pass counts) = " +indexCount+" ; "+dbCount+"\n");
                    continue;
                }
                XLSearch searchService = new XLSearch(context, Arrays.asList(host.getConnection()), 0);
                searchService.validate();
                searchService.setPageSize(-1); //Fetch all ACLs
                // The query is tenant:"<tenant>" AND the UQL text for the all-ACL service.
                StringBuilder queryString = new StringBuilder();
                queryString.append("tenant");
                queryString.append(":\"");
                queryString.append(tenant);
                queryString.append("\" AND ");
                queryString.append(AvailableService.getUQLQueryForService(AvailableService.Service.ALL_ACL));
                // Each host gets a fresh CacheBuilder under a directory from the same
                // 'aclindex-cache' name.
                Path indexCacheDir = Utils.getCacheDir(context, "aclindex-cache");
                CacheBuilder indexBuilder = new CacheBuilder(indexCacheDir.toFile());
                sxiAnswer = searchService.execute(context, null, queryString.toString(), true);
                if (sxiAnswer!= null && sxiAnswer._answer!=null) {
                    long indexStart=System.currentTimeMillis();
                    ICacheWriter indexWriter = indexBuilder.createWriter();
                    Iterator<Hit> navRecords = sxiAnswer._answer.getHitsIterator();
                    while (navRecords.hasNext()) {
                        Hit next = navRecords.next();
                        // Only hits carrying mxpass become rows. Such hits without an mxentry meta
                        // are skipped as well.
                        if(next.getMeta("mxpass")!=null) {
                            String url = next.getUrl();
                            // The "eno:acl:" prefix is removed, and the document ID is the rest of
                            // the hit URL up to its last "/".
                            url = url.substring("eno:acl:".length());
                            // The first eight characters, the length of 'eno:acl:', are removed,
                            // and docID runs up to the last '/'. For example, 'eno:acl:N/0/e'
                            // becomes 'N/0/e' and docID 'N/0'.
                            String docID = url.substring(0, url.lastIndexOf("/"));
                            String ov = next.getMeta("mxov").getValue().toString();
                            String pass = next.getMeta("mxpass").getValue().toString();
                            Meta aclEntryMetas=next.getMeta("mxentry");
                            if(aclEntryMetas==null) continue;
                            List<MetaValue> aclEntries = next.getMeta("mxentry").getValues();
                            // A hit whose availability values include 'aclfts' keeps its pass as
                            // is. Otherwise 'Local' is appended, which the lowercasing below turns
                            // into 'local', e.g. pass 'read' becomes 'readlocal'.
                            List<MetaValue> availability = next.getMeta("availability").getValues();
                            boolean aclFTSPresent = false;
                            for (MetaValue m : availability) {
                                if (m != null && "aclfts".contentEquals(m.toString())) {
                                    aclFTSPresent = true;
                                    break;
                                }
                            }
                            if (!aclFTSPresent) {
                                pass = pass + "Local";
                            }
                            for (MetaValue m : aclEntries) {
                                String aclEntry=m.toString();
                                // Empty entry values are skipped; every other value gives one row
                                // and adds one to indexCount.
                                if(!"".equals(aclEntry)) {
                                    indexWriter.add((ov + " " + aclEntry + " " + pass).toLowerCase().replaceAll("any", "*")+ " "+docID);
                                    indexCount = indexCount + 1;
                                }
                            }
                        }
                    }
                    indexBuilder.commit();
                    indexBuilders.add(indexBuilder);
                    long indexEnd=System.currentTimeMillis();
                    Log.BLOGGER.debug(Log.getTenantMarker(),"Time taken to get ACLs from index host {} is: {}",host.getHostAlias(),(indexEnd-indexStart));
                    host.getOutputCountsWriter().write("ACL(access.pass counts) = " +indexCount+" ; "+dbCount+"\n");
                } else {
                    // A null answer aborts the whole run, including hosts not yet processed, and
                    // no comparison happens.
                    throw new MatrixException("CV Query did not return any acls: " + queryString.toString());
                }
            }
            // The comparison runs once, after every host's cache is built. It gets the database
            // cache, all index caches, the ACL repair and delete id names, the label 'acl' and
            // false.
            CompareHelper.commitAndCompareDBs(validateCVHosts, dbBuilder,indexBuilders,tenant,ValidateConstants.RepairIds.CONST_ACL_REPAIR_IDS.getValue(),ValidateConstants.RepairIds.CONST_ACL_DELETE_IDS.getValue(),"acl", false);
        }
        catch (Exception e) {
            throw new MatrixException(e);
        } finally {
            // An IOException in either flush loop becomes a MatrixException that replaces any
            // exception already thrown from the try block.
            try {
                for (ValidateCVHost host : validateCVHosts) {
                    host.getValidateIdsFileManager().get(ValidateConstants.RepairIds.CONST_ACL_REPAIR_IDS.getValue()).flush();
                    host.getValidateIdsFileManager().get(ValidateConstants.RepairIds.CONST_ACL_DELETE_IDS.getValue()).flush();
                    host.getOutputCountsWriter().flush();
                }
            } catch (IOException e) {
                throw new MatrixException(e);
            }
            try {
                for (ValidateCVHost host : validateCVHosts) {
                    host.getOutputObjectsWriter().flush();
                }
            } catch (IOException e) {
                throw new MatrixException(e);
            }
        }
    }



    /**
     * Access-list check that compares ids only. The database side is the raw output of 'list
     * accesslist select <name or oid> dump', one row per line. The index side is the mxov value of
     * each hit with mxpass, one row per hit. The name is selected when
     * Config.useNewIndexedSecurity() is true, the OID otherwise. There is no SGI_POD branch, so
     * every host is queried through XLSearch. The skip switch, exception wrapping and finally
     * flushing follow getACLStatus.
     */
    public static void fetchSpaceACLs(Context context,Config config,List<ValidateCVHost> validateCVHosts) throws MatrixException{
        try{
            if(Boolean.valueOf(System.getenv("MX_VALIDATE_SKIP_ACL_VALIDATIONS")))
                return;
            int dbCount=0;
            String tenant = Config.getTenant(context);
            Path dbCache = Utils.getCacheDir(context, "acldb-cache");
            CacheBuilder dbBuilder = new CacheBuilder(dbCache.toFile());
            ICacheWriter dbWriter = dbBuilder.createWriter();
            Reader reader;
            if (Config.useNewIndexedSecurity()) {
                reader = MQLCommand.runCommandStream(context, "list accesslist select $1 dump", "name");
            } else {
                reader = MQLCommand.runCommandStream(context, "list accesslist select $1 dump", "oid");
            }
            try (BufferedReader m_br=new BufferedReader(reader)) {
                String line="";
                while((line=m_br.readLine())!=null){
                    // Only an empty first line counts as no data. Empty lines that come later are
                    // stored and counted like any other line.
                    if(dbCount==0 && line.isEmpty()){
                        throw new MatrixException("Fetch access list did not return any accesslists/access.pass from the database.");
                    }
                    dbWriter.add(line);
                    dbCount++;
                }
            }
            dbBuilder.commit();
            int indexCount = 0;
            XLSearch.XLSearchAnswer sxiAnswer = null;
            List<CacheBuilder> indexBuilders=new ArrayList<>();
            for (ValidateCVHost host : validateCVHosts) {
                indexCount=0;
                XLSearch searchService = new XLSearch(context, Arrays.asList(host.getConnection()), 0);
                searchService.validate();
                searchService.setPageSize(-1); //Fetch all ACLs
                StringBuilder queryString = new StringBuilder();
                queryString.append("tenant");
                queryString.append(":\"");
                queryString.append(tenant);
                queryString.append("\" AND ");
                queryString.append(AvailableService.getUQLQueryForService(AvailableService.Service.ALL_ACL));
                Path indexCacheDir = Utils.getCacheDir(context, "aclindex-cache");
                CacheBuilder indexBuilder = new CacheBuilder(indexCacheDir.toFile());
                sxiAnswer = searchService.execute(context, null, queryString.toString(), true);
                if (sxiAnswer != null && sxiAnswer._answer!=null) {
                    ICacheWriter indexWriter = indexBuilder.createWriter();
                    Iterator<Hit> navRecords = sxiAnswer._answer.getHitsIterator();
                    while (navRecords.hasNext()) {
                        Hit next = navRecords.next();
                        if(next.getMeta("mxpass")!=null) {
                            // One row per hit, however many mxentry values it has, so both sides
                            // count ids rather than entries.
                            indexWriter.add(next.getMeta("mxov").getValue().toString());
                            indexCount=indexCount+1;
                        }
                    }
                    indexBuilder.commit();
                    indexBuilders.add(indexBuilder);
                } else {
                    throw new MatrixException("CV Query did not return any acls: " + queryString.toString());
                }
                // This count line is reached only when the host's answer was non-null.
                host.getOutputCountsWriter().write("ACL(access.pass counts) = " +indexCount+" ; "+dbCount+"\n");
            }
            CompareHelper.commitAndCompareDBs(validateCVHosts, dbBuilder,indexBuilders,tenant,ValidateConstants.RepairIds.CONST_ACL_REPAIR_IDS.getValue(),ValidateConstants.RepairIds.CONST_ACL_DELETE_IDS.getValue(),"acl", false);
        }
        catch (Exception e) {
            throw new MatrixException(e);
        } finally {
            try {
                for (ValidateCVHost host : validateCVHosts) {
                    host.getValidateIdsFileManager().get(ValidateConstants.RepairIds.CONST_ACL_REPAIR_IDS.getValue()).flush();
                    host.getValidateIdsFileManager().get(ValidateConstants.RepairIds.CONST_ACL_DELETE_IDS.getValue()).flush();
                    host.getOutputCountsWriter().flush();
                }
            } catch (IOException e) {
                throw new MatrixException(e);
            }
            try {
                for (ValidateCVHost host : validateCVHosts) {
                    host.getOutputObjectsWriter().flush();
                }
            } catch (IOException e) {
                throw new MatrixException(e);
            }
        }
    }

    /**
     * Access-list check that reads the database in one streamed MQL listing of names or OIDs with
     * originated, modified and access.pass. The stream is parsed line by line into AccessList
     * objects, and rows are written in the same format as getACLStatus. An empty result is logged,
     * at error with the stack when BLOGGER trace is enabled and at warn otherwise, and the method
     * returns before any index is read. Otherwise a fixed sentinel row is added and hosts are read
     * and compared as in getACLStatus, with timings at trace.
     */
    public static void runAclValidate(Context context,Config config,List<ValidateCVHost> validateCVHosts) throws MatrixException{
        try {
            if(Boolean.valueOf(System.getenv("MX_VALIDATE_SKIP_ACL_VALIDATIONS")))
                return;
            int dbCount=0;
            String tenant = Config.getTenant(context);
            int nbSlices=config.getCrawlerConfig().getNBSlices();
            XLSynchronizer xlSynchronizer = new XLSynchronizer(context, config, null);
            Path dbCache = Utils.getCacheDir(context, "acldb-cache");
            CacheBuilder dbBuilder = new CacheBuilder(dbCache.toFile());
            long start=System.currentTimeMillis();
            ICacheWriter dbWriter = dbBuilder.createWriter();
            List<XLSynchronizer.AccessList> accesses = new ArrayList<>();
            Reader reader;
            if (Config.useNewIndexedSecurity()) {
                reader = MQLCommand.runCommandStream(context, "list accesslist select $1 $2 $3 $4", "name", new String[]{"originated", "modified", "access.pass"});
            } else {
                reader = MQLCommand.runCommandStream(context, "list accesslist select $1 $2 $3 $4", "oid", new String[]{"originated", "modified", "access.pass"});
            }
            BufferedReader m_br=new BufferedReader(reader);
            String line="";
            // obj collects property lines until the next header line. The instance created here is
            // never added to accesses, so property lines before the first header are dropped.
            XLSynchronizer.AccessList obj=new XLSynchronizer.AccessList();
            while((line=m_br.readLine())!=null){
                XLSynchronizer.AccessInfo accessInfo;

                // Line kinds are tested in this order and the first substring hit wins. Any line
                // containing none of the six markers is taken as an accesslist header.
                if(line.indexOf("access.pass")>=0) {
                    // For a line like 'access.pass[X] = read,show', the text between the first '['
                    // and ']' is 'X' and the trimmed value after the first '=' is 'read,show'.
                    // They go to AccessInfo as (value, bracket text). Values containing 'None' are
                    // skipped.
                    int first = line.indexOf("=");
                    int first1 = line.indexOf("[");
                    int last1 = line.indexOf("]");
                    String val1 = line.substring(first + 1).trim();
                    if (val1.indexOf("None") != -1) {
                        continue;
                    }
                    String val2 = line.substring(first1 + 1, last1).trim();
                    accessInfo = new XLSynchronizer.AccessInfo(val1, val2);
                    obj.getShowAccessList().add(accessInfo);
                }
                else if(line.indexOf("access.readpass")>=0){
                    int first = line.indexOf("=");
                    int first1 = line.indexOf("[");
                    int last1 = line.indexOf("]");
                    String val1 = line.substring(first + 1).trim();
                    if (val1.indexOf("None") != -1) {
                        continue;
                    }
                    String val2 = line.substring(first1 + 1, last1).trim();
                    accessInfo = new XLSynchronizer.AccessInfo(val1, val2);
                    obj.getReadAccessList().add(accessInfo);
                }
                else if(line.indexOf("oid")>=0){
                    // Property values are the trimmed text after the first '='.
                    obj.setOid(line.substring(line.indexOf("=")+1).trim());
                }
                else if(line.indexOf("name")>=0){
                    obj.setName(line.substring(line.indexOf("=")+1).trim());
                }
                else if(line.indexOf("originated")>=0){
                    obj.setOriginated(line.substring(line.indexOf("=")+1).trim());
                }
                else if(line.indexOf("modified")>=0){
                    obj.setModified(line.substring(line.indexOf("=")+1).trim());
                }
                else{
                    // A header line first writes out the previous access list, then starts a new
                    // one. Because accesses is cleared after each write, it never holds more than
                    // one list.
                    if(!accesses.isEmpty()) {
                        for (XLSynchronizer.AccessList a : accesses) {
                            String securityName = a.getName() + tenant;
                            // The security id is the symbolic name with the new indexed security, the OID otherwise
                            String securityID = (Config.useNewIndexedSecurity()) ? a.getName() : a.getOid();

                            List<XLSynchronizer.AccessInfo> accessInfos = a.getShowAccessList();
                            for (XLSynchronizer.AccessInfo aInfo : accessInfos) {
                                Document entryDoc = new Document("holder");
                                xlSynchronizer.addMetasForAccess(entryDoc, aInfo.getEntry(), false);
                                String aclEntry = entryDoc.getMetaContainer().getMeta("mxentry").getValue().toString();
                                String aclPass = aInfo.getPass();
                                for (int k = 0; k < nbSlices; k++) {
                                    String accessDoc = securityID + " " + aclEntry + " " + aclPass;
                                    accessDoc = accessDoc.toLowerCase().replaceAll("any", "*");
                                    String documentID = securityName + "/" + k;
                                    dbWriter.add(accessDoc + " " + documentID);
                                    dbCount = dbCount + 1;
                                }
                            }
                        }
                        accesses.clear();
                    }
                    obj=new XLSynchronizer.AccessList();
                    // The name is the header minus its first ten characters, the length of
                    // 'accesslist', trimmed, so 'accesslist  Foo' gives 'Foo'.
                    obj.setName(line.substring("accesslist".length()).trim());
                    accesses.add(obj);
                }
            }
            m_br.close();
            reader.close();
            // Write out the access list(s) still pending after the end of the stream
            if (!accesses.isEmpty()) {
                for (XLSynchronizer.AccessList a : accesses) {
                    String securityName = a.getName() + tenant;
                    // The security id is the symbolic name with the new indexed security, the OID otherwise
                    String securityID = (Config.useNewIndexedSecurity()) ? a.getName() : a.getOid();

                    List<XLSynchronizer.AccessInfo> accessInfos = a.getShowAccessList();
                    for (XLSynchronizer.AccessInfo aInfo : accessInfos) {
                        Document entryDoc = new Document("holder");
                        xlSynchronizer.addMetasForAccess(entryDoc, aInfo.getEntry(), false);
                        String aclEntry = entryDoc.getMetaContainer().getMeta("mxentry").getValue().toString();
                        String aclPass = aInfo.getPass();
                        for (int k = 0; k < nbSlices; k++) {
                            String accessDoc = securityID + " " + aclEntry + " " + aclPass;
                            accessDoc = accessDoc.toLowerCase().replaceAll("any", "*");
                            String documentID = securityName + "/" + k;
                            dbWriter.add(accessDoc + " " + documentID);
                            dbCount = dbCount + 1;
                        }
                    }
                }
                accesses.clear();
            }
            // dbCount counts rows, not lists, so a listing whose lists have no usable access.pass
            // lines, or nbSlices 0, also ends here.
            if (dbCount == 0) {
                try {
                    throw new Exception("Fetch access list did not return any accesslists/access.pass from the database.");
                } catch (Exception e) {
                    if (Log.BLOGGER.isTraceEnabled() == true) {
                        Log.OLOGGER.error(Log.getTenantMarker(context), e.getMessage(), e);
                    } else {
                        Log.OLOGGER.warn(Log.getTenantMarker(context), e.getMessage());
                    }
                    return;
                }
            }
            // Insert a fake (unique) accesslist to detect missing ones in the Index
            String securityId = "1 *|*|*|*|*|*|*";
            // The sentinel row is '<securityId> maybeyes <0x1><tenant>'. It adds one to dbCount,
            // so each host's counts line includes it on the database side.
            dbWriter.add(securityId + " maybeyes " +"<0x1>"+tenant);
            dbCount++;

            dbBuilder.commit();
            long end=System.currentTimeMillis();
            Log.BLOGGER.trace(Log.getTenantMarker(context), "Time taken to get ACLs from DB is: {}",(end-start));
            int indexCount = 0;
            XLSearch.XLSearchAnswer sxiAnswer = null;
            List<CacheBuilder> indexBuilders=new ArrayList<>();
            for (ValidateCVHost host : validateCVHosts) {
                indexCount=0;
                // As in getACLStatus, SGI_POD hosts are read through SgiHelper and then skipped
                // for the XLSearch path.
                if(host.getHostAlias().equals(ValidateConstants.serverAlias.SGI_POD.getValue())){
                    indexCount=SgiHelper.getAclDataFromSgiIndex(context, ValidateIndex.getSgiValidateService(), config, indexBuilders);
                    host.getOutputCountsWriter().write("ACL(access.pass counts) = " +indexCount+" ; "+dbCount+"\n");
                    continue;
                }
                XLSearch searchService = new XLSearch(context, Arrays.asList(host.getConnection()), 0);
                searchService.validate();
                searchService.setPageSize(-1); //Fetch all ACLs
                StringBuilder queryString = new StringBuilder();
                queryString.append("tenant");
                queryString.append(":\"");
                queryString.append(tenant);
                queryString.append("\" AND ");
                queryString.append(AvailableService.getUQLQueryForService(AvailableService.Service.ALL_ACL));
                Path indexCacheDir = Utils.getCacheDir(context, "aclindex-cache");
                CacheBuilder indexBuilder = new CacheBuilder(indexCacheDir.toFile());
                sxiAnswer = searchService.execute(context, null, queryString.toString(), true);
                if (sxiAnswer!= null && sxiAnswer._answer!=null) {
                    long indexStart=System.currentTimeMillis();
                    ICacheWriter indexWriter = indexBuilder.createWriter();
                    Iterator<Hit> navRecords = sxiAnswer._answer.getHitsIterator();
                    while (navRecords.hasNext()) {
                        Hit next = navRecords.next();
                        if(next.getMeta("mxpass")!=null) {
                            String url = next.getUrl();
                            // Same URL, pass and entry handling as in getACLStatus, so index rows
                            // line up with the database rows built above.
                            url = url.substring("eno:acl:".length());
                            String docID = url.substring(0, url.lastIndexOf("/"));
                            String ov = next.getMeta("mxov").getValue().toString();
                            String pass = next.getMeta("mxpass").getValue().toString();
                            Meta aclEntryMetas=next.getMeta("mxentry");
                            if(aclEntryMetas==null) continue;
                            List<MetaValue> aclEntries = next.getMeta("mxentry").getValues();
                            List<MetaValue> availability = next.getMeta("availability").getValues();
                            boolean aclFTSPresent = false;
                            for (MetaValue m : availability) {
                                if (m != null && "aclfts".contentEquals(m.toString())) {
                                    aclFTSPresent = true;
                                    break;
                                }
                            }
                            if (!aclFTSPresent) {
                                pass = pass + "Local";
                            }
                            for (MetaValue m : aclEntries) {
                                String aclEntry = m.toString();
                                if (!"".equals(aclEntry)) {
                                    indexWriter.add((ov + " " + aclEntry + " " + pass).toLowerCase().replaceAll("any", "*") + " " + docID);
                                    indexCount = indexCount + 1;
                                }
                            }
                        }
                    }
                    indexBuilder.commit();
                    indexBuilders.add(indexBuilder);
                    long indexEnd=System.currentTimeMillis();
                    Log.BLOGGER.trace(Log.getTenantMarker(context),"Time taken to get ACLs from index host {} is: {}",host.getHostAlias(),(indexEnd-indexStart));
                    host.getOutputCountsWriter().write("ACL(access.pass counts) = " +indexCount+" ; "+dbCount+"\n");
                } else {
                    throw new MatrixException("CV Query did not return any acls: " + queryString.toString());
                }
            }
            // The comparison runs once, after every host's cache is built, with the same arguments
            // as the other ACL checks.
            CompareHelper.commitAndCompareDBs(validateCVHosts, dbBuilder,indexBuilders,tenant,ValidateConstants.RepairIds.CONST_ACL_REPAIR_IDS.getValue(),ValidateConstants.RepairIds.CONST_ACL_DELETE_IDS.getValue(),"acl", false);
        }
        catch (Exception e) {
            throw new MatrixException(e);
        } finally {
            // The flushes run after success, failure, and the early returns for the skip switch
            // and the empty database result alike.
            try {
                for (ValidateCVHost host : validateCVHosts) {
                    host.getValidateIdsFileManager().get(ValidateConstants.RepairIds.CONST_ACL_REPAIR_IDS.getValue()).flush();
                    host.getValidateIdsFileManager().get(ValidateConstants.RepairIds.CONST_ACL_DELETE_IDS.getValue()).flush();
                    host.getOutputCountsWriter().flush();
                }
            } catch (IOException e) {
                throw new MatrixException(e);
            }
            try {
                for (ValidateCVHost host : validateCVHosts) {
                    host.getOutputObjectsWriter().flush();
                }
            } catch (IOException e) {
                throw new MatrixException(e);
            }
        }
    }
}
