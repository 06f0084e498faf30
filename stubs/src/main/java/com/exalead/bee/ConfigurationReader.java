/*
 * Stand-in for the host's reader of master configuration files. It knows ResourceManager.xml,
 * which it builds from the folder named by the system property mami.root: each sub-folder is a
 * resource group, each file in it a resource.
 */
package com.exalead.bee;

import com.exalead.mercury.mami.resources.v10.Resource;
import com.exalead.mercury.mami.resources.v10.ResourceGroup;
import com.exalead.mercury.mami.resources.v10.ResourceManagerConfig;

import java.io.File;
import java.util.Arrays;

public class ConfigurationReader {

	public static Object getMasterFileContentChecked(String fileName) throws Exception {
		if (!"ResourceManager.xml".equals(fileName)) {
			throw new Exception("Unknown master file '" + fileName + "'");
		}
		String root = System.getProperty("mami.root");
		File[] groupFolders = root == null ? null : new File(root).listFiles(File::isDirectory);
		if (groupFolders == null) {
			throw new Exception("No resource folder [mami.root='" + root + "']");
		}
		Arrays.sort(groupFolders);
		ResourceManagerConfig config = new ResourceManagerConfig();
		for (File groupFolder : groupFolders) {
			ResourceGroup group = new ResourceGroup(groupFolder.getName(), null);
			File[] files = groupFolder.listFiles(File::isFile);
			Arrays.sort(files);
			for (File file : files) {
				Resource resource = new Resource();
				resource.setName(file.getName());
				group.getResource().add(resource);
			}
			config.getResourceGroup().add(group);
		}
		return config;
	}
}
