/*
 * Finds the latest indexing date per tenant through a search API query and publishes the tenants
 * whose date changed as one JSON text message on a JMS topic. doSend drives the flow. It checks
 * the pod id, queries the crawler's search endpoint and folds the hits into a per-tenant map. It
 * then drops entries equal to the static previousIndexingDatesMap and passes the rest through
 * formatMapForMsgbus to sendIndexingDatesMap. The static map and counter are shared by every
 * instance and call.
 */
package com.lanvebex.search.service.msg;

import com.lanvebex.search.service.exception.MatrixSearchServiceException;
import com.exalead.searchapi.xmlv10.client.Hit;
import com.exalead.searchapi.xmlv10.client.SearchAPIVersion;
import com.exalead.searchapi.xmlv10.client.SearchAnswer;
import com.exalead.searchapi.xmlv10.client.SearchClient;
import com.exalead.searchapi.xmlv10.client.SearchClientFactory;
import com.exalead.searchapi.xmlv10.client.SearchQuery;
import com.calnera.search.index.config.Config;
import com.calnera.search.index.config.CrawlerConfig;

import jakarta.annotation.Resource;
import jakarta.jms.Connection;
import jakarta.jms.ConnectionFactory;
import jakarta.jms.Destination;
import jakarta.jms.Message;
import jakarta.jms.MessageProducer;
import jakarta.jms.Session;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.naming.InitialContext;

