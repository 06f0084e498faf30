/*
 * Finds records that are in the database but not in a search index, and index entries whose
 * records are gone, for each business object type or relationship type and each search host. A
 * first pass counts index entries per type on every host (SGI hosts through SgiHelper, the others
 * through an attribute dimension query), counts database objects per type, writes both counts and
 * keeps only the types whose counts differ on some host. For each kept type, the indexed ids of
 * the differing hosts are gathered into caches, and a paged database query submitted to the
 * executor streams physical ids into a database cache. When the query ends, its result handler
 * calls commitAndCompareDBs, which sorts both sides and merges them, writing missing ids and
 * deleted ids to per-host files. Type selection reads the per-host index counts that the first
 * pass stores in each ValidateCVHost, so counting has to run first.
 */
package com.lanvebex.search.index.validate.queries;

import com.lanvebex.search.index.validate.Utils;
import com.lanvebex.search.index.validate.ValidateCVHost;
import com.lanvebex.search.index.validate.ValidateConstants.RepairIds;
import com.lanvebex.search.index.validate.ValidateConstants.serverAlias;
import com.lanvebex.search.index.validate.ValidateIndex;
import com.lanvebex.search.index.validate.cache.CacheBuilder;
import com.lanvebex.search.index.validate.cache.CacheReaderIterator;
import com.lanvebex.search.index.validate.cache.ICacheWriter;
import com.calnera.search.AttributeDimension;
import com.calnera.search.Log;
import com.calnera.search.RecordCount;
import com.calnera.search.SearchRefinement;
import com.calnera.search.XLSearch;
import com.calnera.search.index.config.Config;
import com.calnera.search.index.config.DataModelConfig;
import com.calnera.search.index.config.IndexedVault;
import com.calnera.search.index.config.LatticeObjectIndexedType;
import com.calnera.search.index.config.LatticeType;
import com.calnera.search.index.impl.IndexingUtils;
import com.calnera.search.index.query.BusinessObjectQueryTask;
import com.calnera.search.index.query.IResultHandler;
import com.calnera.search.index.query.RelationshipQueryTask;

import java.io.BufferedReader;
import java.io.FileReader;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.db.Query;
import matrix.db.RelationshipQuery;
import matrix.db.RelationshipWithSelectList;
import matrix.util.MatrixException;

public class CompareHelper {

	/**
	 * Only the physical id is selected from the database; both result handlers read that same key
	 * back from each row, and every query task shares this read-only list.
	 */
	private static final List<String> SELECT_STMTS;
	static {
		List<String> vSelectStmts = new ArrayList<>();
		vSelectStmts.add("physicalid");
		SELECT_STMTS = Collections.unmodifiableList(vSelectStmts);
	}
	
	/**
	 * Validates the data of DB against the index.
	 * 
	 * @param context
	 * @param config
	 * @param listSearchServer
	 * @param isBO
	 * @param executor
	 * @return List of futures to get the count of objects of each type after
	 *         futures are executed.
	 * @throws Exception
	 */
	public static List<Future<Long>> validateDBObjectsMissingInIndex(Context context, Config config, List<ValidateCVHost> listSearchServer, boolean isBO,
			ExecutorService executor) throws Exception {

		List<Future<Long>> futures = new ArrayList<Future<Long>>();

		List<TypeInfo> typesToValidate = new ArrayList<TypeInfo>();
		// In single type or single relationship mode the full count pass still runs over all
		// types. The pattern is then compared with equals, not matched as a wildcard, and a type
		// whose counts agree on every host is not in the list, so no future is returned for it.
		Boolean isSingleTypeProcessing = ValidateIndex.isSingleType() || ValidateIndex.isSingleRel();
		
		if(isSingleTypeProcessing) {
			for(TypeInfo typeInfo : computeTypesToValidate(context, config, listSearchServer, isBO)) {
				if(typeInfo.typeName.equals(isBO ? ValidateIndex.getTypePattern() : ValidateIndex.getRelPattern())) {
					typesToValidate.add(typeInfo);
				}
			}
		} else {
			typesToValidate = computeTypesToValidate(context, config, listSearchServer, isBO);
		}
		
		// One future per type; the index caches for a type are built on this thread before its
		// query is submitted, so this loop blocks while each host's index is read.
		for (TypeInfo typeInfo : typesToValidate) {
			String currentType = typeInfo.typeName;
			List<ValidateCVHost> applicableHosts = typeInfo.applicableHosts;
			Log.BLOGGER.info(Log.getTenantMarker(context), "Processing {} type: {}", (isBO) ? "BO" : "RO",
							currentType);
			// Only the hosts whose count for the type differs are passed on, so the index caches
			// and the merge cover just those hosts; the map name chooses how the database where
			// expression is built.
			futures.add(extractDataFromIndexAndDB(context, config, typeInfo.applicableHosts, typeInfo.typeName, typeInfo.mapName,isBO, executor));
		}
		return futures;
	}

