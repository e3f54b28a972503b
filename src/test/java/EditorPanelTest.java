/*
 * Loads a sample main source into the editor window before each test and checks what its editor
 * tabs do: colouring, line numbers and side error marks, reading from a subfolder, the edit menu,
 * refresh, saving, undo, reference marking, definition jumps, find and replace, rename and the
 * copy expansion view. Positions are (column, line) points found from a word in a tab's source
 * lines and turned into document offsets, so the assertions follow the sample text rather than
 * fixed numbers. Dialogs are answered by handlers registered before the action that opens them,
 * and every window is disposed after each test.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import common.Const;
import common.DialogOk;

import fixture.Workspace;

import java.awt.Color;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.JTree;
import javax.swing.MenuSelectionManager;
import javax.swing.RepaintManager;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Highlighter;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import panel.CopyViewDialog;
import panel.EditorPanel;
import panel.FindDialog;
import panel.ItemInfoPanel;
import panel.LineNumber;
import panel.MemberDialog;
import panel.RefactoringDialog;

/**
 * エディタタブ(EditorPanel)の仕事を、COBeditor2 に読み込んだメインソースで確かめる
 */
class EditorPanelTest {
	@TempDir
	Path dir;
	/**
	 * Workspace in the temporary folder; some tests write extra source and copy files through it.
	 */
	Workspace ws;
	EditorWindow w;
	EditorPanel p1;     // SAMPLE#1 (DATA側)
	EditorPanel p2;     // SAMPLE#2 (PROCEDURE側)

	@BeforeEach
	void openSample() throws Exception {
		ws = new Workspace(dir, "");
		// The window reads the settings file that the workspace wrote into the same folder.
		w = new EditorWindow(dir.resolve("iniFile.xml"));
		w.openMain("SAMPLE.cbl");
		// In the upper tab group, index 0 holds the DATA part and index 1 the copy member CPYREC.
		p1 = w.panel(w.editor1Panels, 0);
		p2 = w.panel(w.editor2Panels, 0);
	}

	@AfterEach
	void close() {
		EditorWindow.edt(() -> {
			for (Window win : Window.getWindows()) win.dispose();
		});
	}

	/** 行の単語の位置(桁,行) */
	static Point at(EditorPanel panel, int line, String word) {
		// The column is the first occurrence of the word in that line, so a word that is absent
		// gives column -1.
		return new Point(panel.getSources().get(line).indexOf(word), line);
	}

	/** 位置のドキュメント上の文字位置 */
	static int offset(EditorPanel panel, Point p) {
		String text = EditorWindow.text(panel);
		int offset = 0;
		// Each pass moves the offset just past the next newline, so for p.y = 2 it lands on the
		// first character of the third line, and the column is then added; if the text has fewer
		// line breaks than p.y, indexOf returns -1 and the offset starts again from 0.
		for (int i = 0; i < p.y; i++) offset = text.indexOf('\n', offset) + 1;
		return offset + p.x;
	}

	/** 位置の文字色 */
	static Color color(EditorPanel panel, Point p) {
		return EditorWindow.edt(() -> {
			StyledDocument doc = (StyledDocument) EditorWindow.textPane(panel).getDocument();
			// The character element is the run of text holding that offset, so its foreground is
			// the colour drawn at that one character.
			return StyleConstants.getForeground(doc.getCharacterElement(offset(panel, p)).getAttributes());
		});
	}

	/** 位置が参照としてハイライトされているか */
	static boolean referenceMarked(EditorPanel panel, Point p) {
		int offset = offset(panel, p);
		for (Highlighter.Highlight h : EditorWindow.textPane(panel).getHighlighter().getHighlights()) {
			// Every highlight's painter is read as a DefaultHighlightPainter to get its colour;
			// only the two reference colours count, and the range is half-open, so a position at
			// the end offset is not marked.
			Color c = ((DefaultHighlighter.DefaultHighlightPainter) h.getPainter()).getColor();
			boolean ref = c.equals(Const.referenceMarkColor) || c.equals(Const.referenceMarkUpdateColor);
			if (ref && h.getStartOffset() <= offset && offset < h.getEndOffset()) return true;
		}
		return false;
	}

