/*
 * Exercises part patterns kept in text files. A %title line and %patternLeft / %patternRight
 * blocks closed by %patternEnd are read into left and right sources, and words starting with @
 * become variables. extendSource writes the pattern with each variable replaced into a second
 * editor. The tests also check that two saves in a row keep title, pattern and description, that
 * an edit confirmed by editingLineConfirm reaches the Source, and that a failed save leaves a
 * message which a later successful save clears.
 */
package panel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fixture.Workspace;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.text.Document;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import source.Source;

/**
 * 部品パターン：読込、@変数の展開、保存
 */
class PartsPatternTest {

	@Test
	void readsAPatternExpandsItsVariablesAndSavesTwice(@TempDir Path dir) throws Exception {
		Workspace ws = new Workspace(dir, "");
		Path file = dir.resolve("parts/MOVE.txt");
		Files.write(file, List.of(
			"%title MOVE",
			"%patternLeft",
			"       01  @REC.",
			"           05  @ITEM       PIC X(10).",
			"           05  @REC-KEY    PIC @PIC.",
			"%patternEnd",
			"%patternRight",
			"           MOVE SPACE TO @ITEM.",
			"           MOVE @A TO @B.",
			"%patternEnd"), Workspace.SJIS);
		PartsPattern pattern = new PartsPattern(file.toString(), false, ws.ifm());
		assertEquals("", pattern.getMessage());
		assertEquals("MOVE", pattern.getTitle());
		int leftWords = pattern.getSourcePatternLeft().getWords().size();
		pattern.restructureVariableMap();
		assertEquals(leftWords, pattern.getSourcePatternLeft().getWords().size());
		// Variables are listed once each, in order of first appearance with left before right;
		// @REC-KEY stays its own variable although @REC is its prefix.
		assertEquals("@REC,@ITEM,@REC-KEY,@PIC,@A,@B", String.join(",", pattern.getVariableList().stream().map(v -> v[0]).toList()));

		pattern.setVariableValue("@REC", "WK-REC");
		pattern.setVariableValue("@ITEM", "WK-NAME");
		pattern.setVariableValue("@REC-KEY", "KEY-R");		// 変数名の先頭が別の変数名
		pattern.setVariableValue("@PIC", "$$$9.99");
		pattern.setVariableValue("@A", "WK-CUSTOMER-NAME");	// 元の桁を越える値
		pattern.setVariableValue("@B", "WK-OUT");
		SimpleEditor left = new SimpleEditor(300, 200, "パターン#1", pattern.getSourcePatternLeft(), true, ws.ifm());
		SimpleEditor leftExtend = new SimpleEditor(300, 200, "展開#1", pattern.getSourceExtendLeft(), false, ws.ifm());
		pattern.extendSource(left, leftExtend, false);
		// Replacement keeps later text in its column: "@ITEM" plus 7 spaces (12 columns) becomes
		// "WK-NAME" plus 5, and "@REC-KEY" plus 4 becomes "KEY-R" plus 7, so PIC stays put.
		assertEquals(List.of("       01  WK-REC.", "           05  WK-NAME     PIC X(10).", "           05  KEY-R       PIC $$$9.99."),
			leftExtend.getSources());
		SimpleEditor right = new SimpleEditor(300, 200, "パターン#2", pattern.getSourcePatternRight(), true, ws.ifm());
		SimpleEditor extend = new SimpleEditor(300, 200, "展開#2", pattern.getSourceExtendRight(), false, ws.ifm());
		pattern.extendSource(right, extend, false);
		// WK-CUSTOMER-NAME is longer than @A, so the rest of the line moves right with one space
		// kept before TO instead of the value being cut.
		assertEquals(List.of("           MOVE SPACE TO WK-NAME.", "           MOVE WK-CUSTOMER-NAME TO WK-OUT."), extend.getSources());

		pattern.savePattern("MOVE", "項目を空白にする");
		assertEquals("", pattern.getMessage());
		pattern.savePattern("MOVE", "項目を空白にする");
		assertEquals("", pattern.getMessage());
		// The file on disk holds the pattern with variables unexpanded, plus the description given
		// to savePattern.
		List<String> saved = Files.readAllLines(file, Workspace.SJIS);
		assertTrue(saved.containsAll(List.of("%title MOVE", "           MOVE SPACE TO @ITEM.", "項目を空白にする")), saved.toString());
	}

	@Test
	void readsAPatternThatIncludesAnSqlMember(@TempDir Path dir) throws Exception {
		Workspace ws = new Workspace(dir, "");
		Path file = dir.resolve("parts/SQL.txt");
		Files.write(file, List.of(
			"%title SQL",
			"%patternRight",
			"           EXEC SQL INCLUDE SQLCA END-EXEC.",
			"           EXEC SQL SELECT NAME INTO :@ITEM FROM T END-EXEC.",
			"%patternEnd"), Workspace.SJIS);
		PartsPattern pattern = new PartsPattern(file.toString(), false, ws.ifm());
		assertEquals("", pattern.getMessage());
		// INCLUDE SQLCA adds no variable and no message; only the host variable @ITEM after the
		// colon counts.
		assertEquals(List.of("@ITEM"), pattern.getVariableList().stream().map(v -> v[0]).toList());
	}

	@Test
	void editingAPatternThatStartsWithABlankLineChangesTheLineTyped(@TempDir Path dir) throws Exception {
		Workspace ws = new Workspace(dir, "");
		Source source = new Source(new ArrayList<>(List.of("", "           MOVE SPACE TO @ITEM.")), "ptternRight", 4, false, ws.ifm(), null, null);
		SimpleEditor right = new SimpleEditor(300, 200, "パターン#2", source, true, ws.ifm());
		Document doc = right.getDocument();
		// The empty first line holds no period, so the insert lands at the end of the second line.
		int dot = doc.getText(0, doc.getLength()).indexOf('.');
		doc.insertString(dot, " @REC", null);
		right.editingLineConfirm();
		assertEquals(List.of("", "           MOVE SPACE TO @ITEM @REC."), source.getSources());
		// Offset 1 is the start of the second line, because the empty first line adds only its
		// newline, so removing 11 characters strips its leading spaces; the change must reach that
		// line, not the first.
		doc.remove(1, 11);
		right.editingLineConfirm();
		assertEquals(List.of("", "MOVE SPACE TO @ITEM @REC."), source.getSources());
	}

	@Test
	void aSaveThatCannotWriteIsReportedAndALaterSaveSucceeds(@TempDir Path dir) throws Exception {
		Workspace ws = new Workspace(dir, "");
		Path file = dir.resolve("parts/new/NEW.txt");
		// The pattern file lies in a folder that does not exist yet, so the first save must fail
		// with the save error message.
		PartsPattern pattern = new PartsPattern(file.toString(), true, ws.ifm());
		pattern.savePattern("NEW", "新しいパターン");
		assertEquals("パターンファイル保存エラー", pattern.getMessage());
		Files.createDirectories(file.getParent());
		pattern.savePattern("NEW", "新しいパターン");
		assertEquals("", pattern.getMessage());
		assertTrue(Files.readAllLines(file, Workspace.SJIS).contains("%title NEW"));
	}
}
