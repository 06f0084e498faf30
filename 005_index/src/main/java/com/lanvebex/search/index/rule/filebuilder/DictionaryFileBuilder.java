/*
 * Writes a map of keys to string sets as a plain text file, one line per key in the form
 * key:value1,value2. The constructor fixes the target location and turns a missing dictionary into
 * an empty one. buildDictionaryFile then does all the I/O and reports success as a boolean,
 * logging failures rather than throwing them.
 */
package com.lanvebex.search.index.rule.filebuilder;

import static com.calnera.search.Log.OLOGGER;

import com.calnera.search.Log;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collections;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class DictionaryFileBuilder {

	private final String dictionaryFileName;
	private final String dictionaryFilePath;
	private final Map<String, Set<String>> metaDictionary;

	public DictionaryFileBuilder(Map<String, Set<String>> dictionary, String dictionaryFileName,
			String dictionaryFilePath) {
		this.dictionaryFileName = Objects.requireNonNull(dictionaryFileName, "dictionaryFileName");
		this.dictionaryFilePath = Objects.requireNonNull(dictionaryFilePath, "dictionaryFilePath");

		// A null or empty map becomes an empty map, so buildDictionaryFile then returns false and
		// creates no file.
		if (dictionary != null && !dictionary.isEmpty())
			this.metaDictionary = dictionary;
		else
			this.metaDictionary = Collections.emptyMap();
	}

	public boolean buildDictionaryFile() {
		boolean isBuildSuccessful = false;

		if (!this.metaDictionary.isEmpty()) {

			Set<String> keys = this.metaDictionary.keySet();

			try (BufferedWriter writer = new BufferedWriter(
					new FileWriter(this.dictionaryFilePath + this.dictionaryFileName))) {

				for (String key : keys) {
					Set<String> cluster = this.metaDictionary.get(key);

					StringBuilder sb = new StringBuilder();
					boolean firstValue = true;

					// Joins the set with commas in its iteration order: key "a" with {"x","y"}
					// gives the line "a:x,y", and an empty set gives "a:".
					for (String id : cluster) {
						if (firstValue)
							firstValue = false;
						else {
							sb.append(",");
						}
						sb.append(id);
					}

					writer.write(key + ":" + sb.toString() + "\n");
				}

				try {
					writer.flush();
				} catch (IOException e) {
					OLOGGER.error(Log.getTenantMarker(), "Unable to flush dictionary data to '{}'",
							this.dictionaryFilePath + this.dictionaryFileName, e);
				} finally {
					try {
						writer.close();
					} catch (IOException e) {
						OLOGGER.error(Log.getTenantMarker(),
								"Unable to release/close file handle for dictionary file '{}'",
								this.dictionaryFilePath + this.dictionaryFileName, e);
						// A close failure returns false even though every line was already
						// written.
						return isBuildSuccessful;
					}
				}

				isBuildSuccessful = true;
			} catch (IOException e) {
				OLOGGER.error(Log.getTenantMarker(), "Unable to write dictionary data to '{}'",
						this.dictionaryFilePath + this.dictionaryFileName, e);
			}
		}

		return isBuildSuccessful;
	}
}
