package panel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fixture.Workspace;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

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
			"%patternEnd",
			"%patternRight",
			"           MOVE SPACE TO @ITEM.",
			"%patternEnd"), Workspace.SJIS);
		PartsPattern pattern = new PartsPattern(file.toString(), false, ws.ifm());
		assertEquals("", pattern.getMessage());
		assertEquals("MOVE", pattern.getTitle());
		int leftWords = pattern.getSourcePatternLeft().getWords().size();
		pattern.restructureVariableMap();
		assertEquals(leftWords, pattern.getSourcePatternLeft().getWords().size());
		assertEquals("@REC,@ITEM", String.join(",", pattern.getVariableList().stream().map(v -> v[0]).toList()));

		pattern.setVariableValue("@REC", "WK-REC");
		pattern.setVariableValue("@ITEM", "WK-NAME");
		SimpleEditor right = new SimpleEditor(300, 200, "パターン#2", pattern.getSourcePatternRight(), true, ws.ifm());
		SimpleEditor extend = new SimpleEditor(300, 200, "展開#2", pattern.getSourceExtendRight(), false, ws.ifm());
		pattern.extendSource(right, extend, false);
		assertEquals(List.of("           MOVE SPACE TO WK-NAME."), extend.getSources());

		pattern.savePattern("MOVE", "項目を空白にする");
		assertEquals("", pattern.getMessage());
		pattern.savePattern("MOVE", "項目を空白にする");
		assertEquals("", pattern.getMessage());
		List<String> saved = Files.readAllLines(file, Workspace.SJIS);
		assertTrue(saved.containsAll(List.of("%title MOVE", "           MOVE SPACE TO @ITEM.", "項目を空白にする")), saved.toString());
	}
}