	/**
	 * This method will construct CacheBuilder collection from types of lattice,
	 * one per host: SGI hosts are read from the SGI index, the others from the
	 * SXI index.
	 * 
	 * @return CacheBuilder List.
	 * @throws Exception
	 * 
	 */
	private static List<CacheBuilder> buildIndexCaches(Context context, Config config, List<ValidateCVHost> listSearchServer, String admin,
			boolean isBO) throws Exception {
		// Caches are added in the same order as listSearchServer, and commitAndCompareDBs pairs
		// indexCaches.get(i) with listSearchServer.get(i), so this order has to be kept.
		List<CacheBuilder> indexCaches = new ArrayList<>();
		for (ValidateCVHost cvHost : listSearchServer) {
			// A host counts as SGI by a case-insensitive match of its alias; every other host is
			// read as SXI through its own connection and collab space server group, limited to the
			// vault pattern and the configured time interval.
			if(cvHost.getHostAlias().equalsIgnoreCase(serverAlias.SGI_POD.getValue())) {
				indexCaches.add(SgiHelper.getDataFromSgiIndex(context, ValidateIndex.getSgiValidateService(),
						admin, isBO));
			} else {
				indexCaches.add(SxiHelper.getDataFromSxiIndex(context, config,
						cvHost.getConnection(),
						cvHost.getCollabSpaceServerGroup(), admin, ValidateIndex.getVaultPattern(),
						ValidateIndex.TimeInterval.getDateMode(),
						ValidateIndex.TimeInterval.getNormalStartTime(),
						ValidateIndex.TimeInterval.getNormalEndTime(),isBO));
			}
		}
		return indexCaches;
	}

	/**
	 * Iterates through all objects of a Type(Rel/BO) present in the database and
	 * validates Index against database. Indexed objects are gathered per host into
	 * index caches and the database objects are gathered by a query task submitted
	 * to the executor, which compares both when it ends.
	 */
	private static Future<Long> extractDataFromIndexAndDB(Context context, Config config, List<ValidateCVHost> listSearchServer, String admin, String mapName,
			boolean isBO, ExecutorService executor) throws Exception {
		Log.BLOGGER.info(Log.getTenantMarker(context),"Processing in extractDataFromIndexAndDB from type: "+admin+" from "+mapName);
		List<CacheBuilder> indexCaches = buildIndexCaches(context, config, listSearchServer, admin, isBO);
		Path cacheDir = Utils.getCacheDir(context, "db-cache");
		// The database cache is shared with the result handler, which fills it page by page and
		// then compares it with every cache in indexCaches.
		CacheBuilder dbCache = new CacheBuilder(cacheDir.toFile());
		String whereExp = "";
		String vaults = ValidateIndex.getVaultPattern();
		// A vault pattern of "*" is replaced with the comma-joined names of the indexed vaults
		// computed from the config, and a trailing comma is stripped; vaults A and B give "A,B".
		if ("*".equals(ValidateIndex.getVaultPattern())) {
			vaults = Stream.of(IndexingUtils.computeIndexedVaults(context, config))
					.collect(Collectors.joining(","));
			vaults = vaults.replaceAll(",$","");
		}
		// Types from the SGI map are filtered only by the time interval. SXI and common types get
		// a where expression built from the type's lineage entry in the first indexed vault and
		// from the first host's collab space server group, so that one group applies to all hosts
		// in the list.
		if(mapName.equals("SGI")) {
			whereExp = ValidateIndex.TimeInterval.buildDBSearchRefinements(ValidateIndex.TimeInterval.getDateMode(), ValidateIndex.TimeInterval.getNormalStartTime(),
					ValidateIndex.TimeInterval.getNormalEndTime());
		} else {
			IndexedVault[] indexedVaults = config.getDataModelConfig().indexedVaults();
			if (isBO) {
				LatticeObjectIndexedType lineage = DataModelConfig.validateTypesInLineage(context, indexedVaults[0], admin)[0];
				whereExp = SxiHelper.generateWhereExpressionBO(admin, lineage, true, listSearchServer.get(0).getCollabSpaceServerGroup(),
						ValidateIndex.TimeInterval.getDateMode(), ValidateIndex.TimeInterval.getNormalStartTime(),ValidateIndex.TimeInterval.getNormalEndTime());

			} else {
				LatticeObjectIndexedType relVendor = DataModelConfig.validateRelsInLineage(context, indexedVaults[0], admin)[0];
				whereExp = SxiHelper.generateWhereExpressionREL(vaults, admin, relVendor, false, listSearchServer.get(0).getCollabSpaceServerGroup(),
						ValidateIndex.TimeInterval.getDateMode(), ValidateIndex.TimeInterval.getNormalStartTime(),
						ValidateIndex.TimeInterval.getNormalEndTime());
			}
		}
		try {
			// The query runs in a frame context taken from the caller's context, and
			// MX_MIB_SCOPE_ALL is set on that frame context only when MIB is active.
			Context frameContext = context.getFrameContext(ValidateIndex.class.getSimpleName());
			if (config.isMIBActive(context)) {
				frameContext.setCustomData("MX_MIB_SCOPE_ALL", "true");
			}
			if (isBO) {
				Query query = new Query();
				query.setVaultPattern(vaults);
				query.setBusinessObjectType(admin);
				// Subtypes are not expanded, so the database cache holds only objects of exactly
				// this type.
				query.setExpandType(false);
				// A null or empty where expression leaves the query filtered only by type and
				// vault.
				if(null != whereExp && (!whereExp.isEmpty())) {
					query.setWhereExpression(whereExp);
				}
				final BusinessObjectQueryTask.Builder vQueryTaskBuilder = new BusinessObjectQueryTask.Builder(frameContext, query);
				vQueryTaskBuilder.withResultHandler(new ValidateBOIDQueryResultHandler(context, dbCache, indexCaches, listSearchServer, admin, config));
				vQueryTaskBuilder.withSelectStmts(SELECT_STMTS);
				// The crawler's page size sets how many rows each onNewResultPage call receives.
				vQueryTaskBuilder.withPageSize(config.getCrawlerConfig().getPageSize());
				// submit returns immediately with the task's future; the comparison itself is done
				// by the handler's onEnd, not here.
				return executor.submit(vQueryTaskBuilder.build());
			} else {
				RelationshipQuery vQuery = new RelationshipQuery();
				vQuery.setRelationshipType(admin);
				vQuery.setVaultPattern(vaults);
				if(null != whereExp && (!whereExp.isEmpty())) {
					vQuery.setWhereExpression(whereExp);
				}
				final RelationshipQueryTask.Builder vQueryTaskBuilder = new RelationshipQueryTask.Builder(frameContext, vQuery);
				vQueryTaskBuilder.withResultHandler(new ValidateRelIDQueryResultHandler(context, dbCache, indexCaches, listSearchServer, admin, config));
				vQueryTaskBuilder.withSelectStmts(SELECT_STMTS);
				vQueryTaskBuilder.withPageSize(config.getCrawlerConfig().getPageSize());
				return executor.submit(vQueryTaskBuilder.build());
			}

		} catch (Exception e) {
			throw new MatrixException(e);
		}
	}

