package com.lanvebex.search.index.rule.filebuilder;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collections;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Builds a dictionary file based on a given metadictionary.
 */
public class DictionaryFileBuilder
{
	private static final Logger LOGGER = LoggerFactory.getLogger(DictionaryFileBuilder.class);
	private final String dictionaryFileName;
	private final String dictionaryFilePath;
	private final Map<String, Set<String>> metaDictionary;

	/**
	 * Constructs a DictionaryFileBuilder to build a dictionary file at a given
	 * location.
	 *
	 * @param metaDictionary
	 *            the meta dictionary from which to build the dictionary file.
	 * @param dictionaryFileName
	 *            name of the dictionary file.
	 * @param dictionaryFilePath
	 *            the path where the dictionary file should be built.
	 */
	public DictionaryFileBuilder(final Map<String, Set<String>> metaDictionary, final String dictionaryFileName,
			final String dictionaryFilePath)
	{
		this.dictionaryFileName = Objects.requireNonNull(dictionaryFileName, "dictionaryFileName");
		this.dictionaryFilePath = Objects.requireNonNull(dictionaryFilePath, "dictionaryFilePath");
		// Null and empty maps are both stored as an empty map, so buildDictionaryFile needs only
		// the isEmpty check and then writes no file.
		this.metaDictionary = (metaDictionary == null || metaDictionary.isEmpty()) ? Collections.emptyMap()
				: metaDictionary;
	}

	/**
	 * Writes the dictionary data in the dictionary file.
	 *
	 * @return TRUE if the file has been successfully written, FALSE otherwise.
	 */
	public boolean buildDictionaryFile()
	{
		// Stays false when the map is empty or when opening, writing or closing fails.
		boolean isDictionaryFileBuilt = false;

		if (!this.metaDictionary.isEmpty())
		{
			final Set<String> attributes = this.metaDictionary.keySet();

			// Path and name are joined with no separator, so the path must end with one, e.g.
			// "/tmp/" + "dict.txt" gives "/tmp/dict.txt". An existing file is overwritten.
			try (final BufferedWriter bw = new BufferedWriter(
					new FileWriter(this.dictionaryFilePath + this.dictionaryFileName)))
			{
				for (final String objectType : attributes)
				{
					final Set<String> attributsOfObjectType = this.metaDictionary.get(objectType);
					boolean firstTime = true;

					final StringBuilder sb = new StringBuilder();

					for (final String attr : attributsOfObjectType)
					{
						if (!firstTime)
						{
							sb.append(",");
						}

						firstTime = false;

						sb.append(attr);
					}
					// Writes one line per object type, e.g. "Part" with {"name","rev"} gives
					// "Part:name,rev". An empty set gives "Part:". Order follows the map's and the
					// sets' iteration order.
					bw.write(objectType + ":" + sb.toString() + "\n");
				}

				try
				{
					bw.flush();
				}
				catch (final IOException e)
				{
					LOGGER.error("Unable to flush dictionary data to '{}'", this.dictionaryFilePath + this.dictionaryFileName, e);
				}
				finally
				{
					try
					{
						// The later close by try-with-resources has no effect on an already closed
						// BufferedWriter.
						bw.close();
					}
					catch (final IOException e)
					{
						LOGGER.error("Unable to release/close file handle for dictionary file '{}'",
								this.dictionaryFilePath + this.dictionaryFileName, e);
						// A failed close reports false even though the data may already be on
						// disk.
						return isDictionaryFileBuilt;
					}
				}

				isDictionaryFileBuilt = true;
			}
			catch (final IOException e)
			{
				LOGGER.error("Unable to write dictionary data to '{}'", this.dictionaryFilePath + this.dictionaryFileName, e);
			}
		}

		return isDictionaryFileBuilt;
	}
}
