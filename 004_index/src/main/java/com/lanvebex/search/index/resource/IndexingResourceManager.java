/*
 * Packs local rule files into an in-memory zip and uploads it to a named resource through the MAMI
 * resource manager. deployFileToResource drives the flow. It reads the current resource manager
 * configuration, finds or adds the resource group with the "consolidation" role, and finds or adds
 * the resource. It then zips files from the directory given to the constructor and uploads the zip
 * base64-encoded. Changes made to the configuration while finding or adding are written back and
 * applied only when a resource has to be created. Exceptions inside the deployment are logged and
 * reported as false, and rule files that cannot be read are logged and left out of the zip.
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

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Index Server Side consolidation rules manager
 */
public class IndexingResourceManager
{
    private static final Logger LOGGER = LoggerFactory.getLogger(IndexingResourceManager.class);

    /**
     * Chunk size for each read in writeToOutputStream; it limits only the copy buffer, since every
     * file is still held whole in memory.
     */
    private static final int BUFFER_SIZE = 8192;

    private final MAMIClient mamiClient;

    /**
     * Always ends with "/" after construction, because rule file paths are built by plain string
     * concatenation with the names passed to deployFileToResource.
     */
    private final String consoBoxRuleFilesPath;

    /**
     * Constructor
     *
     * @param mamiClient
     *            {@link MAMIClient} to do MAMI calls
     * @param consoBoxRuleFilesPath
     *            Local directory holding the rule files
     * @throws Exception
     *             When the client is null or the path is null or empty
     */
    public IndexingResourceManager(final MAMIClient mamiClient, final String consoBoxRuleFilesPath)
            throws Exception
    {
        this.mamiClient = Objects.requireNonNull(mamiClient, "mamiClient");

        if (consoBoxRuleFilesPath == null || consoBoxRuleFilesPath.isEmpty()) {
            throw new IllegalArgumentException("consoBoxRuleFilesPath can't be null or empty");
        }

        // Adds the slash so "rules" and "rules/" both become "rules/", and a file "a.xml" then
        // resolves to "rules/a.xml" rather than "rulesa.xml".
        if (!consoBoxRuleFilesPath.endsWith("/")) {
            this.consoBoxRuleFilesPath = consoBoxRuleFilesPath.concat("/");
        } else {
            this.consoBoxRuleFilesPath = consoBoxRuleFilesPath;
        }

        LOGGER.info("Initialized Indexing Resource Manager [consoBoxRuleFilesPath='{}']", this.consoBoxRuleFilesPath);
    }

    /**
     * 
     * @param targetResourceName
     *            Resource name
     * @param targetResourceGroup
     *            Resource group name
     * @param resourceAuthor
     *            Name of the author
     * @param resourceDescription
     *            Resource description
     * @param fileNames
     *            Rule files to put in the zip
     * @return true when the zip was deployed
     */
    public boolean deployFileToResource(final String targetResourceName, final String targetResourceGroup, final String resourceAuthor, final String resourceDescription, final List<String> fileNames)
    {
        // Stays false unless every step in the try block completes. The name split below runs
        // before the try, so a null targetResourceName throws NullPointerException to the caller
        // instead of returning false.
        boolean isResourceDeployed = false;

        //Targeted resource name without extension
        final int extensionIndex = targetResourceName.lastIndexOf(".");
        final String resourceName = extensionIndex >= 0 ? targetResourceName.substring(0, extensionIndex) : targetResourceName;
        // For example, "rules.zip" gives "rules", "a.b.zip" gives "a.b" and "rules" stays "rules".
        try {
            // Get MAMI Resource Manager
            final ResourceManager resourceManager = mamiClient.getMAMIManagers().getResourceManager();
            // The helpers below change this configuration object in place, and createResource
            // sends this same instance back, so they must all share it.
            final ResourceManagerConfig resourceManagerConfig = resourceManager.getResourceManagerConfig();

            // Get or create Resource group
            final ResourceGroup resourceGroup = getOrCreateResourceGroup(resourceManagerConfig, targetResourceGroup, getRoles());

            LOGGER.info("Creating/Retrieving resource '{}' for resource group '{}'", resourceName, targetResourceGroup);
            // Get or create Resource
            getOrCreateResource(resourceManager, resourceManagerConfig, resourceGroup, resourceName);

            // The zip is built only after the resource is ensured, so a missing resource is still
            // created when none of the rule files can be read.
            final byte[] bytesZipBuild = buildConsolidationServerRulesZip(fileNames);

            // An empty file list, or one where no file can be read, still yields the bytes of a
            // valid empty zip, which is then uploaded.
            if (bytesZipBuild != null) {
                writeFileToResource(resourceManager, resourceName, resourceAuthor, resourceDescription, bytesZipBuild);
            }

            // Reached only when the lookup, creation and upload calls all returned without
            // throwing; any exception from them lands in the catch below.
            isResourceDeployed = true;
        } catch (final Exception e) {
            LOGGER.error("Consolidation server rules zip could not be successfully deployed to resource '{}' in resource group '{}'", resourceName, targetResourceGroup, e);
        }
        return isResourceDeployed;
    }

