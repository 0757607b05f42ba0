package org.cyvirix.lib.onlinestore.resource;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * One downloaded material pack on disk: its unique name and the folder holding its content
 * (group_icon.pdata and numbered item folders). The pack's "backup" file holds its backup values,
 * one a line; the first one selects the fit: "0" scales, "1" tiles.
 */
public class WBMaterialRes {

	private String uniqueName;
	private String contentFilePath;

	public WBMaterialRes(String uniqueName, String contentFilePath) {
		this.uniqueName = uniqueName;
		this.contentFilePath = contentFilePath;
	}

	public String getUniqueName() {
		return uniqueName;
	}

	public String getContentFilePath() {
		return contentFilePath;
	}

	/**
	 * True only for an existing folder; a plain file of that name does not count.
	 */
	public boolean isContentExist() {
		return new File(contentFilePath).isDirectory();
	}

	/**
	 * The values of the pack's backup file; a pack without one scales.
	 */
	public Object[] getBackups() {
		File file = new File(contentFilePath, "backup");
		try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
			// Each line is trimmed. An empty file gives an empty array, not the default.
			return reader.lines().map(String::trim).toArray();
		} catch (IOException e) {
			// Also returned when the file is missing or cannot be opened.
			return new Object[] { "0" };
		}
	}
}