	/**
	 * This method is resposnsible for
	 * <ol>
	 * <li>Processing taxonomy data from index and building count map.</li>
	 * <li>Validating count map against database.</li>
	 * </ol>
	 * 
	 * @param context
	 * @param config
	 * @param listSearchServer
	 * @param isBO
	 * @return List of Types(Admin) whose counts differ on some hosts.
	 */
	private static List<TypeInfo> computeTypesToValidate(Context context, Config config, List<ValidateCVHost> listSearchServer, boolean isBO) throws Exception {
		// Database counts are grouped into three maps: SGI for types counted for SGI hosts, SXI
		// for types listed as SXI-only, and COMMON for the rest. A count already in COMMON, or for
		// SXI hosts in SXI, is reused instead of queried again.
		Map<String, Map<String, Integer>> allTypesCountMap = new HashMap<String, Map<String, Integer>>();
		
		Map<String, Integer> sxiTypesCountMap = new HashMap<String, Integer>();
		Map<String, Integer> commonTypesCountMap = new HashMap<String, Integer>();
		
		allTypesCountMap.put("SXI", sxiTypesCountMap);
		allTypesCountMap.put("COMMON", commonTypesCountMap);
		
		// Host order matters: a type counted by an SXI host earlier in the list is already in
		// COMMON when the SGI host is reached, so it is compared on all hosts; if the SGI host
		// comes first, each type it finds goes into the SGI map.
		for (ValidateCVHost cvHost : listSearchServer) {
			Map<String, Integer> indexCountsForComparison = new HashMap<String, Integer>();
			Map<String, Integer> typeIndexCountmap = cvHost.typeIndexCountmap;
			if (isBO) {
				// Each host's counts file gets this header once per call, and each later line has
				// the form "type = index count ; database count".
				cvHost.getOutputCountsWriter().write("BUSINESSOBJECT_TYPE" + " = " + "INDEX_COUNT" + " ; " + "MQL_COUNT"
								+ "\n");
			} else {
				cvHost.getOutputCountsWriter().write("CONNECTION_TYPE" + " = " + "INDEX_COUNT" + " ; " + "MQL_COUNT"  + "\n");
			}
			if(cvHost.getHostAlias().equalsIgnoreCase(serverAlias.SGI_POD.getValue())) {
				Map<String, Integer> sgiSpecificTypes = new HashMap<String, Integer>();
				allTypesCountMap.put("SGI", sgiSpecificTypes);
				List<String> typesListFromDB = SgiHelper.getCompleteAdminTypeListFromDB(context, isBO);
				List<String> typesListFromSgiIndex = SgiHelper.getTypeListFromSgiIndex(ValidateIndex.getSgiValidateService(), isBO);
	
				// Only the sizes of the two type lists are compared; when they differ the log
				// names the types each side has that the other lacks.
				if(typesListFromSgiIndex.size() != typesListFromDB.size()) {
					Log.OLOGGER.error(Log.getTenantMarker(context),
							"Gap in Admin {} types present in DB and SGI. DB types Count {}; SGI Index types count {}; Actual types present in DB not in index are {} and vice versa {}",
							(isBO) ? "BUS" : "REL", typesListFromDB.size(),
							typesListFromSgiIndex.size(),
							typesListFromDB.stream().filter(s -> !typesListFromSgiIndex.contains(s)).collect(Collectors.toList()),
							typesListFromSgiIndex.stream().filter(s -> !typesListFromDB.contains(s)).collect(Collectors.toList()));
				}
	
				Map<String, Integer> sgiDataCounts = SgiHelper.getCountsOfDataInSgiIndex(context, ValidateIndex.getSgiValidateService(), isBO);
					
				// Types come from the database list, so a type that exists only in the SGI index
				// gets no count line here.
				for (String sgiType : typesListFromDB) {
					Integer dbCount = 0;
					Integer indexCount = 0;
					// A type already counted for the SXI hosts reuses that database count and is
					// not put in the SGI map, so it is later compared through COMMON against every
					// host.
					if (commonTypesCountMap.containsKey(sgiType)) {
						dbCount = commonTypesCountMap.get(sgiType);
						indexCount = sgiDataCounts.getOrDefault(sgiType, 0);
						cvHost.typeIndexCountmap.put(sgiType, indexCount);
					} else if(typesListFromSgiIndex.contains(sgiType)) {
						dbCount = SgiHelper.getTypeCountFromDBForSgi(context, sgiType, isBO);
						sgiSpecificTypes.put(sgiType, dbCount);
						indexCount = sgiDataCounts.getOrDefault(sgiType, 0);
						cvHost.typeIndexCountmap.put(sgiType, indexCount);
					} else {
						// A type in the database but absent from the SGI index gets a note line
						// instead of counts and is left out of the total and of later validation.
						cvHost.getOutputCountsWriter().write(sgiType
							+ " = " + "Admin Type not present in Index ; Not Computed"
							+ "\n");
							Log.OLOGGER.error(Log.getTenantMarker(context),"Admin Type: {} not found in SGI and needs to be added!", sgiType);
						continue;
					}
					
					// Types with zero on both sides are not written; otherwise the absolute
					// difference is stored, e.g. index 7 and database 10 store 3.
					if (indexCount != 0 || dbCount != 0) {
						cvHost.getOutputCountsWriter().write(sgiType
								+ " = " + indexCount + " ; " + dbCount
								+ "\n");
							indexCountsForComparison.put(sgiType, Math.abs(dbCount - indexCount));
					}
	
					if (Log.BLOGGER.isDebugEnabled()) {
						Log.BLOGGER.debug(
								Log.getTenantMarker(
										context),
								"Type: {} = Index Count: {} ; MQL Count: {}",
								sgiType,indexCount,dbCount);
					}
				}
			} else {
				// SXI hosts are counted by asking the host for the attribute dimension TYPE_TAG
				// for business objects or TYPE for relationships; the record counts of the first
				// returned dimension give one index count per type value.
				XLSearch search = new XLSearch(context, Arrays.asList(cvHost.getConnection()), 0);
				search.validate();
				SearchRefinement[] refinements = SxiHelper.buildSXISearchRefinementsForTaxonomyCounts(context, cvHost, isBO).toArray(new SearchRefinement[0]);
				String taxName = isBO ? "TYPE_TAG" :
																"TYPE";
				// this method is to get taxonomy map in search index 
				AttributeDimension[] attributeDimensions = search.getAttributeDimensions(context, refinements, null,
						new String[] { taxName }, true);
				// When no dimension comes back, this host adds no counts and its total is 0; types
				// with database objects but no record count here get no database count from this
				// host.
				if (attributeDimensions != null && attributeDimensions.length > 0) {
					for (RecordCount record : attributeDimensions[0].getRecordCount()) {
						int indexCount = record.getCount();
						int dbCount = 0;
						// The unescaped value is the key for all maps, and the index count is
						// stored on the host for the later selection step.
						String type = IndexingUtils.unEscapeSlash(record.getValue());
						typeIndexCountmap.put(type, indexCount); 
						// A type sits in only one of SXI or COMMON, so adding both lookups with a
						// default of 0 yields its stored count; this line is written even when
						// both counts are 0.
						if (sxiTypesCountMap.containsKey(type) || commonTypesCountMap.containsKey(type)) {
							dbCount = sxiTypesCountMap.getOrDefault(type, 0) + commonTypesCountMap.getOrDefault(type, 0);
							cvHost.getOutputCountsWriter().write(type
									+ " = " + indexCount + " ; " + dbCount
									+ "\n");
							indexCountsForComparison.put(type, Math.abs(dbCount - indexCount));
						} else {
							// First time this type is seen: the database count uses this host's
							// collab space server group, and later hosts reuse that count.
							dbCount = SxiHelper.getObjectCountPerTypeFromDB(context, config,
									cvHost.getCollabSpaceServerGroup(), type, ValidateIndex.getVaultPattern(),
									ValidateIndex.TimeInterval.getDateMode(), ValidateIndex.TimeInterval.getNormalStartTime(),
									ValidateIndex.TimeInterval.getNormalEndTime(), isBO);
							// SXI-only types are later compared only against non-SGI hosts; all
							// others go into COMMON and are compared against every host, SGI ones
							// included.
							if(ValidateIndex.getSxiOnlyTypes().contains(type)) {
								sxiTypesCountMap.put(type, dbCount);
							} else {
								commonTypesCountMap.put(type, dbCount);
							}
							
							if (indexCount != 0 || dbCount != 0) {
								cvHost.getOutputCountsWriter().write(type
										+ " = " + indexCount + " ; " + dbCount
										+ "\n");
									indexCountsForComparison.put(type, Math.abs(dbCount - indexCount));
							}
						}
					}
				}
			}
			// The total is the sum of this host's absolute differences, e.g. differences 3 and 2
			// give 5; types skipped or zero on both sides add nothing.
			cvHost.getOutputCountsWriter().write("Total corrections needed on " + ((isBO) ? (LatticeType.BUSINESSOBJECT.toString()) : "CONNECTION") + " data: " + indexCountsForComparison.values().stream()
					.mapToInt(Integer::intValue).sum() + "\n");
		}

		List<TypeInfo> computeTypesToValidate = computeTypesToValidate(allTypesCountMap, listSearchServer);
		return computeTypesToValidate;
	}
	