    /**
     * Builds a zip of the given rule files
     *
     * @param fileNames
     *            Rule file names relative to the rule files path
     * @return the zip bytes
     */
    private byte[] buildConsolidationServerRulesZip(final List<String> fileNames)
    {
        // Each file is read fully and written as one entry named by its relative name, so
        // "sub/a.xml" keeps its folder inside the zip. A missing, unreadable or duplicate file is
        // logged and skipped, and the zip is still built from the rest.
        Objects.requireNonNull(consoBoxRuleFilesPath, "consoBoxRuleFilesPath");
        Objects.requireNonNull(fileNames, "fileNames");

        LOGGER.info("Compressing the following files in to a zip '{}'", fileNames.stream().collect(Collectors.joining(",")));

        //To hold the zip bytes
        byte[] bytesConsolidationServerZip = null;

        // Buffer to compress the file
        final ByteArrayOutputStream rulesZip = new ByteArrayOutputStream();
        // The zip stream writes into rulesZip, so the finished bytes can only be taken from
        // rulesZip after the zip stream is closed below.
        final ZipOutputStream zipRules = new ZipOutputStream(rulesZip);

        for (String file : fileNames) {
            // Gets the InputSteam of the file
            InputStream inputStream = null;
            try {
                inputStream = new FileInputStream(new File(consoBoxRuleFilesPath + file));
                ByteArrayOutputStream outputStream = null;
                try {
                    outputStream = writeToOutputStream(inputStream);
                    if (outputStream != null) {
                        // This variable is reused here as a per-file buffer and is overwritten
                        // with the full zip bytes after the loop.
                        bytesConsolidationServerZip = outputStream.toByteArray();
                        try {
                            // ZipOutputStream rejects a second entry with the same name with a
                            // ZipException, which is an IOException caught here, so only the first
                            // copy of a repeated name is kept.
                            addFileToZip(zipRules, file, bytesConsolidationServerZip);
                        } catch (final IOException ze) {
                            LOGGER.error("Unable to add consolidation server rule file '{}' to the rules zip file.", file, ze);
                        }
                    }
                } catch (IOException ioe) {
                    LOGGER.error("Unable to read consolidation server rule file '{}'", file, ioe);
                } finally {
                    // close all streams.
                    if (outputStream != null) {
                        try {
                            outputStream.close();
                        } catch (final IOException e) {
                            LOGGER.warn("Unable to close output stream for file '{}'", consoBoxRuleFilesPath + file, e);
                        }
                    }
                }
            } catch (FileNotFoundException fnfe) {
                // FileInputStream also throws this exception when the path names a directory or
                // cannot be opened for reading, so those cases are skipped the same way.
                LOGGER.error("Unable to find consolidation server rule file '{}'", consoBoxRuleFilesPath + file, fnfe);
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (final IOException e) {
                        LOGGER.warn("Unable to close input stream for file '{}'", consoBoxRuleFilesPath + file, e);
                    }
                }
            }
        }

        // Close the streams and free memory.
        try {
            // Closing finishes the last entry and writes the zip central directory into rulesZip;
            // bytes taken before this would not form a readable archive.
            zipRules.flush();
            zipRules.close();
        } catch (IOException e) {
            LOGGER.error("Exception while closing the built consolidation server zip file stream.", e);
        }

        // Byte array in which the zip file consolidation server will be written (readable size)
        bytesConsolidationServerZip = rulesZip.toByteArray();
        try {
            rulesZip.close();
        } catch (final IOException e) {
            LOGGER.error("Exception while closing the built consolidation server bytearray stream.", e);
        }