	/** サイドマークペインにエラー行の印があるか */
	static boolean errorMarked(EditorPanel panel) {
		// The panel's third child is taken as the side mark pane.
		JComponent side = (JComponent) panel.getComponent(2);
		BufferedImage img = EditorWindow.edt(() -> {
			// The pane is painted off-screen at its current size; a pane that has not been laid
			// out yet has zero size, and BufferedImage throws for a zero width or height.
			BufferedImage image = new BufferedImage(side.getWidth(), side.getHeight(), BufferedImage.TYPE_INT_RGB);
			side.paint(image.getGraphics());
			return image;
		});
		boolean errorMark = false;
		// Only pixel column 1 is scanned, top to bottom, and one row whose colour exactly equals
		// the error colour is enough.
		for (int y = 0; y < img.getHeight(); y++) errorMark |= img.getRGB(1, y) == Const.errorMarkColor.getRGB();
		return errorMark;
	}

	/** テキストにフォーカスを移す(タブがアクティブになる) */
	static void focus(EditorPanel panel) {
		EditorWindow.edt(() -> EditorWindow.textPane(panel).requestFocus());
		// requestFocus does not take effect at once, so the focus is polled and the result of the
		// wait is asserted.
		assertTrue(EditorWindow.waitFor(() -> EditorWindow.textPane(panel).isFocusOwner()));
	}

	/** メニュー項目を選ぶ */
	void menuItem(String text) {
		// Every top-level menu item whose text matches is clicked, not just the first; submenus
		// are not searched, and null items are skipped.
		EditorWindow.edt(() -> {
			for (int i = 0; i < w.frame.getJMenuBar().getMenuCount(); i++) {
				JMenu menu = w.frame.getJMenuBar().getMenu(i);
				for (int j = 0; menu != null && j < menu.getItemCount(); j++) {
					if (menu.getItem(j) != null && text.equals(menu.getItem(j).getText())) menu.getItem(j).doClick();
				}
			}
		});
	}

	static int count(String text, String word) {
		// The limit -1 keeps trailing empty pieces, so the piece count minus one is the number of
		// matches: "X WK-AA WK-AA" splits into 3 pieces, giving 2, while "WK-A\b" does not match
		// inside WK-AA because the next character is A.
		return text.split(word + "\\b", -1).length - 1;
	}

	@Test
	void mainReadShowsBothPartsAndTheMemberColouredWithLineNumbersAndErrorMarks() {
		assertEquals("SAMPLE#1", w.editor1Panels.getTitleAt(0));
		assertEquals("CPYREC", w.editor1Panels.getTitleAt(1));
		assertEquals("SAMPLE#2", w.editor2Panels.getTitleAt(0));
		assertEquals(Workspace.fixed(8, Workspace.SAMPLE[8]) + "#", p2.getSources().get(0));
		assertEquals(12, p2.getSources().size());
		EditorPanel member = w.panel(w.editor1Panels, 1);
		assertTrue(EditorWindow.text(member).contains("05  CP-NO"));
		assertEquals(Const.textReserveColor, color(member, at(member, 1, "PIC")));
		assertEquals(Const.textReserveColor, color(member, at(member, 2, "PIC")));

		assertEquals(Const.textReserveColor, color(p2, at(p2, 3, "MOVE")));
		// WK-X is not defined on the DATA side of the sample, so it takes the error colour while
		// WK-B keeps the plain text colour.
		assertEquals(Const.textErrorColor, color(p2, at(p2, 5, "WK-X")));
		assertEquals(Const.textColor, color(p2, at(p2, 5, "WK-B")));
		assertTrue(p2.getScrollPane().getRowHeader().getView() instanceof LineNumber);

		assertTrue(errorMarked(p2));
	}