	/**
	 * One type chosen for comparison: its name, the count map it came from (SGI, SXI or COMMON),
	 * which steers the database where expression, and the hosts whose index count differs from the
	 * database count.
	 */
	static class TypeInfo {
		String typeName;
		String mapName;
		List<ValidateCVHost> applicableHosts;
		public TypeInfo(String typeName, String mapName, List<ValidateCVHost> applicableHosts) {
			this.typeName = typeName;
			this.mapName = mapName;
			this.applicableHosts = applicableHosts;
		}
	}
	
	/**
	 * Compares each type's database count with each given host's stored index count, a missing
	 * entry counting as 0, and keeps the type with only the hosts that differ. A database count of
	 * 12 with hosts at 12 and 10 keeps the type with the second host only; if all hosts match, the
	 * type is dropped.
	 */
	private static List<TypeInfo> collectTypesThatNeedsValidation(String mapName, Map<String, Integer> compareMap, List<ValidateCVHost> listSearchServer){
		List<TypeInfo> typesWithVariance = new ArrayList<TypeInfo>();
		for(String type: compareMap.keySet()) {
			Integer compareCount = compareMap.get(type);
			List<ValidateCVHost> variableHosts = new ArrayList<ValidateCVHost>();
			for(ValidateCVHost activeHost : listSearchServer) {
				Integer hostCount = 0;
				if(activeHost.typeIndexCountmap.containsKey(type)) {
					hostCount = activeHost.typeIndexCountmap.get(type);
				}
				// Both sides are Integer objects, so equals compares values rather than
				// references.
				if(!compareCount.equals(hostCount)) {
					variableHosts.add(activeHost);
				}
			}
			if(!variableHosts.isEmpty()) {
				typesWithVariance.add(new TypeInfo(type, mapName, variableHosts));
			}
		}
		
		return typesWithVariance;
	}
	
