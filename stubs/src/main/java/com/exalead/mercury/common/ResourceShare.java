/*
 * Stand-in for the host's share of resource-manager resources: a resource is the file
 * <group>/<resource> under the folder named by the system property mami.root.
 */
package com.exalead.mercury.common;

import com.exalead.ds.share2.ShareListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

public class ResourceShare {

	private static final String SCHEME = "resourcemanager://";

	private static final ResourceShare INSTANCE = new ResourceShare();

	private final Map<String, ShareListener> listeners = new HashMap<>();

	public static ResourceShare getInstance() {
		return INSTANCE;
	}

	public synchronized void addListener(String resourceGroup, String listenerName, ShareListener listener) {
		listeners.put(resourceGroup + "/" + listenerName, listener);
	}

	public synchronized void removeListener(String resourceGroup, String listenerName) {
		listeners.remove(resourceGroup + "/" + listenerName);
	}

	/**
	 * @param uri resourcemanager://group/resource
	 * @return the holder of the resource's file
	 * @throws FileNotFoundException when the uri has another form or the file does not exist
	 */
	public static ResourceHolder expand(String uri) throws FileNotFoundException {
		String root = System.getProperty("mami.root");
		if (root == null || uri == null || !uri.startsWith(SCHEME)) {
			throw new FileNotFoundException("Cannot expand '" + uri + "' [mami.root='" + root + "']");
		}
		File file = new File(root, uri.substring(SCHEME.length()));
		if (!file.isFile()) {
			throw new FileNotFoundException("No resource file '" + file + "' for '" + uri + "'");
		}
		ResourceHolder holder = new ResourceHolder();
		holder.handle = new ResourceHandle();
		holder.handle.absolutePath = file.getAbsolutePath();
		return holder;
	}

	public static class ResourceHolder {
		public ResourceHandle handle;
	}

	public static class ResourceHandle {
		public String absolutePath;
	}
}
