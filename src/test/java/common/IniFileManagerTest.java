/*
 * Checks IniFileManager on settings files in a temporary folder. A workspace file is read and
 * saved back unchanged, an unknown key is reported in the message, a blank line is accepted, and a
 * missing file gives no message, isFileExists false and default values.
 */
package common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fixture.Workspace;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class IniFileManagerTest {

	@Test
	void readsAFileAndSavesBackWhatItRead(@TempDir Path dir) throws Exception {
		new Workspace(dir, "");
		Path ini = dir.resolve("iniFile.xml");
		List<String> before = Files.readAllLines(ini, Workspace.SJIS);
		IniFileManager ifm = new IniFileManager(ini.toString());
		assertTrue(ifm.isFileExists());
		assertEquals("", ifm.getMessage());
		assertEquals("cpy", ifm.getValueStr("CopyFileExtension"));
		assertEquals(72, ifm.getSourceEndCol());
		assertFalse(ifm.isRemote());
		// Deleting the file first shows that saveFile writes the lines it read rather than keeping
		// the old file.
		Files.delete(ini);
		ifm.saveFile();
		assertEquals(before, Files.readAllLines(ini, Workspace.SJIS));
	}

	@Test
	void reportsAnUnknownKeyAndAMissingFileOnlyByIsFileExists(@TempDir Path dir) throws Exception {
		Path ini = dir.resolve("iniFile.xml");
		Files.write(ini, List.of("SourceFormat=variable", "Colour=red"), Workspace.SJIS);
		IniFileManager ifm = new IniFileManager(ini.toString());
		assertEquals("環境設定キーが正しくない(Colour)", ifm.getMessage());
		// With SourceFormat=variable the end column is 9999.
		assertEquals(9999, ifm.getSourceEndCol());
		// 設定ダイアログのキャンセルは読んだ値へ戻す
		ifm.setValueStr("SourceFormat", "fixed");
		ifm.resetValue("SourceFormat");
		assertEquals("variable", ifm.getValueStr("SourceFormat"));

		// 空行は誤りではない
		Files.write(ini, List.of("SourceFormat=variable", "", "DebugMode=true"), Workspace.SJIS);
		IniFileManager blank = new IniFileManager(ini.toString());
		assertEquals("", blank.getMessage());
		assertTrue(blank.getValueBoolean("DebugMode"));

		// A path that does not exist leaves the message empty and still answers defaults, such as
		// cob for the source extension.
		IniFileManager missing = new IniFileManager(dir.resolve("none.xml").toString());
		assertFalse(missing.isFileExists());
		assertEquals("", missing.getMessage());
		assertEquals("cob", missing.getValueStr("SourceFileExtension"));
	}
}