	/**
	 * Each count map is checked against its own hosts: SGI against hosts with the SGI alias, SXI
	 * against all other hosts, COMMON against every host. The map names come from a HashMap, so
	 * the order of the returned types is not fixed.
	 */
	private static List<TypeInfo> computeTypesToValidate(Map<String, Map<String, Integer>> allTypesCountMap, List<ValidateCVHost> listSearchServer) {
		List<TypeInfo> typesWithVariance = new ArrayList<TypeInfo>();
		for(String mapName : allTypesCountMap.keySet()) {
			if(mapName.equals("SGI")) {
				List<ValidateCVHost> sgiHosts = listSearchServer.stream().filter(p -> p.getHostAlias().equalsIgnoreCase(serverAlias.SGI_POD.getValue())).collect(Collectors.toList());
				typesWithVariance.addAll(collectTypesThatNeedsValidation(mapName, allTypesCountMap.get(mapName), sgiHosts));
			} else if(mapName.equals("SXI")) {
				List<ValidateCVHost> sxiHosts = listSearchServer.stream().filter(p -> !p.getHostAlias().equalsIgnoreCase(serverAlias.SGI_POD.getValue())).collect(Collectors.toList());
				typesWithVariance.addAll(collectTypesThatNeedsValidation(mapName, allTypesCountMap.get(mapName), sxiHosts));
			} else if(mapName.equals("COMMON")) {
				typesWithVariance.addAll(collectTypesThatNeedsValidation(mapName, allTypesCountMap.get(mapName), listSearchServer));
			}
		}
		
		return typesWithVariance;
	}
	
