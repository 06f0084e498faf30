/* Stand-in for the client of the indexing push API: adds and deletes the documents that the search servers' stand-in serves (the file named by searchapi.data, under the client's host:port). */
package com.exalead.papi.helper;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

public class PushClient {

	private final String hostPort;

	/**
	 * @param hostPort the search server whose documents change
	 */
	public PushClient(String hostPort) {
		this.hostPort = hostPort;
	}

	/** Deletes the documents of these URIs; an unknown URI changes nothing. */
	public void deleteDocuments(Collection<String> uris) throws IOException {
		change(uris, null);
	}

	/** Adds the documents, each in place of the one of its URI; a meta whose value is a collection has its values. */
	public void addDocuments(Collection<Document> documents) throws IOException {
		change(documents.stream().map(Document::getUri).toList(), documents);
	}

	private void change(Collection<String> uris, Collection<Document> added) throws IOException {
		String data = System.getProperty("searchapi.data");
		if (data == null) {
			throw new IOException("No search data: the system property searchapi.data is not set");
		}
		synchronized (PushClient.class) {
			ObjectMapper mapper = new ObjectMapper();
			ObjectNode root = (ObjectNode) mapper.readTree(new File(data));
			ArrayNode set = root.withArray(hostPort);
			for (Iterator<JsonNode> it = set.iterator(); it.hasNext();) {
				if (uris.contains(it.next().path("url").asText())) {
					it.remove();
				}
			}
			if (added != null) {
				for (Document document : added) {
					ObjectNode node = set.addObject().put("url", document.getUri());
					document.getMetaContainer().metas().forEach((name, meta) -> {
						if (meta.getValue() instanceof Collection) {
							ArrayNode values = node.putArray(name);
							((Collection<?>) meta.getValue()).forEach(v -> values.add(String.valueOf(v)));
						} else {
							node.put(name, String.valueOf(meta.getValue()));
						}
					});
				}
			}
			mapper.writerWithDefaultPrettyPrinter().writeValue(new File(data), root);
		}
	}
}
