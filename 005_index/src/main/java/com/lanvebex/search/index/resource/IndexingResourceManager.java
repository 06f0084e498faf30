/*
 * Deploys a set of rule files from a local directory as one zipped raw resource in a MAMI resource
 * group. deployFileToResource drives the flow. It reads the resource manager config, finds or adds
 * the group (a new group gets the consolidation role), and finds or adds the resource, pushing the
 * changed config when it creates one. It then builds the zip in memory and uploads it
 * Base64-encoded. The shared state is the rule-file base path, fixed at construction, and the
 * tenant, used only as a log marker.
 */
package com.lanvebex.search.index.resource;

import com.exalead.cloudview.mami.client.MAMIClient;
import com.exalead.mercury.mami.resources.service.ResourceManager;
import com.exalead.mercury.mami.resources.v10.FormatType;
import com.exalead.mercury.mami.resources.v10.Resource;
import com.exalead.mercury.mami.resources.v10.ResourceGroup;
import com.exalead.mercury.mami.resources.v10.ResourceManagerConfig;
import com.exalead.mercury.mami.resources.v10.SetResourceManagerConfig;
import com.exalead.mercury.mami.resources.v10.UploadResourceFileBytes;
import com.calnera.search.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * An index resource manager responsible for creation/retrieval/modification of
 * resource groups/resources.
 */
public class IndexingResourceManager {

	private final MAMIClient mamiClient;
	/**
	 * Always ends with '/', so file names from the list can be appended directly to form a path.
	 */
	private final String consoBoxRuleFilesPath;
	/**
	 * Used only to build tenant markers for log messages.
	 */
	private String tenant;
	/**
	 * Chunk size in bytes for copying a rule file into memory.
	 */
	private static final int BUFFER_SIZE = 8192;

	public IndexingResourceManager(String tenant, MAMIClient mamiClient, String consoBoxRuleFilesPath)
			throws Exception {
		this.tenant = tenant;
		this.mamiClient = Objects.requireNonNull(mamiClient, "mamiClient");
		// Rejecting null or empty here lets later code concatenate the path without further
		// checks.
		if (consoBoxRuleFilesPath == null || consoBoxRuleFilesPath.isEmpty()) {
			throw new IllegalArgumentException("consoBoxRuleFilesPath can't be null or empty");
		}
		// Appends the separator only when missing, e.g. 'rules' becomes 'rules/' while 'rules/' is
		// kept as is.
		if (!consoBoxRuleFilesPath.endsWith("/")) {
			consoBoxRuleFilesPath = consoBoxRuleFilesPath.concat("/");
		}
		this.consoBoxRuleFilesPath = consoBoxRuleFilesPath;
		if (Log.BLOGGER.isDebugEnabled()) {
			Log.BLOGGER.debug(Log.getTenantMarker(tenant), "Initialized Indexing Resource Manager [consoBoxRuleFilesPath='{}']", this.consoBoxRuleFilesPath);
		}
	}

	/**
	 * Deploy a zip containing the consolidation server rules to the appropriate
	 * resource group
	 * 
	 * @param resourceFileName
	 *            the name of the resource file, resource is uploaded to
	 * @param resourceGroupName
	 *            the name of the resource group to upload to
	 * @param resourceAuthor
	 *            the author of the resource file
	 * @param resourceDescription
	 *            the description of the resource file
	 * @param fileNames
	 *            the collection of consolidation server rule files to be zipped
	 *            up (should exist in the consolidation server rules path from
	 *            the config)
	 * @return true if the zip was deployed, false otherwise
	 */
	public boolean deployFileToResource(String resourceFileName, String resourceGroupName, String resourceAuthor, String resourceDescription, List<String> fileNames) {
		boolean isZipDeployed = false;
		// The resource name is the file name without its last extension: 'rules.zip' gives
		// 'rules', 'a.b.zip' gives 'a.b' and 'rules' stays 'rules'. '.zip' gives an empty name,
		// which getResource rejects. A null resourceFileName throws here, outside the try, so the
		// caller gets the exception rather than false.
		int extensionIndex = resourceFileName.lastIndexOf(".");
		String resourceName = extensionIndex >= 0 ? resourceFileName.substring(0, extensionIndex) : resourceFileName;
		try {
			// All remaining steps run inside one try, so any exception from lookup, creation or
			// upload is logged and turned into a false result.
			ResourceManager resourceManager = mamiClient.getMAMIManagers().getResourceManager();
			ResourceManagerConfig resourceManagerConfig = resourceManager.getResourceManagerConfig();
			
			// Creating/retrieving resource group
			final ResourceGroup resourceGroup = getOrCreateResourceGroup(resourceManagerConfig, resourceGroupName,
					getRoles());

			if (Log.BLOGGER.isDebugEnabled()) {
				Log.BLOGGER.debug(Log.getTenantMarker(tenant), "Creating/Retrieving resource '{}' for resource group '{}'", resourceName,
						resourceGroupName);
			}
			// The resource must exist on the server before the upload. When it is missing, it is
			// created and the configuration applied first. The returned Resource is not kept
			// because the upload addresses the resource by name.
			getOrCreateResource(resourceManager, resourceManagerConfig, resourceGroup, resourceName);

			// The zip is built only after the group and resource are set up, so if no rule file
			// can be read, those stay in place and an empty zip is uploaded.
			byte[] zipContent = buildConsolidationServerRulesZip(fileNames);

			if (zipContent != null) {
				writeFileToResource(tenant, resourceManager, resourceName, resourceAuthor, resourceDescription, zipContent);
			}
			// Reached only when every call above returned without throwing.
			isZipDeployed = true;
		} catch (Exception e) {
			Log.OLOGGER.error(Log.getTenantMarker(tenant), "Consolidation server rules zip could not be successfully deployed to resource '{}' in resource group '{}'", resourceName,
					resourceGroupName, e);
		}
		return isZipDeployed;
	}