	/**
	 * Writes, per host, the database ids missing from that host's index and the index ids no
	 * longer in the database, by merging sorted streams of both sides. Being synchronized on the
	 * class, comparisons from concurrently running query tasks never interleave their writes to
	 * the shared per-host writers and id files. indexCaches and listSearchServer must match in
	 * length and order.
	 */
	public static synchronized void commitAndCompareDBs(List<ValidateCVHost> listSearchServer, CacheBuilder dbCache, 
			List<CacheBuilder> indexCaches, String tenantAlias, String missingIdsFileName, String deletedIdsFileName, String adminName, boolean isBO) throws Exception {
		long t1 = System.currentTimeMillis();
		// The database cache is committed once, before any host is compared; each host then gets
		// its own sorted read of it.
		dbCache.commit();
		// Headers are written once per host and run: the isFirstType and isFirstRel flags are
		// cleared after the first business object or relationship type, and each type name
		// precedes its ids. ACL runs write their own header every time and no type name.
		for (ValidateCVHost cvHost : listSearchServer) {
			if ("acl".equals(adminName)) {
				cvHost.getOutputObjectsWriter().write("ACCESSLISTS: "
						+ "\n");
			} else {
				if (isBO) {
					if (cvHost.isFirstType()) {
						cvHost.getOutputObjectsWriter().write("BUSINESSOBJECT TYPES:"
								+ "\n");
						cvHost.setFirstType(false);
					}
				} else {
					if (cvHost.isFirstRel()) {
						cvHost.getOutputObjectsWriter().write("RELATIONSHIP TYPES: " + "\n");
						cvHost.setFirstRel(false);
					}
				}
			}
			if (!"acl".equals(adminName))
				cvHost.getOutputObjectsWriter().write(adminName
						+ "\n");
		}
		// Each pass merges one host's index ids with the database ids; both iterators come from
		// sort(), so ids are in ascending order and a single forward pass finds every difference.
		for (int index=0;index< indexCaches.size();index++) {
			CacheBuilder indexCache = indexCaches.get(index);
			indexCache.commit();
			CacheReaderIterator indexCacheIterator = new CacheReaderIterator(indexCache.sort());
			// dbCache.sort() is called again for each host, so every host walks the database ids
			// from the start.
			CacheReaderIterator dbCacheIterator = new CacheReaderIterator(dbCache.sort());
			String pendingIndexObjId = null;
			String pendingIndexObjId4ACL = null;
			String dbObjId = null;
			String dbObjId4ACL = null;
			ValidateCVHost cvHost;
			cvHost = listSearchServer.get(index);
			while (dbCacheIterator.hasNext()) {
				dbObjId = dbCacheIterator.next();
				// For ACL runs the id written to the repair and delete files is cut from the last
				// space of the entry up to the first occurrence of the tenant alias; the objects
				// report still gets the whole entry.
				if ("acl".equals(adminName))
				{
					dbObjId4ACL = dbObjId.substring(dbObjId.lastIndexOf(" "));
					dbObjId4ACL = dbObjId4ACL.substring(0, dbObjId4ACL.indexOf(tenantAlias));
				}
				// An index id left from the previous step is compared first. With database ids a,
				// c and index ids b, c, d: a pulls b and is reported missing while b stays
				// pending; c sorts after b, so b is reported deleted; c is then pulled and
				// matches; after the loop d is reported deleted.
				if (pendingIndexObjId != null)
				{
					int cmp = dbObjId.compareTo(pendingIndexObjId);
					// A smaller database id cannot appear later in the sorted index, so it is
					// missing, and the same pending index id waits for the next database id.
					if (cmp < 0)
					{
						cvHost.getValidateIdsFileManager().get(missingIdsFileName)
								.addIdToFile(null != dbObjId4ACL && !dbObjId4ACL.isEmpty() ? dbObjId4ACL : dbObjId);
						cvHost.getOutputObjectsWriter().write(dbObjId);
						cvHost.getOutputObjectsWriter().write(" is missing from index\n");
						continue;
					} else if (cmp == 0)
					{
						pendingIndexObjId = null;
						continue;
					}
					else
					{
						// A larger database id means the pending index id has no database match,
						// so it is recorded as deleted and the next index id is pulled below.
						cvHost.getValidateIdsFileManager().get(deletedIdsFileName)
								.addIdToFile(null != pendingIndexObjId4ACL && !pendingIndexObjId4ACL.isEmpty() ? pendingIndexObjId4ACL : pendingIndexObjId);
						cvHost.getOutputObjectsWriter().write(pendingIndexObjId);
						cvHost.getOutputObjectsWriter().write(" was deleted from "
								+ "database\n");
						pendingIndexObjId = null;
					}
				}
				if (indexCacheIterator.hasNext())
				{
					// Index ids are pulled until one equals or sorts after the current DB id.
					// Every id passed on the way exists only in the index, and when they run
					// out before that, the DB id is missing from the index.
					while (pendingIndexObjId == null && indexCacheIterator.hasNext())
					{
						pendingIndexObjId = indexCacheIterator.next();
						if ("acl".equals(adminName))					
						{
							pendingIndexObjId4ACL = pendingIndexObjId.substring(pendingIndexObjId.lastIndexOf(" "));
							pendingIndexObjId4ACL = pendingIndexObjId4ACL.substring(0, pendingIndexObjId4ACL.indexOf(tenantAlias));
						}
						int cmp = dbObjId.compareTo(pendingIndexObjId);
						if (cmp < 0)
						{
							cvHost.getValidateIdsFileManager().get(missingIdsFileName)
									.addIdToFile(null != dbObjId4ACL && !dbObjId4ACL.isEmpty() ? dbObjId4ACL : dbObjId);
							cvHost.getOutputObjectsWriter().write(dbObjId);
							cvHost.getOutputObjectsWriter().write(" is missing from index\n");
						} else if (cmp == 0)
						{
							// they are equal, so we are done with this one
							pendingIndexObjId = null;
							break;
						}
						else
						{
							cvHost.getValidateIdsFileManager().get(deletedIdsFileName)
									.addIdToFile(null != pendingIndexObjId4ACL && !pendingIndexObjId4ACL.isEmpty() ? pendingIndexObjId4ACL : pendingIndexObjId);
							cvHost.getOutputObjectsWriter().write(pendingIndexObjId);
							cvHost.getOutputObjectsWriter().write(" was deleted from database\n");
							pendingIndexObjId = null;
							// If that deleted id was the last index id, the current database id
							// has nothing left to match and is reported missing here before the
							// loop ends.
							if (!indexCacheIterator.hasNext())
							{
								cvHost.getValidateIdsFileManager().get(missingIdsFileName)
										.addIdToFile(null != dbObjId4ACL && !dbObjId4ACL.isEmpty() ? dbObjId4ACL : dbObjId);
								cvHost.getOutputObjectsWriter().write(dbObjId);
								cvHost.getOutputObjectsWriter().write(" is missing from index\n");
							}
						}
					}
				} else if (!indexCacheIterator.hasNext())
				{
					// The index ran out before this database id, so it is missing from the index.
					cvHost.getValidateIdsFileManager().get(missingIdsFileName)
							.addIdToFile(null != dbObjId4ACL && !dbObjId4ACL.isEmpty() ? dbObjId4ACL : dbObjId);
					cvHost.getOutputObjectsWriter().write(dbObjId);
					cvHost.getOutputObjectsWriter().write(" is missing from index\n");
				}
			}
			// An index id still pending after the last database id has no match, so it was deleted
			// from the database.
			if (pendingIndexObjId != null)
			{
				cvHost.getValidateIdsFileManager().get(deletedIdsFileName)
						.addIdToFile(null != pendingIndexObjId4ACL && !pendingIndexObjId4ACL.isEmpty() ? pendingIndexObjId4ACL : pendingIndexObjId);
				cvHost.getOutputObjectsWriter().write(pendingIndexObjId);
				cvHost.getOutputObjectsWriter().write(" was deleted from database\n");
			}
			// Index ids not yet read all sort after the last database id and are reported as
			// deleted.
			while (indexCacheIterator.hasNext())
			{
				String deletedId = indexCacheIterator.next();
				if ("acl".equals(adminName))					
				{
					// For other admin names this variable stays null, so the full id goes to the
					// delete file.
					pendingIndexObjId4ACL = deletedId.substring(deletedId.lastIndexOf(" "));
					pendingIndexObjId4ACL = pendingIndexObjId4ACL.substring(0, pendingIndexObjId4ACL.indexOf(tenantAlias));
				}
				cvHost.getValidateIdsFileManager().get(deletedIdsFileName)
						.addIdToFile(null != pendingIndexObjId4ACL && !pendingIndexObjId4ACL.isEmpty() ? pendingIndexObjId4ACL : deletedId);
				cvHost.getOutputObjectsWriter().write(deletedId);
				cvHost.getOutputObjectsWriter().write(" was deleted from database\n");
			}
			// Flushing per host completes this host's report and id files before the next host is
			// merged; the index cache is cleared now, the database cache only after all hosts.
			cvHost.getOutputObjectsWriter().flush();
			cvHost.getValidateIdsFileManager().get(missingIdsFileName).flush();
			cvHost.getValidateIdsFileManager().get(deletedIdsFileName).flush();
			indexCache.clear();
		}
		dbCache.clear();
		Log.BLOGGER.info(Log.getTenantMarker(tenantAlias),"time to compare {} : " + (System.currentTimeMillis() - t1), adminName);
	}