import matrix.db.Context;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IndexingDateMessagingSender {

    private static final Logger logger = LoggerFactory.getLogger(IndexingDateMessagingSender.class);

    /**
     * Matches internalDate-availability internal objects in the allvaultsacl vault, excluding
     * tenants matching *Adm*, DSCloudID or *Global*.
     */
    private static final String QUERY_FOR_INTERNALDATE = "availability:internalDate AND mxobjecttype:\"eno:internal\" AND bovault:\"allvaultsacl\" AND NOT tenant:(*Adm* OR DSCloudID OR *Global*)";

    /**
     * Static initializers run in textual order, so this must stay after logger (readProperties
     * logs) and before the three fields read from it.
     */
    private static final Properties properties = readProperties();

    /**
     * Null when the file is missing or lacks the key, which makes doSend skip.
     */
    private static final String podId = IndexingDateMessagingSender.properties.getProperty("pod_id");

    private static final String podName = IndexingDateMessagingSender.properties.getProperty("service_def_name");

    private static final String datacenter = IndexingDateMessagingSender.properties.getProperty("datacenter");

    /**
     * Last full tenant-to-date map seen by doSend, used to suppress resending unchanged dates.
     */
    public static Map<String, String> previousIndexingDatesMap = new HashMap<String, String>();

    public static int indexingCounter = 0;

    @Resource(name = "MOMConnectionFactory")
    private ConnectionFactory connectionFactory;
    
    /**
     * Builds the topic name from the datacenter property; a null or empty value throws, which
     * fails doSend before anything is sent.
     */
    private String queueName() throws Exception {
        String qName;
        if (datacenter != null && !datacenter.isEmpty()) {
            qName = "VirtualTopic.3dsinternal.EventPublishing.eventapp." + datacenter + ".publishEvent";
        } else {
            throw new Exception("Couldnt compute queue name !");
        }
        return qName;
    }

	public void sendIndexingDatesMap(String msgContent) throws Exception {
		// The context is closed in finally right after the lookup, whether the lookup succeeds or
		// throws.
		InitialContext initialContext = new InitialContext();
		ConnectionFactory connectionFactory;
		try {
			connectionFactory = (ConnectionFactory) initialContext.lookup("java:comp/env/MOMConnectionFactory");
		} finally {
			initialContext.close();
		}
        // Try-with-resources closes the session, then the connection, even when send throws.
        try (Connection connection = connectionFactory.createConnection()){
			connection.start();
            try (Session session = connection.createSession()) {
               	String msgTopicQueueName = this.queueName();
               	Destination queue = session.createTopic(msgTopicQueueName);
               	MessageProducer producer = session.createProducer(queue);
               	// 2 is the JMS persistent delivery mode.
               	producer.setDeliveryMode(2);

               	Message message = session.createTextMessage(msgContent);
               	// doSend only calls this after checking that podId is non-empty with a known
               	// prefix.
               	message.setStringProperty("id", podId);
				   producer.send(message);
			}
	    }
	}

    /**
     * Returns an empty Properties when the file is absent or unreadable, so every later
     * getProperty yields null.
     */
    private static Properties readProperties() {
        Properties properties;
        String propFileName = "/etc/nuodbVMConfig.properties";
        File configFile = new File(propFileName);
        if (configFile.exists()) {
            try (InputStream inputStream = new FileInputStream(propFileName);) {
                properties = new Properties();
                properties.load(inputStream);
            } catch (IOException e) {
                logger.error("Unable to load property file :(", e);
                return new Properties();
            }
        } else {
            logger.error("Unable to load property file :(");
            return new Properties();
        }
        return properties;
    }

    /**
     * Builds the JSON by string concatenation in key-set order. For {t1=123} and podName p it
     * yields {"indexCompleted":[{"IndexingDate":"123","IndexSource":"p","TenantID":"t1"}]}.
     */
    private String formatMapForMsgbus(Map<String, String> mapTenantInternalDate) {
        String resultFormattedMap = "";
        Set<String> keySet = mapTenantInternalDate.keySet();
        // An empty map yields an empty string; doSend does not pass an empty map here.
        if (keySet.size() > 0) {

            int i = 0; 
            resultFormattedMap += "{\"indexCompleted\":[";
            for (String key : keySet) {
                i++; // incrementing number of processed elements
                logger.info("ProbeIndexingChecker indexingdates: {} tenant was indexed at {} ", key, mapTenantInternalDate.get(key));
                resultFormattedMap += "{\"IndexingDate\":\"";
                resultFormattedMap += mapTenantInternalDate.get(key);
                resultFormattedMap += "\",\"IndexSource\":\"";
                resultFormattedMap += podName;
                resultFormattedMap += "\",\"TenantID\":\"";
                resultFormattedMap += key;
                resultFormattedMap += "\"}";
                // The counter puts a comma after every element but the last; with two keys only
                // the first gets one.
                if (i < keySet.size()) {
                    resultFormattedMap += ",";
                }
            }
            resultFormattedMap += "]}";
        }
        return resultFormattedMap;
    }

    private SearchClient getSearchClient(String apiUrl) throws MalformedURLException {
        SearchClient client = null;
        Properties params = new Properties();
        // Timeout after 1 minute
        params.put("http.socket.timeout", "60000");
        // Timeout connection if it takes more than 2 seconds to open
        params.put("http.connection.timeout", "2000");
        // Client is built for the V6R2016X API version with the timeouts above.
        client = SearchClientFactory.createSearchClient(apiUrl, SearchAPIVersion.V6R2016X, params);
        return client;
    }

    public String doSend(Context context) throws MatrixSearchServiceException {

        // Any other pod id, including a null one from a missing properties file, returns "skipped"
        // without querying.
        if (podId != null && !podId.isEmpty() &&
                 (podId.startsWith("EV6MTNDB_") || podId.startsWith("EV6MT_") || podId.startsWith("3DMfgWorkOrder"))) {
            try {
                logger.info("### Called IndexingDateMessagingSender ###");
               
                // Retrieving aci information
                Config config = Config.getInstance(context);
                CrawlerConfig crawlerCfg = config.getCrawlerConfig();
                String apiUrl = "http://" + crawlerCfg.getAcihost() + ":" + crawlerCfg.getAciport() + "/search-api/search";
                logger.info("SAPI URL : " + apiUrl);

                try(SearchClient client = getSearchClient(apiUrl)){
                    // Creating Query object
                    String id = this.getClass().getCanonicalName() + System.currentTimeMillis();
                    SearchQuery query = new SearchQuery(id);
                    query.setQuery(QUERY_FOR_INTERNALDATE);
                    // Only these metas are requested; the loop below reads tenant and
                    // mxindexingdate from each hit.
                    query.setParameter("use_logic_hit_metas", "bovault,tenant,mxindexingdate");
                    query.addParameter("hf", "-1");
                    // Getting results
                    Long begin;
                    Long end;
                    SearchAnswer ans;
                    begin = System.currentTimeMillis();
                    ans = client.getResults(query);
                    end = System.currentTimeMillis();
                    logger.info("Cloudview query {} took {} ms", QUERY_FOR_INTERNALDATE, end - begin);

                    // Processing Results
                    List<Hit> hits;
                    hits = ans.getHits();
                    Map<String, String> mapTenantInternalDate = new HashMap<String, String>();
                    for (Hit hit : hits) {
                        // get values
                        String tenant = hit.getMeta("tenant").getStringValue();
                        String indexingDate = hit.getMeta("mxindexingdate").getStringValue();
                        // store latest date per tenant
                        Long iDate = Long.valueOf(indexingDate);
                        if (mapTenantInternalDate.get(tenant) != null) {
                            Long iDateStored = Long.valueOf(mapTenantInternalDate.get(tenant));
                            if (iDate > iDateStored){
                                mapTenantInternalDate.put(tenant, indexingDate);
                            } 
                        } else {
                            mapTenantInternalDate.put(tenant, indexingDate);
                        }

                    }

                    // periodically reset old indexing dates
                    if (indexingCounter < 20) {
                        indexingCounter += 1;
                    } else { 
                        indexingCounter = 0;
                        previousIndexingDatesMap.clear();
                    }

                    // remove equal entries
                    Map<String, String> reducedMap = new HashMap<String, String>();
                    Set<String> keySet = mapTenantInternalDate.keySet();
                    if (keySet.size() > 0){
                        for (String tenant : keySet){
                            String indDate = mapTenantInternalDate.get(tenant);
                            // A tenant missing from the previous map defaults to "NA", which never
                            // equals a numeric date, so new tenants are always sent. With previous
                            // {t1=250} and current {t1=250, t2=90}, only t2 is kept.
                            if (!indDate.equals(previousIndexingDatesMap.getOrDefault(tenant,"NA"))){
                                // date differs from the previously sent one
                                reducedMap.put(tenant, indDate);
                            }
                        }
                    }

                    // formatting msg
                    if (!reducedMap.isEmpty()) {
                        String xmlMessageIndexingDates = formatMapForMsgbus(reducedMap);
                        // queueName is evaluated here for logging, so a missing datacenter throws
                        // before sending.
                        logger.info("Will send following message : {} to {}...", xmlMessageIndexingDates, queueName());
                        sendIndexingDatesMap(xmlMessageIndexingDates);
                    }

                    // The previous map takes the full current result, not just what was sent.
                    // Tenants absent from this query are forgotten. An exception in sending skips
                    // this, so the next call retries the same dates.
                    previousIndexingDatesMap.clear();
                    previousIndexingDatesMap.putAll(mapTenantInternalDate);
                }
                
                logger.info("### IndexingDateMessagingSender done ! ###");
                return "thanks for playing";

            } catch (Exception e) {
                // Every failure is wrapped: property, search, parsing and JMS errors alike.
                throw new MatrixSearchServiceException(e);
            }
        } else {
            logger.info("Unsupported source, skipping.");
            return "skipped";
        }
    }

}
