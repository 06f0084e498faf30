/*
 * Serializes JSON rules to the single file path given to the constructor, optionally
 * pretty-printed. The list overload collects each SDCJsonRule's builder into one array, and the
 * single-rule overload builds one object. Each overload then hands off to the matching write
 * method, which opens the file, writes through a JsonWriter and returns whether the write went
 * through. An empty list, object or array writes no file and returns false. I/O errors are logged,
 * not thrown.
 */
package com.lanvebex.search.index.rule.filebuilder.json;

import static com.calnera.search.Log.BLOGGER;
import static com.calnera.search.Log.OLOGGER;

import com.lanvebex.search.index.rule.StructureRule;
import com.calnera.search.Log;

import jakarta.json.Json;
import jakarta.json.JsonArray;
import jakarta.json.JsonArrayBuilder;
import jakarta.json.JsonBuilderFactory;
import jakarta.json.JsonObject;
import jakarta.json.JsonObjectBuilder;
import jakarta.json.JsonWriter;
import jakarta.json.JsonWriterFactory;
import jakarta.json.stream.JsonGenerator;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JsonRulesFileBuilder {

	private final String jsonFile;
	private final boolean isPrettyPrintingEnabled;
	
	public JsonRulesFileBuilder(String jsonFile, boolean isPrettyPrintingEnabled) {
		this.jsonFile = jsonFile;
		this.isPrettyPrintingEnabled = isPrettyPrintingEnabled;
	}
	
	public boolean buildJsonRulesFile(List<StructureRule.SDCJsonRule> rules) {
		boolean isBuildSuccessful = false;
		// A null config map gives the factory's default settings.
		JsonBuilderFactory jsonFactory = Json.createBuilderFactory(null);
		JsonArrayBuilder rulesArrayBuilder = jsonFactory.createArrayBuilder();
		
		for(StructureRule.SDCJsonRule rule : rules)
			rulesArrayBuilder.add(rule.getRule());
		
		// Only a non-empty list is written; an empty one returns false without opening the file.
		if(!rules.isEmpty()) {
			JsonArray entries = rulesArrayBuilder.build();
			isBuildSuccessful = writeJsonArrayToFile(entries);
		}
		
		return isBuildSuccessful;
	}
	
	public boolean buildJsonRulesFile(StructureRule.Rule<JsonObjectBuilder> rule) {
		boolean isBuildSuccessful = false;
		
		if(rule != null) {
			// getRule() must return a non-null builder; build() turns it into the JsonObject that
			// gets written.
			JsonObject rules = rule.getRule().build();
			isBuildSuccessful = writeJsonObjectToFile(rules);
		}
		
		return isBuildSuccessful;
	}
	
	public boolean writeJsonObjectToFile(JsonObject rules) {
		boolean isBuildSuccessful = false;
		
		// An object with no members is not written, and the method returns false.
		if(!rules.isEmpty()) {
			Map<String, Object> config  = new HashMap<>();
			if(isPrettyPrintingEnabled)
				config.put(JsonGenerator.PRETTY_PRINTING, true);
			JsonWriterFactory writerFactory = Json.createWriterFactory(config);
			FileOutputStream fos = null;
			
			try {
				// Opening the stream creates the file or truncates an existing one.
				fos = new FileOutputStream(this.jsonFile);
				JsonWriter writer = writerFactory.createWriter(fos);
				if(writer != null)
					writer.writeObject(rules);
				isBuildSuccessful = true;
				
				fos.flush();
			} catch (IOException e) {
				OLOGGER.error(Log.getTenantMarker(), "Invalid filepath '{}'", this.jsonFile, e);
			} finally { 
				if(fos != null)
					try {
						fos.close();
					} catch (IOException e) {
						// A close failure is only logged as a warning and does not change the
						// returned result.
						BLOGGER.warn(Log.getTenantMarker(), "File handle for file '{}' could not be closed.", this.jsonFile);
					}
			}
		}
		
		return isBuildSuccessful;
	}
	
	public boolean writeJsonArrayToFile(JsonArray rules) {
		boolean isBuildSuccessful = false;

		// Mirrors writeJsonObjectToFile for arrays: an empty array returns false without writing.
		if(!rules.isEmpty()) {
			Map<String, Object> config  = new HashMap<>();
			if(isPrettyPrintingEnabled)
				config.put(JsonGenerator.PRETTY_PRINTING, true);
			JsonWriterFactory writerFactory = Json.createWriterFactory(config);
			FileOutputStream fos = null;
			
			try {
				fos = new FileOutputStream(this.jsonFile);
				JsonWriter writer = writerFactory.createWriter(fos);
				
				if(writer != null)
					writer.writeArray(rules);
				
				isBuildSuccessful = true;
				
			} catch (FileNotFoundException e) {
				OLOGGER.error(Log.getTenantMarker(), "Invalid filepath '{}'", this.jsonFile, e);
			} finally { 
				if(fos != null)
					try {
						fos.close();
					} catch (IOException e) {
						BLOGGER.warn(Log.getTenantMarker(), "File handle for file '{}' could not be closed.", this.jsonFile);
					}
			}
		}
		
		return isBuildSuccessful;
	}
}
