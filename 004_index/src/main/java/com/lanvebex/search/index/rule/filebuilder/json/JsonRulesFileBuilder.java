package com.lanvebex.search.index.rule.filebuilder.json;

import com.lanvebex.search.index.rule.StructureRule;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.json.Json;
import javax.json.JsonArray;
import javax.json.JsonArrayBuilder;
import javax.json.JsonBuilderFactory;
import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;
import javax.json.JsonWriter;
import javax.json.JsonWriterFactory;
import javax.json.stream.JsonGenerator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Writes rule JSON to one file, either as a single object or as an array.
 */
public class JsonRulesFileBuilder
{
	private static final Logger LOGGER = LoggerFactory.getLogger(JsonRulesFileBuilder.class);
	private final String jsonFile;
	private final boolean isPrettyPrintingEnabled;

	/**
	 * Constructs a JsonRulesFileBuilder to build a JSON file at the given path.
	 *
	 * @param jsonFile
	 *            file path where a JSON file should be written.
	 * @param isPrettyPrintingEnabled
	 *            {@code true} if the JSON file should use indentation.
	 *            {@code false} otherwise
	 */
	public JsonRulesFileBuilder(final String jsonFile, final boolean isPrettyPrintingEnabled)
	{
		this.jsonFile = jsonFile;
		this.isPrettyPrintingEnabled = isPrettyPrintingEnabled;
	}

	/**
	 * Writes the given rules as a JSON array to the file.
	 *
	 * @param jsonScripts
	 *            the rules to write.
	 * @return {@code true} if the file has been written, {@code false} otherwise.
	 */
	public boolean buildJsonRulesFile(final List<StructureRule.SDCJsonRule> jsonScripts)
	{
		boolean isJsonFileBuilt = false;

		// A null config gives a factory with default settings.
		final JsonBuilderFactory jbf = Json.createBuilderFactory(null);
		final JsonArrayBuilder jab = jbf.createArrayBuilder();

		for (final StructureRule.SDCJsonRule json : jsonScripts)
		{
			jab.add(json.getRule());
		}

		// An empty list opens no file and leaves any existing file untouched.
		if (!jsonScripts.isEmpty())
		{
			isJsonFileBuilt = writeJsonArrayToFile(jab.build());
		}

		return isJsonFileBuilt;
	}

	/**
	 * Writes the given rule as a JSON object to the file.
	 *
	 * @param rule
	 *            the rule to write.
	 * @return {@code true} if the file has been written, {@code false} otherwise.
	 */
	public boolean buildJsonRulesFile(final StructureRule.Rule<JsonObjectBuilder> rule)
	{
		boolean isJsonFileBuilt = false;

		if (rule != null)
		{
			// A null rule gives false without touching the file.
			isJsonFileBuilt = writeJsonObjectToFile(rule.getRule().build());
		}

		return isJsonFileBuilt;
	}

	/**
	 * Writes a non-empty JSON object to the file.
	 *
	 * @param object
	 *            the JSON object to write.
	 * @return {@code true} if the file has been written, {@code false} otherwise.
	 */
	public boolean writeJsonObjectToFile(final JsonObject object)
	{
		boolean isJsonFileWritten = false;

		// An empty object is not written and gives false, so the file is not truncated.
		if (!object.isEmpty())
		{
			final Map<String, Object> config = new HashMap<String, Object>();

			// Without this key the output is compact, with no indentation.
			if (this.isPrettyPrintingEnabled)
			{
				config.put(JsonGenerator.PRETTY_PRINTING, true);
			}

			final JsonWriterFactory jwf = Json.createWriterFactory(config);
			OutputStream os = null;

			try
			{
				// Creates the file or truncates an existing one, so each call replaces the
				// previous content.
				os = new FileOutputStream(this.jsonFile);
				final JsonWriter jw = jwf.createWriter(os);

				if (jw != null)
				{
					jw.writeObject(object);
				}

				isJsonFileWritten = true;
				os.flush();
			}
			catch (final IOException e)
			{
				LOGGER.error("Invalid filepath '{}'", this.jsonFile, e);
			}
			finally
			{
				if (os != null)
				{
					try
					{
						os.close();
					}
					catch (final IOException e)
					{
						// A failed close is only logged and does not change the result.
						LOGGER.warn("File handle for file '{}' could not be closed.", this.jsonFile);
					}
				}
			}
		}

		return isJsonFileWritten;
	}

	/**
	 * Writes a non-empty JSON array to the file.
	 *
	 * @param array
	 *            the JSON array to write.
	 * @return {@code true} if the file has been written, {@code false} otherwise.
	 */
	public boolean writeJsonArrayToFile(final JsonArray array)
	{
		boolean isJsonFileWritten = false;

		if (!array.isEmpty())
		{
			final Map<String, Object> config = new HashMap<String, Object>();

			if (this.isPrettyPrintingEnabled)
			{
				config.put(JsonGenerator.PRETTY_PRINTING, true);
			}

			final JsonWriterFactory jwf = Json.createWriterFactory(config);
			OutputStream os = null;

			try
			{
				os = new FileOutputStream(this.jsonFile);
				final JsonWriter jw = jwf.createWriter(os);

				if (jw != null)
				{
					jw.writeArray(array);
				}

				isJsonFileWritten = true;
			}
			catch (final FileNotFoundException e)
			{
				LOGGER.error("Invalid filepath '{}'", this.jsonFile, e);
			}
			finally
			{
				if (os != null)
				{
					try
					{
						os.close();
					}
					catch (final IOException e)
					{
						LOGGER.warn("File handle for file '{}' could not be closed.", this.jsonFile);
					}
				}
			}
		}

		return isJsonFileWritten;
	}
}
