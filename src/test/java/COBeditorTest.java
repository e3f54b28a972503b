import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fixture.Workspace;

import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import panel.IniFileSettingDialog;

/**
 * 設定ファイルの無い初回起動
 */
class COBeditorTest {

	@AfterEach
	void close() {
		EditorWindow.edt(() -> {
			for (Window win : Window.getWindows()) win.dispose();
		});
	}

	@Test
	void firstStartOpensTheSettingsDialogSavesTheFileAndGoesOn(@TempDir Path dir) throws Exception {
		new Workspace(dir, "");
		Path ini = dir.resolve("first.xml");
		EditorWindow.onDialog(IniFileSettingDialog.class::isInstance, d -> {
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
}
