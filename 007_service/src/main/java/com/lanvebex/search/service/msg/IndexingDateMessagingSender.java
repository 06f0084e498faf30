/*
 * Finds the newest indexing date for each tenant with a search-API query and publishes them as one
 * JSON text message on a JMS topic. doSend drives the flow: it skips unless the pod id has a
 * supported prefix, builds the search URL from the first crawler connection, fetches all matching
 * hits and keeps the largest date per tenant. It then formats that map and hands it to
 * sendIndexingDatesMap. Pod id, pod name and datacenter are read once, at class load, from a local
 * properties file.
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

import javax.annotation.Resource;
import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.Message;
import javax.jms.MessageProducer;
import javax.jms.Session;
import javax.jms.Topic;
import javax.naming.InitialContext;

import matrix.db.Context;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * IndexingDateMessagingSender class is responsible for sending a notification
 * message on the Message Bus with the list of Tenants and their latest
 * Indexing dates, as found by a search query.
 * 
 *
 */
public class IndexingDateMessagingSender {

	/**
	 * Declared before the properties field because static fields initialize in textual order, and
	 * readProperties logs through this logger.
	 */
	private final static Logger logger = LoggerFactory.getLogger(IndexingDateMessagingSender.class);
	private static final String QUERY_FOR_INTERNALDATE = "availability:internalDate AND mxobjecttype:\"eno:internal\" AND bovault:\"allvaultsacl\" AND NOT tenant:(*Adm* OR DSCloudID OR *Global*)";
	/**
	 * Loaded once at class initialization; if the file is missing, this stays empty and the values
	 * below come back null.
	 */
	private static final Properties properties = readProperties();

	// Product specific definition ...
	private final static String podId = properties.getProperty("pod_id");
	private final static String podName = properties.getProperty("service_def_name");
	private final static String datacenter = properties.getProperty("datacenter");

	@Resource(name = "MOMConnectionFactory")
	private ConnectionFactory connectionFactory;

	/**
	 * Computing the queue name by concat of datacenter.
	 * 
	 * @return String queueName
	 * @throws Exception
	 */
	private String queueName() throws Exception {
		String queueName = null;
		// The topic name embeds the datacenter, so datacenter dc1 gives
		// VirtualTopic.3dsinternal.EventPublishing.eventapp.dc1.publishEvent; a null or empty
		// value throws instead.
		if (datacenter != null && !datacenter.isEmpty()) {
			// construct correct queue name
			queueName = "VirtualTopic.3dsinternal.EventPublishing.eventapp." + datacenter + ".publishEvent";
		} else {
			throw new Exception("Couldnt compute queue name !");
		}
		return queueName;
	}

	/**
	 * Send the indexing date message using the MessageBroker.
	 * 
	 * @param indexingDates
	 * @throws Exception
	 */
	public void sendIndexingDatesMap(String indexingDates) throws Exception {
		InitialContext lookup = new InitialContext();
		ConnectionFactory factory;
		try {
			// The factory is looked up through JNDI on every call, and the naming context is
			// closed even when the lookup fails.
			factory = (ConnectionFactory) lookup.lookup("java:comp/env/MOMConnectionFactory");
		} finally {
			lookup.close();
		}

		// Connection and session are closed by try-with-resources, and closing the session also
		// closes its producer.
		try (Connection mqConnection = factory.createConnection()) {
			mqConnection.start();
			try (Session mqSession = mqConnection.createSession()) {
				Topic topic = mqSession.createTopic(queueName());
				MessageProducer producer = mqSession.createProducer(topic);
				// Persistent delivery asks the broker to keep the message across a restart; the
				// pod id travels as the string property id.
				producer.setDeliveryMode(javax.jms.DeliveryMode.PERSISTENT);
				Message mqMessage = mqSession.createTextMessage(indexingDates);
				mqMessage.setStringProperty("id", podId);
				producer.send(mqMessage);
			}
		}
	}

	private static Properties readProperties() {
		String propertyPath = "/etc/nuodbVMConfig.properties";
		Properties prop = new Properties();
		// A missing file and a read error are both only logged, so class loading does not fail
		// here.
		if (new File(propertyPath).exists()) {
			try (InputStream input = new FileInputStream(propertyPath)) {
				prop.load(input);
			} catch (IOException ex) {
				logger.error("Unable to load property file :(", ex);
			}
		} else {
			logger.error("Unable to load property file :(");
		}
		return prop;
	}