	@Test
	void mainReadPicksAFileInASubFolder() throws Exception {
		Files.createDirectories(dir.resolve("src/old"));
		ws.write("src/old/OLDPRG.cbl", " IDENTIFICATION DIVISION.", " PROGRAM-ID. OLDPRG.", " PROCEDURE DIVISION.", "     STOP RUN.");
		AtomicReference<String> picked = new AtomicReference<>();
		EditorWindow.onDialog(MemberDialog.class::isInstance, d -> {
			JTable table = EditorWindow.find(d, JTable.class, t -> true);
			// 行は ..、フォルダ、ファイルの順：old をダブルクリックし、その中の OLDPRG.cbl をクリックする
			for (int clicks = 2; clicks > 0; clicks--) {
				table.setRowSelectionInterval(1, 1);
				table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 40, clicks, false, MouseEvent.BUTTON1));
			}
			picked.set(((MemberDialog) d).getFileName());
			// Cancelling when the picked path does not exist lets the later assertion report the
			// wrong path instead of a failed read.
			EditorWindow.click(d, Files.exists(Path.of(picked.get())) ? "決定" : "キャンセル");
		});
		w.menu("メイン読込");
		assertEquals(dir.resolve("src/old/OLDPRG.cbl").toString(), picked.get());
		assertEquals("OLDPRG#1", w.editor1Panels.getTitleAt(0));
		assertTrue(EditorWindow.text(w.panel(w.editor2Panels, 0)).contains("STOP RUN."));
	}

	@Test
	void editMenuCutsCopiesAndPastes() {
		focus(p2);
		int move = offset(p2, at(p2, 5, "MOVE"));
		EditorWindow.edt(() -> EditorWindow.textPane(p2).select(move + 5, move + 9));
		menuItem("切り取り");
		assertTrue(EditorWindow.text(p2).contains("MOVE  TO WK-B."));
		EditorWindow.edt(() -> EditorWindow.textPane(p2).select(move + 9, move + 13));
		menuItem("コピー");
		EditorWindow.edt(() -> EditorWindow.textPane(p2).setCaretPosition(move + 5));
		menuItem("貼り付け");
		assertTrue(EditorWindow.text(p2).contains("MOVE WK-B TO WK-B."));
	}

	@Test
	void refreshBringsTheSideMarksUpToDate() {
		// DATA 側に WK-X を定義してからリフレッシュすると、PROCEDURE 側のエラーの印が消える
		EditorWindow.edt(() -> {
			p1.setCaret(new Point(0, 7));
			EditorWindow.textPane(p1).replaceSelection(Workspace.fixed(6, "     05  WK-X        PIC X.") + "\n");
		});
		JComponent side = (JComponent) p2.getComponent(2);
		AtomicBoolean repainted = new AtomicBoolean();
		// A replacement RepaintManager records whether the side pane asked to be repainted; the
		// finally block puts the default back with null, so later tests see normal repainting.
		EditorWindow.edt(() -> RepaintManager.setCurrentManager(new RepaintManager() {
			@Override
			public void addDirtyRegion(JComponent c, int x, int y, int width, int height) {
				if (c == side) repainted.set(true);
				super.addDirtyRegion(c, x, y, width, height);
			}
		}));
		try {
			w.menu("リフレッシュ");
			EditorWindow.edt(() -> {});		// 装飾はイベントキューで行われる
			assertTrue(repainted.get());
			assertFalse(errorMarked(p2));
		} finally {
			EditorWindow.edt(() -> RepaintManager.setCurrentManager(null));
		}
	}

	@Test
	void typingMarksTheTabAndIsKeptThroughMainSave() throws Exception {
		EditorWindow.edt(() -> {
			p2.setCaret(new Point(0, 8));
			// Inserting a whole line marks the tab as changed, which shows as a * before its
			// title.
			EditorWindow.textPane(p2).replaceSelection("           DISPLAY WK-A.\n");
		});
		assertEquals("*SAMPLE#2", w.editor2Panels.getTitleAt(0));
		assertEquals("           DISPLAY WK-A.", p2.getSource().getLineText(8));

		w.menu("メイン保存");
		List<String> lines = Files.readAllLines(dir.resolve("src/SAMPLE.cbl"), Workspace.SJIS);
		assertEquals(21, lines.size());
		assertEquals(String.format("%-80s", "           DISPLAY WK-A."), lines.get(16));
		assertEquals(String.format("%-80s", Workspace.fixed(16, Workspace.SAMPLE[16])), lines.get(17));
		assertEquals("SAMPLE#2", w.editor2Panels.getTitleAt(0));
		assertFalse(p2.isUpdate());
	}

	@Test
	void aMainReadThatFailsKeepsTheOpenSource() throws Exception {
		Path bad = dir.resolve("src/BAD.cbl");
		Files.write(bad, List.of("０１　IDENTIFICATION DIVISION."), Workspace.SJIS);	// 一連番号領域に全角文字
		AtomicReference<String> message = new AtomicReference<>();
		EditorWindow.onDialog(DialogOk.class::isInstance, d -> {
			message.set(EditorWindow.find(d, javax.swing.JLabel.class, l -> true).getText());
			EditorWindow.click(d, "ＯＫ");
		});
		// The read fails on the full-width characters and leaves SAMPLE open in the tabs.
		w.openMain("BAD.cbl");
		assertTrue(message.get().contains("一連番号領域に全角文字"), message.get());

		// 開いているソースへの COPY 文の追加はタブを開き、保存は開いているソースへ
		ws.write("copy/CPYNEW.cpy", " 01  NW-REC.", "     05  NW-NO       PIC 9(5).");
		EditorWindow.edt(() -> {
			p1.setCaret(new Point(0, 7));
			EditorWindow.textPane(p1).replaceSelection(Workspace.fixed(6, "     COPY CPYNEW.") + "\n");
		});
		// The copy tab appears after the edit rather than during it, so the tab count is polled.
		assertTrue(EditorWindow.waitFor(() -> w.editor1Panels.getTabCount() == 3));
		assertEquals("CPYNEW", w.editor1Panels.getTitleAt(2));
		w.menu("メイン保存");
		// BAD.cbl stays as written, while SAMPLE.cbl gets the COPY line at index 7, the same line
		// as in the DATA tab.
		assertEquals(List.of("０１　IDENTIFICATION DIVISION."), Files.readAllLines(bad, Workspace.SJIS));
		assertEquals(String.format("%-80s", Workspace.fixed(6, "     COPY CPYNEW.")),
			Files.readAllLines(dir.resolve("src/SAMPLE.cbl"), Workspace.SJIS).get(7));
	}

	@Test
	void undoTakesBackTyping() {
		// The line is kept before typing so that undo can be checked against it.
		String line = p2.getSources().get(3);
		EditorWindow.edt(() -> {
			p2.setCaret(at(p2, 3, "WK-A"));
			EditorWindow.textPane(p2).replaceSelection("XYZ");
		});
		assertTrue(EditorWindow.text(p2).contains("TO XYZWK-A."));
		EditorWindow.key(p2, KeyEvent.CTRL_DOWN_MASK, KeyEvent.VK_Z);
		assertEquals(line, p2.getSources().get(3));
		EditorWindow.edt(() -> p2.setCaret(new Point(0, 0)));
		assertEquals(line, p2.getSource().getLineText(3));
		assertFalse(p2.isEditorHistory());
	}

	@Test
	void restingTheCaretOnAnItemMarksItsReferencesInEveryTab() throws InterruptedException {
		Thread.sleep(300);		// 監視スレッドが読込直後の位置を記録してから動かす
		EditorWindow.edt(() -> p2.setCaret(at(p2, 3, "WK-A")));
		assertTrue(EditorWindow.waitFor(() -> referenceMarked(p1, at(p1, 5, "WK-A"))));
		assertTrue(referenceMarked(p2, at(p2, 4, "WK-A")));
		assertTrue(referenceMarked(p2, at(p2, 9, "WK-A")));
		assertFalse(referenceMarked(p2, at(p2, 5, "WK-B")));

		// コピーメンバーのタブではメンバー内の位置
		EditorPanel member = w.panel(w.editor1Panels, 1);
		EditorWindow.edt(() -> p2.setCaret(at(p2, 4, "CP-NO")));
		assertTrue(EditorWindow.waitFor(() -> referenceMarked(member, at(member, 1, "CP-NO"))));
	}

	@Test
	void jumpKeysGoToTheDefinitionAndBack() {
		EditorWindow.edt(() -> p2.setCaret(at(p2, 4, "WK-A")));
		// F3 on a use moves the DATA tab's caret to the definition.
		EditorWindow.key(p2, 0, KeyEvent.VK_F3);
		assertEquals(at(p1, 5, "WK-A"), p1.getCaretPoint());
		EditorWindow.edt(() -> p2.setCaret(new Point(0, 0)));
		EditorWindow.key(p1, 0, KeyEvent.VK_F4);
		assertEquals(at(p2, 4, "WK-A"), p2.getCaretPoint());
		EditorWindow.key(p2, KeyEvent.SHIFT_DOWN_MASK, KeyEvent.VK_F4);
		assertEquals(at(p1, 5, "WK-A"), p1.getCaretPoint());
	}

	/** 検索ダイアログを開く */
	FindDialog openFindDialog() {
		w.menu("検索");
		return EditorWindow.edt(() -> {
			// The first showing FindDialog is returned, or null if none is showing, so the
			// callers' next step would then fail.
			for (Window win : Window.getWindows()) if (win instanceof FindDialog && win.isShowing()) return (FindDialog) win;
			return null;
		});
	}

	@SuppressWarnings("unchecked")
	@Test
	void findAndReplaceWorkAcrossTabs() {
		FindDialog fd = openFindDialog();
		EditorWindow.edt(() -> {
			// The two combo boxes are told apart by their component names.
			EditorWindow.find(fd, JComboBox.class, c -> "comboFind".equals(c.getName())).setSelectedItem("WK-B");
			EditorWindow.find(fd, JComboBox.class, c -> "comboChange".equals(c.getName())).setSelectedItem("WK-BB");
			// With "all panels" checked, the first search stops on the definition in the DATA tab
			// and the second on the use in the PROCEDURE tab.
			EditorWindow.find(fd, JCheckBox.class, c -> c.getText().startsWith("全てのパネル")).setSelected(true);
			EditorWindow.click(fd, "検索");
		});
		assertEquals("WK-B", EditorWindow.textPane(p1).getSelectedText());
		EditorWindow.edt(() -> EditorWindow.click(fd, "検索"));
		assertEquals("WK-B", EditorWindow.textPane(p2).getSelectedText());
		// タブ上の F8 は検索ダイアログの文字列でキャレットから進む
		EditorWindow.edt(() -> p2.setCaret(new Point(0, 0)));
		EditorWindow.key(p2, 0, KeyEvent.VK_F8);
		assertEquals(offset(p2, at(p2, 5, "WK-B")), (int) EditorWindow.edt(() -> EditorWindow.textPane(p2).getSelectionStart()));

		AtomicReference<String> message = new AtomicReference<>();
		EditorWindow.onDialog(DialogOk.class::isInstance, d -> {
			message.set(EditorWindow.find(d, javax.swing.JLabel.class, l -> true).getText());
			EditorWindow.click(d, "ＯＫ");
		});
		EditorWindow.edt(() -> EditorWindow.click(fd, "全て置換"));
		// The two replacements are one in each tab; WK-BB is one character longer, yet SAMPLE
		// stays at index 72.
		assertTrue(message.get().contains("2箇所、置換"));
		assertTrue(EditorWindow.text(p1).contains("05  WK-BB "));
		assertTrue(EditorWindow.text(p2).contains("MOVE WK-X TO WK-BB."));
		assertEquals(72, p2.getSources().get(5).indexOf("SAMPLE"));		// 73桁目以降は動かない
		assertEquals(72, p1.getSources().get(6).indexOf("SAMPLE"));
		// Undo in the PROCEDURE tab takes back only that tab's replacement.
		EditorWindow.key(p2, KeyEvent.CTRL_DOWN_MASK, KeyEvent.VK_Z);
		assertTrue(EditorWindow.text(p2).contains("MOVE WK-X TO WK-B."));

		// 短い名前へ
		EditorWindow.onDialog(DialogOk.class::isInstance, d -> EditorWindow.click(d, "ＯＫ"));
		EditorWindow.edt(() -> {
			EditorWindow.find(fd, JComboBox.class, c -> "comboChange".equals(c.getName())).setSelectedItem("WB");
			EditorWindow.click(fd, "全て置換");
		});
		// The shorter name WB also leaves SAMPLE at index 72.
		assertTrue(EditorWindow.text(p2).contains("MOVE WK-X TO WB."));
		assertEquals(72, p2.getSources().get(5).indexOf("SAMPLE"));
	}

	@SuppressWarnings("unchecked")
	@Test
	void findDialogDoesNothingWithAnEmptySearchString() {
		FindDialog fd = openFindDialog();
		EditorWindow.edt(() -> {
			EditorWindow.find(fd, JComboBox.class, c -> "comboFind".equals(c.getName())).setSelectedItem("");
			EditorWindow.find(fd, JComboBox.class, c -> "comboChange".equals(c.getName())).setSelectedItem("WK-Q");
			javax.swing.JButton find = EditorWindow.find(fd, javax.swing.JButton.class, b -> b.getText().equals("検索"));
			// F8 is sent straight to the search button while the search string is empty, and the
			// "search range ended" label must not appear.
			find.dispatchEvent(new KeyEvent(find, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_F8, KeyEvent.CHAR_UNDEFINED));
		});
		assertTrue(EditorWindow.findAll(fd, javax.swing.JLabel.class, l -> l.getText().equals("検索範囲を終了しました")).isEmpty());

		AtomicReference<String> message = new AtomicReference<>();
		EditorWindow.onDialog(DialogOk.class::isInstance, d -> {
			message.set(EditorWindow.find(d, javax.swing.JLabel.class, l -> true).getText());
			EditorWindow.click(d, "ＯＫ");
		});
		EditorWindow.edt(() -> EditorWindow.click(fd, "全て置換"));
		// Replace all with an empty search string reports 0 places and leaves the text as it was.
		assertTrue(message.get().contains("0箇所、置換"), message.get());
		assertTrue(EditorWindow.text(p2).contains("MOVE WK-X TO WK-B."));
	}

	@Test
	void renameChangesAnItemEverywhere() {
		EditorWindow.edt(() -> p2.setCaret(at(p2, 3, "WK-A")));
		AtomicReference<String> message = new AtomicReference<>();
		EditorWindow.onDialog(RefactoringDialog.class::isInstance, d -> {
			JTextField newName = EditorWindow.find(d, JTextField.class, t -> true);
			newName.setText("WK-AA");
			EditorWindow.click(d, "決定");
			// The count label is read after clicking decide and before going back.
			message.set(EditorWindow.find(d, javax.swing.JLabel.class, l -> l.getText().contains("件")).getText());
			EditorWindow.click(d, "戻る");
		});
		EditorWindow.key(p2, 0, KeyEvent.VK_F2);
		// Four places are renamed: the definition in the DATA tab and the three uses counted in
		// the PROCEDURE tab.
		assertEquals("4件 名前の変更", message.get());
		assertTrue(EditorWindow.text(p1).contains("05  WK-AA "));
		assertEquals(3, count(EditorWindow.text(p2), "WK-AA"));
		assertEquals(0, count(EditorWindow.text(p2), "WK-A"));
		// Columns 6 to 27 skip the six-column sequence area and cover the 21 characters of the
		// renamed statement.
		assertEquals("     MOVE 1 TO WK-AA.", p2.getSource().getLineText(3).substring(6, 27));
	}

	@Test
	void renameCannotApplyWhereNoNameIsAtTheCaret() {
		EditorWindow.edt(() -> p2.setCaret(at(p2, 3, "WK-A")));
		// The first F2, on a name, is simply cancelled.
		EditorWindow.onDialog(RefactoringDialog.class::isInstance, d -> EditorWindow.click(d, "ｷｬﾝｾﾙ"));
		EditorWindow.key(p2, 0, KeyEvent.VK_F2);
		// 次は名前の無い位置(MOVE)：決定できず、Enter も何もしない
		AtomicBoolean applicable = new AtomicBoolean(true);
		AtomicReference<String> message = new AtomicReference<>();
		AtomicReference<RuntimeException> failure = new AtomicReference<>();
		EditorWindow.onDialog(RefactoringDialog.class::isInstance, d -> {
			applicable.set(EditorWindow.find(d, javax.swing.JButton.class, b -> b.getText().equals("決定")).isEnabled());
			message.set(EditorWindow.find(d, javax.swing.JLabel.class, l -> l.getText().contains("識別子")).getText());
			JTextField newName = EditorWindow.find(d, JTextField.class, t -> true);
			newName.setText("WK-Q");
			try {
				// A runtime exception from Enter is caught inside the handler so that the
				// assertion below reports it.
				newName.dispatchEvent(new KeyEvent(newName, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n'));
			} catch (RuntimeException e) {
				failure.set(e);
			}
			EditorWindow.click(d, "ｷｬﾝｾﾙ");
		});
		EditorWindow.edt(() -> p2.setCaret(at(p2, 3, "MOVE")));
		EditorWindow.key(p2, 0, KeyEvent.VK_F2);
		assertFalse(applicable.get());
		assertEquals("識別子が認識できない為、変更出来ません", message.get());
		assertEquals(null, failure.get());
		assertTrue(EditorWindow.text(p2).contains("MOVE 1 TO WK-A."));
	}

	@Test
	void rightClickBesideTheItemTreeNodesOpensNoMenu() {
		EditorWindow.edt(() -> {
			JTree tree = EditorWindow.find(EditorWindow.find(w.frame.getContentPane(), ItemInfoPanel.class, t -> true), JTree.class, t -> true);
			int below = tree.getRowBounds(tree.getRowCount() - 1).y + 100;
			// The press lands 100 pixels below the last row, away from every node, and is flagged
			// as a popup trigger; an empty selection path means no menu opened.
			tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), InputEvent.BUTTON3_DOWN_MASK, 5, below, 1, true, MouseEvent.BUTTON3));
		});
		assertEquals(0, EditorWindow.edt(() -> MenuSelectionManager.defaultManager().getSelectedPath().length));
	}

	@Test
	void f2OpensTheRenameDialogAgainWhenTheLastDialogTookItsRelease() {
		focus(p2);
		AtomicInteger opened = new AtomicInteger();
		Consumer<JDialog> cancel = d -> {
			opened.incrementAndGet();
			EditorWindow.click(d, "ｷｬﾝｾﾙ");
		};
		EditorWindow.edt(() -> p2.setCaret(at(p2, 3, "WK-A")));
		EditorWindow.onDialog(RefactoringDialog.class::isInstance, cancel);
		// 離したキーはダイアログが受け取った
		EditorWindow.edt(() -> {
			JTextPane pane = EditorWindow.textPane(p2);
			// Only the key press reaches the text pane here, since the existing comment says the
			// dialog took the release.
			pane.dispatchEvent(new KeyEvent(pane, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_F2, KeyEvent.CHAR_UNDEFINED));
		});
		focus(p2);		// 利用者がテキストをクリックする
		EditorWindow.onDialog(RefactoringDialog.class::isInstance, cancel);
		EditorWindow.edt(() -> p2.setCaret(at(p2, 5, "WK-B")));
		// After the user clicks back into the text, a full F2 on WK-B must open the dialog a
		// second time.
		EditorWindow.key(p2, 0, KeyEvent.VK_F2);
		assertEquals(2, opened.get());
	}

	@Test
	void copyLineShowsItsExpansion() {
		EditorWindow.edt(() -> p1.setCaret(at(p1, 7, "CPYREC")));
		AtomicReference<String> shown = new AtomicReference<>();
		EditorWindow.onDialog(CopyViewDialog.class::isInstance, d -> {
			shown.set(EditorWindow.find(d, JTextArea.class, t -> true).getText());
			EditorWindow.click(d, "閉じる");
		});
		// F9 on the COPY line of the DATA tab shows the member's text, with CP-NO and its PIC
		// clause.
		EditorWindow.key(p1, 0, KeyEvent.VK_F9);
		assertTrue(shown.get().contains("CP-NO") && shown.get().contains("PIC 9(5)."), shown.get());
	}
}
