/*
 * Drives the editor window through start-up against a scratch workspace, with dialog handlers
 * registered before the window is built, then checks the saved settings and a later main-source
 * read. One test fills in the settings dialog for a settings file that does not exist yet and
 * reads the written lines back. The other appends an unknown key to an existing settings file,
 * captures the reported message, and checks that refresh and new copy do nothing before a main
 * source is loaded. All windows are disposed after each test.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import common.DialogOk;

import fixture.Workspace;

import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.Timer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import panel.IniFileSettingDialog;
import panel.NewCopyDialog;

/**
 * 設定ファイルの無い初回起動
 */
class COBeditorTest {

	@AfterEach
	void close() {
		// Disposal goes through the event thread, as Swing windows are meant to be handled there.
		EditorWindow.edt(() -> {
			for (Window win : Window.getWindows()) win.dispose();
		});
	}

	@Test
	void firstStartOpensTheSettingsDialogSavesTheFileAndGoesOn(@TempDir Path dir) throws Exception {
		new Workspace(dir, "");
		Path ini = dir.resolve("first.xml");
		// The handler is set up before the window is constructed, because the settings dialog
		// appears while the constructor runs.
		EditorWindow.onDialog(IniFileSettingDialog.class::isInstance, d -> {
			// Fields are taken by their position in the dialog's component order: index 0 is left
			// as it is, and indexes 1 to 6 get the source, copy, work and parts folders and the
			// two extensions.
			List<JTextField> fields = EditorWindow.findAll(d, JTextField.class, t -> true);
			fields.get(1).setText(dir.resolve("src").toString());
			fields.get(2).setText(dir.resolve("copy").toString());
			fields.get(3).setText(dir.resolve("work").toString());
			fields.get(4).setText(dir.resolve("parts").toString());
			fields.get(5).setText("cbl");
			fields.get(6).setText("cpy");
			EditorWindow.click(d, "設定");
		});
		EditorWindow w = new EditorWindow(ini);

		List<String> saved = Files.readAllLines(ini, Workspace.SJIS);
		assertTrue(saved.contains("MainSourceDir=" + dir.resolve("src")), saved.toString());
		assertTrue(saved.contains("SourceFileExtension=cbl"), saved.toString());
		// 設定したフォルダからメイン読込ができる
		w.openMain("SAMPLE.cbl");
		assertEquals("SAMPLE#1", w.editor1Panels.getTitleAt(0));
		assertEquals("CPYREC", w.editor1Panels.getTitleAt(1));
	}

	@Test
	@Timeout(60)
	void aSettingsFileWithAnUnknownKeyIsReportedAndTheWindowStillWorks(@TempDir Path dir) throws Exception {
		new Workspace(dir, "");
		Path ini = dir.resolve("iniFile.xml");
		// Appending keeps the settings the workspace already wrote, so Colour is the one key
		// reported.
		Files.write(ini, List.of("Colour=red"), StandardOpenOption.APPEND);
		AtomicReference<String> message = new AtomicReference<>();
		EditorWindow.onDialog(DialogOk.class::isInstance, d -> {
			message.set(EditorWindow.find(d, JLabel.class, l -> true).getText());
			EditorWindow.click(d, "ＯＫ");
		});
		EditorWindow w = new EditorWindow(ini);
		assertEquals("<html>環境設定キーが正しくない(Colour)</html>", message.get());

		// メインソースを読む前のリフレッシュとコピー新規は何もしない
		w.menu("リフレッシュ");
		AtomicBoolean asked = new AtomicBoolean();
		Timer newCopy = EditorWindow.onDialog(NewCopyDialog.class::isInstance, d -> {
			asked.set(true);
			EditorWindow.click(d, "キャンセル");
		});
		w.menu("コピー新規");
		// The timer returned for the new-copy handler is stopped on the event thread, so asked
		// staying false shows that the menu opened no dialog.
		EditorWindow.edt(newCopy::stop);
		assertFalse(asked.get());

		w.openMain("SAMPLE.cbl");
		assertEquals("SAMPLE#2", w.editor2Panels.getTitleAt(0));
	}
}
