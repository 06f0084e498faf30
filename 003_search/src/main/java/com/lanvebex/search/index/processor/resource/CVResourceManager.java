/*
 * Lazily created singleton that reads one named file from zipped resources in a CloudView resource
 * group, keyed by tenant. extractFilesFromZipResource reads ResourceManager.xml and finds the
 * group. For each resource whose name starts with the prefix and carries a tenant suffix, it opens
 * the resource's local file, scans the zip entries for the file name and stores the text under
 * that tenant. A resource that fails is logged and skipped, and the method throws only when no
 * tenant yields content. A second readFileFromResource overload instead downloads a resource
 * through the ResourceManager service as Base64 and decodes it into memory.
 */
package com.lanvebex.search.index.processor.resource;

import com.exalead.bee.ConfigurationReader;
import com.exalead.mercury.common.ResourceShare;
import com.exalead.mercury.mami.resources.service.ResourceManager;
import com.exalead.mercury.mami.resources.v10.DownloadResource;
import com.exalead.mercury.mami.resources.v10.FormatType;
import com.exalead.mercury.mami.resources.v10.Resource;
import com.exalead.mercury.mami.resources.v10.ResourceGroup;
import com.exalead.mercury.mami.resources.v10.ResourceManagerConfig;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Resource manager
 *
 */
public final class CVResourceManager {

	private static final Logger LOGGER = LoggerFactory.getLogger(CVResourceManager.class);

	/**
	 * Chunk size used when copying a zip entry into memory. It sets read granularity only, not a
	 * size limit.
	 */
	private static final int BUFFER_SIZE = 8192;

	/**
	 * Created at most once, under the class lock held by getInstance.
	 */
	private static CVResourceManager cvResourceManager;

	private CVResourceManager() throws Exception {
		LOGGER.info("Initializing CVResourceManager");
	}

	/**
	 * Synchronized, so concurrent first calls still build a single instance.
	 */
	public static synchronized CVResourceManager getInstance() throws Exception {
		if (cvResourceManager == null) {
			cvResourceManager = new CVResourceManager();
		}
		return cvResourceManager;
	}

	/**
	 * A null or empty name throws. An unknown name only logs a warning and returns null, so
	 * callers must check for null, as extractFilesFromZipResource does.
	 */
	public ResourceGroup getResourceGroup(ResourceManagerConfig resourceManagerConfig, String resourceGroupName)
			throws Exception {
		ResourceGroup resourceGroup;
		if (resourceGroupName != null && !resourceGroupName.isEmpty()) {
			resourceGroup = resourceManagerConfig.getResourceGroupByName(resourceGroupName);
			if (resourceGroup != null) {
				LOGGER.info("Found resource group '{}'", resourceGroupName);
			} else {
				LOGGER.warn("Resource group '{}' was not found.", resourceGroupName);
			}
		} else {
			String errorMessage = "Invalid resource group '" + resourceGroupName + "'";
			LOGGER.error(errorMessage);
			throw new Exception(errorMessage);
		}
		return resourceGroup;
	}

