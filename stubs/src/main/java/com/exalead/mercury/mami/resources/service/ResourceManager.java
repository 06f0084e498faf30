/*
 * Stand-in for the resource manager service over the folder named by the system property
 * mami.root: a resource is a file <group>/<resource> in it.
 */
package com.exalead.mercury.mami.resources.service;

import com.exalead.mercury.mami.resources.v10.DownloadResource;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Base64;

public class ResourceManager {

	/**
	 * @return the bytes of the resource of that name, in the first group holding it
	 * @throws FileNotFoundException when no group holds it
	 */
	public DownloadedBytes downloadBytes(DownloadResource request) throws IOException {
		File[] groups = new File(System.getProperty("mami.root", ".")).listFiles(File::isDirectory);
		if (groups != null) {
			for (File group : groups) {
				File file = new File(group, request.getName());
				if (file.isFile()) {
					return new DownloadedBytes(Base64.getEncoder().encodeToString(Files.readAllBytes(file.toPath())));
				}
			}
		}
		throw new FileNotFoundException("No resource '" + request.getName() + "'");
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