	/**
	 * Helper function to zip up the consolidation server rules into a zip file
	 * and store as a byte array
	 * 
	 * @param fileNames
	 *            the rule files to zip up, relative to the rule files path
	 * @return the zipped files as byte[]; files that could not be read are
	 *         left out.
	 */

	private byte[] buildConsolidationServerRulesZip(List<String> fileNames) {
		// Each name is appended to the base path to open the file, while the zip entry keeps the
		// relative name. For example, 'sub/x.xml' is read from the base path plus 'sub/x.xml' and
		// stored as 'sub/x.xml'.
		Objects.requireNonNull(consoBoxRuleFilesPath, "consoBoxRuleFilesPath");
		Objects.requireNonNull(fileNames, "fileNames");
		if (Log.BLOGGER.isDebugEnabled()) {
			Log.BLOGGER.debug(Log.getTenantMarker(tenant), "Compressing the following files in to a zip '{}'", fileNames.stream().collect(Collectors.joining(",")));
		}

		// Initializing buffer for writing the bytes
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ZipOutputStream zipOutputStream = new ZipOutputStream(baos);
		// Failures are handled per file: a file that cannot be found, read or added is logged and
		// skipped and the loop goes on. An empty list, or one where every file fails, yields a zip
		// with no entries.
		for (String filePath : fileNames) {
			InputStream inputStream = null;
			try {
				// A FileNotFoundException from this constructor is caught by the outer handler,
				// while read errors are caught by the inner one.
				inputStream = new FileInputStream(new File(consoBoxRuleFilesPath + filePath));
				ByteArrayOutputStream byteOutputStream = null;
				try {
					byteOutputStream = writeToOutputStream(inputStream);
					if (byteOutputStream != null) {
						byte[] bytes = byteOutputStream.toByteArray();
						try {
							addFileToZip(zipOutputStream, filePath, bytes);
						} catch (IOException ioException) {
							Log.OLOGGER.error(Log.getTenantMarker(tenant), "Unable to add consolidation server rule file '{}' to the rules zip file.", filePath, ioException);
						}
					}
				} catch (IOException e) {
					Log.OLOGGER.error(Log.getTenantMarker(tenant), "Unable to read consolidation server rule file '{}'", filePath, e);
				} finally {
					if (byteOutputStream != null) {
						try {
							byteOutputStream.close();
						} catch (IOException e) {
							Log.BLOGGER.warn(Log.getTenantMarker(tenant), "Unable to close output stream for file '{}'", (consoBoxRuleFilesPath + filePath), e);
						}
					}
				}
			} catch (FileNotFoundException e) {
				Log.OLOGGER.error(Log.getTenantMarker(tenant), "Unable to find consolidation server rule file '{}'", (consoBoxRuleFilesPath + filePath), e);
			} finally {
				// Closed in finally so the file handle is released whether reading succeeded or
				// failed.
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException e) {
						Log.BLOGGER.warn(Log.getTenantMarker(tenant), "Unable to close input stream for file '{}'", (consoBoxRuleFilesPath + filePath), e);
					}
				}
			}
		}
		try {
			// Closing the zip stream writes the archive's trailing central directory, so it must
			// happen before the bytes are taken from baos below or the result would not be a
			// complete zip.
			zipOutputStream.flush();
			zipOutputStream.close();
		} catch (IOException ioException) {
			Log.OLOGGER.error(Log.getTenantMarker(tenant), "Exception while closing the built consolidation server zip file stream.", ioException);
		}
		// Closing a ByteArrayOutputStream has no effect on its contents; the bytes are copied out
		// first.
		byte[] consoServerRulesZipBytes = baos.toByteArray();
		try {
			baos.close();
		} catch (IOException ioException) {
			Log.OLOGGER.error(Log.getTenantMarker(tenant), "Exception while closing the built consolidation server bytearray stream.", ioException);
		}
		if (Log.BLOGGER.isDebugEnabled()) {
			Log.BLOGGER.debug(Log.getTenantMarker(tenant), "Compressed zip contains rule files '{}'", fileNames);
		}
		return consoServerRulesZipBytes;
	}

	/**
	 * Looks the group up first and creates it only when absent; the role string takes effect only
	 * on creation.
	 */
	private ResourceGroup getOrCreateResourceGroup(final ResourceManagerConfig resourceManagerConfig,
			final String resourceGroupName, final String roleNames) throws Exception {
		ResourceGroup resourceGroup = getResourceGroup(resourceManagerConfig, resourceGroupName, roleNames);
		if (resourceGroup == null) {
			resourceGroup = createResourceGroup(resourceManagerConfig, resourceGroupName, roleNames);
		}
		return resourceGroup;
	}

	private ResourceGroup getResourceGroup(final ResourceManagerConfig resourceManagerConfig,
			final String resourceGroupName, final String roleNames) throws Exception {
		// A null or empty name throws IllegalArgumentException, which deployFileToResource catches
		// and reports as false.
		if (resourceGroupName == null || resourceGroupName.isEmpty()) {
			throw new IllegalArgumentException("Resource group name can't be null or empty");
		}
		final ResourceGroup resourceGroup = resourceManagerConfig.getResourceGroupByName(resourceGroupName);
		if (resourceGroup == null) {
			Log.BLOGGER.warn(Log.getTenantMarker(tenant), "Resource group '{}' was not found.", resourceGroupName);
		} else {
			if (Log.BLOGGER.isDebugEnabled()) {
				Log.BLOGGER.debug(Log.getTenantMarker(tenant), "Found resource group '{}'", resourceGroupName);
			}
		}
		return resourceGroup;
	}

	private ResourceGroup createResourceGroup(final ResourceManagerConfig resourceManagerConfig,
			final String resourceGroupName, final String roleNames) {

		if (Log.BLOGGER.isDebugEnabled()) {
			Log.BLOGGER.debug(Log.getTenantMarker(tenant), "Adding resource group '{}'", resourceGroupName);
		}

		// The group is only added to the in-memory config here; it reaches the server with the
		// config that createResource sends.
		final ResourceGroup resourceGroup = new ResourceGroup(resourceGroupName, roleNames);
		resourceManagerConfig.getResourceGroup().add(resourceGroup);

		return resourceGroup;
	}

	private Resource getOrCreateResource(final ResourceManager resourceManager,
			final ResourceManagerConfig resourceManagerConfig, final ResourceGroup resourceGroup,
			final String resourceName) throws Exception {
		Resource resource = getResource(resourceGroup, resourceName);
		if (resource == null) {
			resource = createResource(tenant, mamiClient, resourceManager, resourceManagerConfig, resourceGroup, resourceName);
		}
		return resource;
	}

	/**
	 * A null group is reported by throwing rather than returning null, so the caller cannot
	 * mistake it for a missing resource.
	 */
	private Resource getResource(final ResourceGroup resourceGroup, final String resourceName) throws Exception {
		if (resourceGroup == null) {
			Log.OLOGGER.error(Log.getTenantMarker(tenant), "Resource group is null. Please provide a valid resource group.");
			throw new Exception("Resource group is null. Please provide a valid resource group.");
		}
		final String groupName = resourceGroup.getName();

		if (resourceName == null || resourceName.isEmpty()) {
			final String message = "Invalid resource '" + resourceName + "' in resource group: " + groupName;
			Log.OLOGGER.error(Log.getTenantMarker(tenant), message);
			throw new Exception(message);
		}

		// Linear search over the group's resources by exact, case-sensitive name; the first match
		// wins, and null means absent.
		Resource resource = null;
		for (final Resource r : resourceGroup.getResource()) {
			if (r.getName().equals(resourceName)) {
				if (Log.BLOGGER.isDebugEnabled()) {
					Log.BLOGGER.debug(Log.getTenantMarker(tenant), "Found resource '{}' in resource group '{}'", resourceName, groupName);
				}
				resource = r;
				break;
			}
		}
		if (resource == null && Log.BLOGGER.isDebugEnabled()) {
			Log.BLOGGER.debug(Log.getTenantMarker(tenant), "Resource group '{}'; resource '{}' was not found.", groupName, resourceName);
		}

		return resource;
	}

	/**
	 * Adds a raw resource to the group and then sends the whole modified config to the resource
	 * manager. It then applies the configuration, so a just-created group and the resource are
	 * known before the upload.
	 */
	private static final Resource createResource(String tenant, final MAMIClient mamiClient, final ResourceManager resourceManager,
			final ResourceManagerConfig resourceManagerConfig, final ResourceGroup resourceGroup,
			final String resourceName) {
		if (Log.BLOGGER.isDebugEnabled()) {
			Log.BLOGGER.debug(Log.getTenantMarker(tenant), "Adding resource '{}' in resource group '{}'", resourceName, resourceGroup.getName());
		}

		final Resource resource = new Resource();
		resource.setName(resourceName);
		resource.setType("raw");

		resourceGroup.getResource().add(resource);

		if (Log.BLOGGER.isDebugEnabled()) {
			Log.BLOGGER.debug(Log.getTenantMarker(tenant), "Updating resource group '{}' in resource manager to include the resource '{}'",
					resourceGroup.getName(), resourceName);
		}
		final SetResourceManagerConfig setReq = new SetResourceManagerConfig();
		setReq.setResourceManagerConfig(resourceManagerConfig);
		resourceManager.setResourceManagerConfig(setReq);

		if (Log.BLOGGER.isDebugEnabled()) {
			Log.BLOGGER.debug(Log.getTenantMarker(tenant), "Applying configuration to create the resource '" + resourceName + "'");
		}
		mamiClient.applyConfiguration();

		return resource;
	}

	private static final void writeFileToResource(String tenant, final ResourceManager resourceManager, final String resourceName,
			final String resourceAuthor, final String resourceDescription, byte[] fileContent) {
		if (Log.BLOGGER.isDebugEnabled()) {
			Log.BLOGGER.debug(Log.getTenantMarker(tenant), "Uploading file to resource '{}'", resourceName);
		}

		// The zip bytes are sent Base64-encoded as a RAW-format file under the resource name.
		final UploadResourceFileBytes resourceFile = new UploadResourceFileBytes();
		resourceFile.setFormat(FormatType.Format.RAW);
		resourceFile.setName(resourceName);
		// Author and description are set only when non-empty, so null and an empty string are
		// treated alike.
		if (resourceAuthor != null && !resourceAuthor.isEmpty()) {
			resourceFile.setAuthor(resourceAuthor);
		}
		if (resourceDescription != null && !resourceDescription.isEmpty()) {
			resourceFile.setDescription(resourceDescription);
		}
		final String base64EncodedFile = Base64.getEncoder().encodeToString(fileContent);
		resourceFile.setBase64EncodedBytes(base64EncodedFile);
		// always publish
		resourceFile.setPublish(true);
		// keep only one generation
		resourceFile.setMaxGenKept(1);
		resourceManager.uploadResourceFileBytes(resourceFile);

		if (Log.BLOGGER.isDebugEnabled()) {
			Log.BLOGGER.debug(Log.getTenantMarker(tenant), "Uploaded file to resource '{}'", resourceName);
		}
	}

	/**
	 * Joins the role list with commas; with its single entry the result is just 'consolidation'.
	 */
	private static final String getRoles() {
		final List<String> roleNames = new ArrayList<String>();
		roleNames.add("consolidation");
		return roleNames.stream().collect(Collectors.joining(","));
	}

	private static final void addFileToZip(ZipOutputStream zipOutputStream, final String filePath,
			final byte[] fileContent) throws IOException {
		// The entry size is set from the byte count before writing, and the entry name is the
		// relative path the caller passed.
		ZipEntry zipEntry = new ZipEntry(filePath);
		zipEntry.setSize(fileContent.length);
		zipOutputStream.putNextEntry(zipEntry);
		zipOutputStream.write(fileContent);
		zipOutputStream.closeEntry();
	}

	/**
	 * Copies the whole stream into memory in BUFFER_SIZE chunks until read returns -1. A
	 * 20000-byte file takes reads of 8192, 8192 and 3616 bytes. An empty file gives an empty
	 * stream, which still becomes a zero-length zip entry.
	 */
	private static final ByteArrayOutputStream writeToOutputStream(final InputStream inputStream) throws IOException {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		byte[] byteBuffer = new byte[BUFFER_SIZE];
		int n = 0;
		while (-1 != (n =inputStream.read(byteBuffer, 0, byteBuffer.length))) {
		    output.write(byteBuffer, 0, n);
		}
		output.flush();
		return output;
	}
}