	public Map<String, String> extractFilesFromZipResource(String resourceGroupName, String resourceNamePrefix,
			String file) throws Exception {
		// Tenant to file text. If two resources give the same tenant, the later one overwrites the
		// earlier.
		Map<String, String> resourcePerTenantMap = new HashMap<>();

		LOGGER.info("Load file '{}' from resource group '{}' [resourceNamePrefix='{}']",
				file, resourceGroupName, resourceNamePrefix);

		ResourceManagerConfig resourceManagerConfig = (ResourceManagerConfig) ConfigurationReader
				.getMasterFileContentChecked("ResourceManager.xml");

		if (resourceManagerConfig == null) {
			throw new Exception("Unable to retrieve resource manager configuration from ResourceManager.xml. ");
		}

		ResourceGroup resourceGroup = getResourceGroup(resourceManagerConfig, resourceGroupName);
		if (resourceGroup == null) {
			throw new Exception("Resource group '" + resourceGroupName + "' was not found in ResourceManager.xml");
		}
		List<Resource> resources = resourceGroup.getResource();
		for (Resource resource : resources) {
			String resourceName = resource.getName();
			// resourceNamePrefix must be non-null, since String.startsWith throws on null. A
			// resource outside the prefix is logged and skipped, not fatal.
			if (resourceName == null || !resourceName.startsWith(resourceNamePrefix)) {
				LOGGER.error("Invalid resource '{}' found in resource group '{}'", resourceName, resourceGroupName);
				continue;
			}

			// The tenant name follows the "__" separator in the resource name
			int separatorIndex = resourceName.indexOf("__");
			// indexOf finds the first "__", so "p__a__b" gives tenant "a__b".
			String tenant = separatorIndex < 0 ? null : resourceName.substring(separatorIndex + "__".length());

			// The tenant is the text after the first "__"; for example, "prefix__tenantA" gives
			// "tenantA". A name without "__" or ending in "__" gives no tenant and is skipped.
			if (tenant == null || tenant.isEmpty()) {
				LOGGER.error("Invalid tenant name found in resource '{}' in resource group '{}'",
						resourceName, resourceGroupName);
				continue;
			}

			// The streams are declared outside the try so the finally block can close them on both
			// success and failure. The catch then skips only this tenant.
			FileInputStream inputStream = null;
			ZipInputStream zipInputStream = null;
			String resourceContent = null;
			try {
				inputStream = readFileFromResource(resourceGroup, resourceName);
				zipInputStream = new ZipInputStream(inputStream);
				// Returns "" rather than null when the entry is absent; the emptiness check below
				// handles that case.
				resourceContent = readFileFromZip(zipInputStream, file);
			} catch (Exception e) {
				LOGGER.error(
						"Unable to load configuration file '{}' from resource group '{}' for tenant '{}' "
								+ "[resource='{}']",
						file, resourceGroupName, tenant, resource, e);
				continue;
			} finally {
				if (zipInputStream != null) {
					zipInputStream.close();
				}
				if (inputStream != null) {
					inputStream.close();
				}
			}

			// A zero-byte file is treated the same as a missing one, and that tenant gets no map
			// entry.
			if (resourceContent == null || resourceContent.isEmpty()) {
				LOGGER.warn("File '{}' was not found for tenant '{}' in resource '{}' in resource group '{}'",
						file, tenant, resourceName, resourceGroupName);
				continue;
			}
			resourcePerTenantMap.put(tenant, resourceContent);
		}

		// Partial success is enough. The method throws only when every matching resource was
		// skipped.
		if (resourcePerTenantMap.isEmpty()) {
			String errorMessage = "Unable to find the file '" + file + "' in all resources starting with prefix '"
					+ resourceNamePrefix + "' in resource group '" + resourceGroupName + "'";
			LOGGER.error(errorMessage);
			throw new Exception(errorMessage);
		}

		return resourcePerTenantMap;
	}

	public FileInputStream readFileFromResource(ResourceGroup resourceGroup, String resourceName)
			throws FileNotFoundException {
		FileInputStream fileInputStream = null;
		String resourceUri = "resourcemanager://" + resourceGroup.getName() + "/" + resourceName;
		LOGGER.info("Reading resource from '{}'", resourceUri);
		try {
			ResourceShare.ResourceHolder resourceHolder = ResourceShare.expand(resourceUri);
			File file = new File(resourceHolder.handle.absolutePath);
			LOGGER.info("Resource '{}' for resource group '{}' was found at absolute path '{}'", resourceName,
					resourceGroup.getName(), file.getAbsolutePath());
			fileInputStream = new FileInputStream(file);
		} catch (FileNotFoundException e) {
			LOGGER.error("Unable to find resource '{}' for resource group '{}'", resourceName,
					resourceGroup.getName(), e);
			// Logged here and rethrown. extractFilesFromZipResource's catch logs it again and
			// moves on to the next resource.
			throw e;
		}
		return fileInputStream;
	}

	public ByteArrayInputStream readFileFromResource(ResourceManager resourceManager, String resourceName)
			throws IOException {
		ByteArrayInputStream byteArrayInputStream;
		DownloadResource resourceDownload = new DownloadResource();
		resourceDownload.setName(resourceName);
		resourceDownload.setFormat(FormatType.Format.RAW);
		// The service returns the raw bytes Base64-encoded, and the whole resource is decoded into
		// memory at once.
		String base64Entity = resourceManager.downloadBytes(resourceDownload).getBase64EncodedBytes();
		byteArrayInputStream = new ByteArrayInputStream(Base64.getDecoder().decode(base64Entity.getBytes()));
		return byteArrayInputStream;
	}

	/**
	 * Returns "" when file is null or empty or no entry matches. Scanning continues after a match,
	 * so if several entries share the name, the last one's content is returned.
	 */
	public String readFileFromZip(ZipInputStream zipInputStream, String file) throws IOException {
		ZipEntry entry;
		String fileContent = "";
		if (file != null && !file.isEmpty()) {
			while ((entry = zipInputStream.getNextEntry()) != null) {
				if (file.equals(entry.getName())) {
					LOGGER.info("Found file '{}'", file);
					byte[] byteContent = writeToOutputStream(zipInputStream);
					if (byteContent != null) {
						// new String(byte[]) decodes with the platform default charset.
						fileContent = new String(byteContent);
					}
				}
			}
		}
		return fileContent;
	}

	private byte[] writeToOutputStream(InputStream inputStream) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buffer = new byte[BUFFER_SIZE];
		int len;
		// On a ZipInputStream, read returns -1 at the end of the current entry, so only the
		// matched entry's bytes are copied.
		while ((len = inputStream.read(buffer, 0, buffer.length)) >= 0) {
			baos.write(buffer, 0, len);
		}
		baos.flush();
		byte[] byteContent = baos.toByteArray();
		baos.close();

		return byteContent;
	}
}