	/**
	 * {@link IResultHandler} for BO Query.
	 */
	private static final class ValidateBOIDQueryResultHandler implements IResultHandler<BusinessObjectWithSelectList> {
		/**
		 * tenant is both the log marker and the alias used to cut ACL ids in the comparison.
		 */
		private String tenant;
		private ICacheWriter dbCacheWriter;
		final CacheBuilder dbCache;
		final List<CacheBuilder> indexCaches;
		final String typeName;
		private List<ValidateCVHost> listSearchServer;

		public ValidateBOIDQueryResultHandler(Context context, CacheBuilder dbCache, List<CacheBuilder> indexCaches, List<ValidateCVHost> listSearchServer,
				String typeName, Config config) {
			tenant = Config.getTenant(context);
			this.dbCache = dbCache;
			this.listSearchServer = listSearchServer;
			this.typeName = typeName;
			this.indexCaches = indexCaches;
		}

		/**
		 * Receives a page of objects and writes them to the cache file.
		 */
		@Override
		public void onNewResultPage(Context context, BusinessObjectWithSelectList objectsList) throws Exception {
			// The writer is opened on the first page; if no page arrives, none is opened and onEnd
			// still runs the comparison.
			if (dbCacheWriter == null) {
				dbCacheWriter = dbCache.createWriter();
			}

			// An id that fails to be added is logged and skipped, so the rest of the page is still
			// cached, but that object then looks absent from the database in the comparison.
			objectsList.forEach(vTypeObj -> {
				String id = vTypeObj.getSelectData("physicalid");
				try {
					dbCacheWriter.add(id);
				} catch (Exception e) {
					Log.BLOGGER.error(Log.getTenantMarker(tenant),"Error during validate searchindex of business objects: ", e);
				}
			});
		}

		/**
		 * Upon completion commits the caches and compares them for BO query
		 */
		@Override
		public void onEnd(long vQueryDuration) throws Exception {
			// Uses the business object repair and delete file names and isBO true, so the ids are
			// listed under the business object section.
			Log.BLOGGER.info(Log.getTenantMarker(tenant),"Comparison of type {} Started", typeName);
			commitAndCompareDBs(listSearchServer, dbCache, indexCaches, tenant,
					RepairIds.CONST_BO_REPAIR_IDS.getValue(),RepairIds.CONST_BO_DELETE_IDS.getValue(),typeName, true);
			Log.BLOGGER.info(Log.getTenantMarker(tenant),"Comparison of type {} Ended", typeName);
		}
	}