	private String formatMapForMsgbus(Map<String, String> indexingdates) {
		// An empty map yields an empty string, not an empty JSON array.
		String message = "";
		Set<String> tenants = indexingdates.keySet();
		if (tenants.size() > 0) {

			int loopcount = 0;
			// One tenant t1 at 170 gives
			// {"indexCompleted":[{"IndexingDate":"170","IndexSource":"<podName>","TenantID":"t1"}]}.
			message += "{\"indexCompleted\":[";
			for (String tenant : tenants) {
				loopcount++;
				logger.info("ProbeIndexingChecker indexingdates: {} tenant was indexed at {} ", tenant,
						indexingdates.get(tenant));
				message += "{\"IndexingDate\":\"";
				message += indexingdates.get(tenant);
				message += "\",\"IndexSource\":\"";
				message += podName;
				message += "\",\"TenantID\":\"";
				message += tenant;
				message += "\"}";
				// A comma follows every entry but the last: with two tenants, loopcount 1 adds a
				// comma and loopcount 2 does not.
				if (loopcount < tenants.size()) {
					message += ",";
				}

			}
			message += "]}";
		}
		return message;
	}

	private SearchClient getSearchClient(String urlStr) throws MalformedURLException {
		Properties props = new Properties();
		// A read may wait 60000 ms (one minute), while connecting gives up after 2000 ms.
		props.put("http.socket.timeout", "60000");
		props.put("http.connection.timeout", "2000");

		return SearchClientFactory.createSearchClient(urlStr, SearchAPIVersion.V6R2016X, props);

	}

	/**
	 * Returns "skipped" for a missing or unsupported pod id and a fixed string on success. Any
	 * exception raised inside the try, such as a non-numeric date, is wrapped in
	 * MatrixSearchServiceException.
	 */
	public String doSend(Context context) throws MatrixSearchServiceException {
		// sending is only performed for the supported products
		if (podId == null || podId.isEmpty()
				|| !(podId.startsWith("EV6MTNDB_") || podId.startsWith("EV6MT_") || podId.startsWith("3DMfgWorkOrder"))) {
			logger.info("Unsupported source, skipping.");
			return "skipped";
		}
		try {
			logger.info("### Called IndexingDateMessagingSender ###");

			Config cv5Config = Config.getInstance(context);
			CrawlerConfig crawlerConfig = cv5Config.getCrawlerConfig();
			// Only the first configured crawler connection supplies the host for the search API
			// URL.
			String url = "http://"
					+ ((com.calnera.search.index.config.Connection) crawlerConfig.getConnections().get(0))
							.getBaseUrl()
					+ "/search-api/search";

			logger.info("SAPI URL : " + url);

			try (SearchClient searchClient = getSearchClient(url)) {
				// The timestamp suffix makes the query name differ between calls.
				String queryName = getClass().getCanonicalName() + System.currentTimeMillis();
				SearchQuery searchQuery = new SearchQuery(queryName);

				searchQuery.setQuery(QUERY_FOR_INTERNALDATE);
				// all hits, not the first page only
				searchQuery.addParameter("hf", "-1");

				Long start = System.currentTimeMillis();
				SearchAnswer answer = searchClient.getResults(searchQuery);
				Long end = System.currentTimeMillis();
				logger.info("Cloudview query {} took {} ms", QUERY_FOR_INTERNALDATE, end - start);

				Map<String, String> result = new HashMap<String, String>();

				// keep the most recent indexing date per tenant
				for (Hit hit : (List<Hit>) (List) answer.getHits()) {
					String tenant = hit.getMeta("tenant").getStringValue();
					String idxDate = hit.getMeta("mxindexingdate").getStringValue();
					// Dates are compared as numbers, not strings; a non-numeric value throws and
					// is wrapped below.
					Long idxDateLong = Long.valueOf(idxDate);
					// Keeps the largest value per tenant: hits 100 then 200 for t1 leave 200, and
					// 200 then 100 also leave 200.
					if (result.get(tenant) != null) {
						Long mapTime = Long.valueOf(result.get(tenant));
						if (idxDateLong > mapTime) {
							result.put(tenant, idxDate);
						}
					} else {
						result.put(tenant, idxDate);
					}
				}
				String message = formatMapForMsgbus(result);
				// When the datacenter is missing, queueName() throws here, before sending, so
				// nothing is published.
				logger.info("Will send following message : {} to {}...", message, queueName());
				// Sending the message ...
				sendIndexingDatesMap(message);
			}
			logger.info("### IndexingDateMessagingSender done ! ###");

			return "thanks for playing";
		} catch (Exception e) {
			throw new MatrixSearchServiceException(e);
		}
	}
}
