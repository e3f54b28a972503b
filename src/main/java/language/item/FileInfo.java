/*
 * Wraps a file definition sentence and copies its name at construction for lookups by name.
 * toString is handed to the definition.
 */
package language.item;

import language.sentence.FileDefine;

public class FileInfo {

	private String name = "";
	private FileDefine fileDefine = null;

	public FileInfo(FileDefine fileDefine) {
		name = fileDefine.getName();
		this.fileDefine = fileDefine;
	}

	public String getName() {
		return name;
	}
	public FileDefine getFileDefine() {
		return fileDefine;
	}
	@Override
	public String toString() {
		return fileDefine.toString();
	}
}
