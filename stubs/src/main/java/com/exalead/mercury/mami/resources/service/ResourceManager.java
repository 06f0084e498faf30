/*
 * Stand-in for the resource manager service over the folder named by the system property
 * mami.root: a resource is a file <group>/<resource> in it.
 */
package com.exalead.mercury.mami.resources.service;

import com.exalead.bee.ConfigurationReader;
import com.exalead.mercury.mami.resources.v10.DownloadResource;
import com.exalead.mercury.mami.resources.v10.FormatType;
import com.exalead.mercury.mami.resources.v10.Resource;
import com.exalead.mercury.mami.resources.v10.ResourceGroup;
import com.exalead.mercury.mami.resources.v10.ResourceManagerConfig;
import com.exalead.mercury.mami.resources.v10.SetResourceManagerConfig;
import com.exalead.mercury.mami.resources.v10.UploadResourceFileBytes;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Base64;

public class ResourceManager {

	/** The configuration last set, whose resources may have no file yet. */
	private ResourceManagerConfig config = new ResourceManagerConfig();

	/**
	 * @return the groups (sub-folders) and resources (files) of the folder, which is created when
	 *         missing
	 */
	public ResourceManagerConfig getResourceManagerConfig() throws Exception {
		root().mkdirs();
		return (ResourceManagerConfig) ConfigurationReader.getMasterFileContentChecked("ResourceManager.xml");
	}

	/**
	 * Creates the folder of each group of the configuration.
	 */
	public void setResourceManagerConfig(SetResourceManagerConfig request) {
		config = request.getResourceManagerConfig();
		for (ResourceGroup group : config.getResourceGroup()) {
			new File(root(), group.getName()).mkdirs();
		}
	}

	/**
	 * Writes the decoded bytes as the resource's file, in the group that the configuration last
	 * set lists it in, else in the group holding a file of that name.
	 */
	public void uploadResourceFileBytes(UploadResourceFileBytes request) {
		if (request.getFormat() != FormatType.Format.RAW) {
			throw new IllegalArgumentException("Unsupported upload format " + request.getFormat());
		}
		File target = null;
		for (ResourceGroup group : config.getResourceGroup()) {
			for (Resource resource : group.getResource()) {
				if (target == null && request.getName().equals(resource.getName())) {
					target = new File(new File(root(), group.getName()), resource.getName());
				}
			}
		}
		if (target == null) {
			target = inAnyGroup(request.getName());
		}
		if (target == null) {
			throw new IllegalArgumentException("No resource '" + request.getName() + "' in any group");
		}
		try {
			Files.write(target.toPath(), Base64.getDecoder().decode(request.getBase64EncodedBytes()));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * @return the bytes of the resource of that name, in the first group holding it
	 * @throws FileNotFoundException when no group holds it
	 */
	public DownloadedBytes downloadBytes(DownloadResource request) throws IOException {
		File file = inAnyGroup(request.getName());
		if (file == null) {
			throw new FileNotFoundException("No resource '" + request.getName() + "'");
		}
		return new DownloadedBytes(Base64.getEncoder().encodeToString(Files.readAllBytes(file.toPath())));
	}

	/** @return the folder named by mami.root, the working folder when it is not set */
	private static File root() {
		return new File(System.getProperty("mami.root", "."));
	}

	/** @return the file of that name in the first group (sub-folder) holding one, null when none does */
	private static File inAnyGroup(String name) {
		File[] groups = root().listFiles(File::isDirectory);
		for (int i = 0; groups != null && i < groups.length; i++) {
			if (new File(groups[i], name).isFile()) {
				return new File(groups[i], name);
			}
		}
		return null;
	}

	public static class DownloadedBytes {

		private final String base64EncodedBytes;

		public DownloadedBytes(String base64EncodedBytes) {
			this.base64EncodedBytes = base64EncodedBytes;
		}

		public String getBase64EncodedBytes() {
			return base64EncodedBytes;
		}
	}
}