        LOGGER.info("Compressed zip contains rule files '{}'", fileNames);
        return bytesConsolidationServerZip;
    }

    /**
     * Returns the named group from the configuration, or adds a new one with the given roles; an
     * added group exists only in the local configuration object until createResource writes that
     * configuration back.
     */
    private ResourceGroup getOrCreateResourceGroup(final ResourceManagerConfig resourceManagerConfig, final String targettedResourceGroup, final String targettedResourceRoles) throws Exception
    {
        // Get resource group
        ResourceGroup resourceGroup = getResourceGroup(resourceManagerConfig, targettedResourceGroup, targettedResourceRoles);

        if (resourceGroup == null) {
            resourceGroup = createResourceGroup(resourceManagerConfig, targettedResourceGroup, targettedResourceRoles);
        }

        return resourceGroup;
    }

    /**
     * Looks up a resource group by name
     *
     * @param resourceManagerConfig
     * @param resourceGroup
     * @param targettedResourceRoles
     * @return the resource group, or null when not found
     */
    private ResourceGroup getResourceGroup(final ResourceManagerConfig resourceManagerConfig, final String resourceGroup, final String targettedResourceRoles) throws Exception
    {
        // A blank group name throws IllegalArgumentException, which deployFileToResource catches
        // and turns into a false result.
        if (resourceGroup == null || resourceGroup.isEmpty()) {
            throw new IllegalArgumentException("Resource group name can't be null or empty");
        }

        final ResourceGroup getRG = resourceManagerConfig.getResourceGroupByName(resourceGroup);

        if (getRG != null) {
            LOGGER.info("Found resource group '{}'", resourceGroup);
        } else {
            LOGGER.warn("Resource group '{}' was not found.", resourceGroup);
        }

        return getRG;
    }

    /**
     * Create resource group
     *
     * @param resourceManagerConfig
     * @param targettedResourceGroup
     * @param targettedResourceRoles
     * @return
     */
    private ResourceGroup createResourceGroup(final ResourceManagerConfig resourceManagerConfig, final String targettedResourceGroup, final String targettedResourceRoles)
    {
        LOGGER.info("Adding resource group '{}'", targettedResourceGroup);
        // The roles string is stored as given, which is "consolidation" from getRoles. Adding the
        // group to the list changes the shared configuration in place, and nothing is sent to the
        // server here.
        final ResourceGroup resourceGroup = new ResourceGroup(targettedResourceGroup, targettedResourceRoles);
        resourceManagerConfig.getResourceGroup().add(resourceGroup);
        return resourceGroup;
    }

    /**
     * @param resourceManager
     * @param resourceManagerConfig
     * @param resourceGroup
     * @param resourceName
     * @return
     * @throws Exception
     */
    private Resource getOrCreateResource(final ResourceManager resourceManager, final ResourceManagerConfig resourceManagerConfig, final ResourceGroup resourceGroup, final String resourceName) throws Exception
    {
        // The lookup throws on a null group or an empty name, so creation runs only for a valid
        // name that is absent from the group.
        Resource resource = getResource(resourceGroup, resourceName);

        if (resource == null) {
            resource = createResource(mamiClient, resourceManager, resourceManagerConfig, resourceGroup, resourceName);
        }

        return resource;
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private Resource getResource(final ResourceGroup resourceGroup, final String resourceName) throws Exception
    {
        if (resourceGroup == null) {
            final String errorMessage = "Resource group is null. Please provide a valid resource group.";
            LOGGER.error(errorMessage);
            throw new Exception(errorMessage);
        }

        final String resourceGroupName = resourceGroup.getName();
        if (resourceName == null || resourceName.isEmpty()) {
            final String errorMessage = "Invalid resource '" + resourceName + "' in resource group: " + resourceGroupName;
            LOGGER.error(errorMessage);
            throw new Exception(errorMessage);
        }

        Resource existingResource = null;
        // The raw list is cast to List<Resource>. Names are compared exactly and case-sensitively,
        // and the first match wins.
        for (final Resource resource : (List<Resource>) (List) resourceGroup.getResource()) {
            if (resource.getName().equals(resourceName)) {
                // Existing resource
                LOGGER.info("Found resource '{}' in resource group '{}'", resourceName, resourceGroupName);
                existingResource = resource;
                break;
            }
        }

        if (existingResource == null) {
            LOGGER.info("Resource group '{}'; resource '{}' was not found.", resourceGroupName, resourceName);
        }

        return existingResource;
    }

    /**
     * Creates a new resource.
     * 
     * @param mamiClient
     * @param resourceManager
     * @param resourceManagerConfig
     * @param targetResourceGroup
     * @param resourceName
     * @return
     */
    private static final Resource createResource(final MAMIClient mamiClient, final ResourceManager resourceManager, final ResourceManagerConfig resourceManagerConfig, final ResourceGroup targetResourceGroup, final String resourceName)
    {
        LOGGER.info("Adding resource '{}' in resource group '{}'", resourceName, targetResourceGroup.getName());
        final Resource res = new Resource();
        res.setName(resourceName);
        // The resource gets the type "raw", in line with the RAW format used when the zip is
        // uploaded.
        res.setType("raw");
        targetResourceGroup.getResource().add(res);

        LOGGER.info("Updating resource group '{}' in resource manager to include the resource '{}'", targetResourceGroup.getName(), resourceName);
        final SetResourceManagerConfig setResMgrCfg = new SetResourceManagerConfig();
        // The whole configuration is written back, so a group added by createResourceGroup in the
        // same deployment is saved together with the new resource.
        setResMgrCfg.setResourceManagerConfig(resourceManagerConfig);
        resourceManager.setResourceManagerConfig(setResMgrCfg);
        LOGGER.info("Applying configuration to create the resource '" + resourceName + "'");
        // Applied before returning, so the upload that deployFileToResource runs next works
        // against the applied configuration.
        mamiClient.applyConfiguration();

        return res;
    }

    /**
     * Uploads the zip as a raw file to the resource
     *
     * @param resourceManager
     * @param resourceName
     * @param targettedResourceAuthor
     * @param targettedResourceDescription
     * @param bytesConsolidationServerZip
     */
    private static final void writeFileToResource(final ResourceManager resourceManager, final String resourceName, final String targettedResourceAuthor, final String targettedResourceDescription, final byte[] bytesConsolidationServerZip)
    {
        LOGGER.info("Uploading file to resource '{}'", resourceName);
        // Uploading new file
        final UploadResourceFileBytes uploadRequest = new UploadResourceFileBytes();
        uploadRequest.setFormat(FormatType.Format.RAW);
        uploadRequest.setName(resourceName);
        // Author and description are set only when non-empty; otherwise those request fields stay
        // unset.
        if (targettedResourceAuthor != null && !targettedResourceAuthor.isEmpty()) {
            uploadRequest.setAuthor(targettedResourceAuthor);
        }

        if (targettedResourceDescription != null && !targettedResourceDescription.isEmpty()) {
            uploadRequest.setDescription(targettedResourceDescription);
        }

        // The zip travels as a standard base64 string, where every 3 bytes become 4 characters, so
        // a 30000-byte zip becomes a 40000-character string.
        uploadRequest.setBase64EncodedBytes(Base64.getEncoder().encodeToString(bytesConsolidationServerZip));

        uploadRequest.setPublish(true);
        uploadRequest.setMaxGenKept(1);
        resourceManager.uploadResourceFileBytes(uploadRequest);
        LOGGER.info("Uploaded file to resource '{}'", resourceName);
    }

    /**
     * Joins the role list with commas. With its single entry the result is "consolidation"; a
     * second role would give "consolidation,other".
     */
    private static final String getRoles()
    {
        final List<String> roles = new ArrayList<String>();
        roles.add("consolidation");
        return roles.stream().collect(Collectors.joining(","));
    }

    /**
     * Add passed file content to Zip file
     *
     * @param zipRules
     * @param file
     * @param fileContent
     * @throws IOException
     */
    private static final void addFileToZip(final ZipOutputStream zipRules, final String file, final byte[] fileContent) throws IOException
    {
        final ZipEntry consoFile = new ZipEntry(file);
        // ZipOutputStream checks the declared size against the bytes written when the entry is
        // closed, and both come from the same array here.
        consoFile.setSize(fileContent.length);
        zipRules.putNextEntry(consoFile);
        zipRules.write(fileContent);
        zipRules.closeEntry();
    }

    /**
     * Gets the {@link ByteArrayOutputStream} of the file {@link InputStream}
     *
     * @param input
     * @return
     * @throws IOException
     */
    private static final ByteArrayOutputStream writeToOutputStream(final InputStream input) throws IOException
    {
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        final byte[] buffer = new byte[BUFFER_SIZE];
        int readBytes;
        // read returns -1 only at the end of the stream, so every chunk is copied; for example, a
        // 20000-byte file may arrive as reads of 8192, 8192 and 3616 bytes.
        while ((readBytes = input.read(buffer, 0, buffer.length)) >= 0) {
            baos.write(buffer, 0, readBytes);
        }
        // The caller owns the returned stream and closes it after taking its bytes.
        baos.flush();
        return baos;
    }
}