	/**
	 * {@link IResultHandler} for RO Query.
	 */
	private static final class ValidateRelIDQueryResultHandler
			implements IResultHandler<RelationshipWithSelectList> {
		/**
		 * Same fields and roles as the business object handler; only the row type, the error log
		 * and the relationship repair and delete file names differ.
		 */
		private String tenant;
		private ICacheWriter dbCacheWriter;
		final CacheBuilder dbCache;
		final List<CacheBuilder> indexCaches;
		final String typeName;
		private List<ValidateCVHost> listSearchServer;

		public ValidateRelIDQueryResultHandler(Context context, CacheBuilder dbCache, List<CacheBuilder> indexCaches,
				List<ValidateCVHost> listSearchServer, String typeName, Config config) {
			tenant = Config.getTenant(context);
			this.dbCache = dbCache;
			this.listSearchServer = listSearchServer;
			this.typeName = typeName;
			this.indexCaches = indexCaches;
		}

		/**
		 * Receives a page of objects and writes them to the cache file.
		 */
		@Override
		public void onNewResultPage(Context context, RelationshipWithSelectList objectsList) throws Exception {
			// Opened on the first page, as in the business object handler.
			if (dbCacheWriter == null) {
				dbCacheWriter = dbCache.createWriter();
			}
			objectsList.forEach(type -> {
				String id = type.getSelectData("physicalid");
				try {
					dbCacheWriter.add(id);

				} catch (Exception e) {
					Log.OLOGGER.error(Log.getTenantMarker(tenant),"Error during validate searchindex of {} businessobjects: {}",typeName, e);
				}
			});
		}
		/**
		 * Upon completion commits the caches and compares them for RO query
		 */
		@Override
		public void onEnd(long vQueryDuration) throws Exception {
			// Relationship ids go to the CO repair and delete files with isBO false, so they
			// appear under the relationship section header.
			Log.BLOGGER.info("Comparison of type {} Started", typeName);
			commitAndCompareDBs(listSearchServer, dbCache, indexCaches, tenant,
					RepairIds.CONST_CO_REPAIR_IDS.getValue(),
					RepairIds.CONST_CO_DELETE_IDS.getValue(), typeName, false);
			Log.BLOGGER.info(Log.getTenantMarker(tenant),"Comparison of type {} Ended", typeName);
		}
	}

	/**
	 * Manual entry point that runs only the merge on two id files: the first argument is the
	 * database id file, the second the index id file, compared for one SGI-aliased host as
	 * business objects named "test". Any argument count other than two throws
	 * IllegalArgumentException.
	 */
	public static void mxMain(Context context, String[] args)
			throws Exception {

		System.out.println("Testing Comparison Logic");
		String hostAlias = "";
		String collabSpace = "";
	
		ValidateCVHost cvHost = new ValidateCVHost(context,serverAlias.SGI_POD.getValue());
	    List<ValidateCVHost> listSearchServer = new ArrayList<>();
	    listSearchServer.add(cvHost);
        List<CacheBuilder> indexCaches = new ArrayList<>();
		if (args.length == 2) {
			String argsDir = args[0];
			String ids4BO = args[1];
			String typeName = "BusinessObject";
			String dirName = "";
			if (args.length == 3) {
				dirName = args[2];
			}

			// Each file line becomes one cache entry, so the files need one id per line; they need
			// not be sorted, as the comparison sorts both caches.
			CacheBuilder dbCache = convertFileToCacheBuilder(context, argsDir, true);
			indexCaches.add(convertFileToCacheBuilder(context, ids4BO, false));
			commitAndCompareDBs(listSearchServer, dbCache, indexCaches, hostAlias,
					RepairIds.CONST_BO_REPAIR_IDS.getValue(),RepairIds.CONST_BO_DELETE_IDS.getValue(), "test", true);
		} else {
			throw new IllegalArgumentException("Invalid number of arguments");
		}

	}

	/**
	 * Copies a text file into a new committed cache, one line per entry, in the db-cache or
	 * index-cache directory chosen by isDBCache. The reader is closed in finally even when reading
	 * fails, and commit runs only after the whole file was read.
	 */
	static CacheBuilder convertFileToCacheBuilder(Context context, String FileName, boolean isDBCache) throws Exception
	{
		BufferedReader buffReader  = null;
		Path cacheDir = null;
		if (isDBCache) {
			cacheDir = Utils.getCacheDir(context, "db-cache");
		}
		else {
			cacheDir = Utils.getCacheDir(context, "index-cache");
		}

		CacheBuilder cacheBuilder = new CacheBuilder(cacheDir.toFile());
		try {
			buffReader = new BufferedReader(new FileReader(FileName));
			ICacheWriter cacheWriter = cacheBuilder.createWriter();
		String line;
		while((line = buffReader.readLine()) != null)
		{
			cacheWriter.add(line);
		}

		}
		finally {
			if (buffReader != null) {
				buffReader.close();
			}
		}

		cacheBuilder.commit();
		return cacheBuilder;
	}
}
