package source;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fixture.Workspace;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import language.item.Item;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * メインソースの読込と関係チェック(エラー一覧)
 */
class SourceMainTest {

	@Test
	void opensTheMainSourceSplitsItAndExpandsTheCopyMember(@TempDir Path dir) throws Exception {
		Workspace ws = new Workspace(dir, "");
		ArrayList<ErrorInfo> errors = new ArrayList<>();
		SourceMain sm = Workspace.load(dir.resolve("src/SAMPLE.cbl").toString(), ws.ifm(), errors);
		assertEquals("", sm.getMessage());
		assertEquals("SAMPLE#1", sm.getSourceOther().getName());
		assertEquals(8, sm.getSourceOther().getSources().size());
		assertEquals("SAMPLE#2", sm.getSourceProcedure().getName());
		assertEquals(12, sm.getSourceProcedure().getSources().size());
		assertEquals(Source.typeProcedure, sm.getSourceProcedure().getDivision());

		CopyLibraryManager clm = sm.getCopyLibraryManager();
		assertEquals(List.of("CPYREC"), clm.getMemberNames());
		assertTrue(clm.getSource("CPYREC").isCopy());
		List<String> items = sm.getItemManager().getItems().stream().map(Item::getName).collect(Collectors.toList());
		assertTrue(items.containsAll(List.of("WK-A", "WK-B", "CP-REC", "CP-NO", "CP-NAME")), items.toString());

		assertEquals(1, errors.size(), errors.toString());
		assertEquals("項目が特定できない", errors.get(0).message);
		assertEquals("WK-X", errors.get(0).words.get(0).getText());
	}

	@Test
	void listsADuplicateRecordAStrayEndIfAndAnUndefinedItem(@TempDir Path dir) throws Exception {
		Workspace ws = new Workspace(dir, "");
		Path src = ws.write("src/ERRS.cbl",
			" IDENTIFICATION DIVISION.",
			" PROGRAM-ID. ERRS.",
			" DATA DIVISION.",
			" WORKING-STORAGE SECTION.",
			" 01  WK-AREA.",
			"     05  WK-A        PIC 9(3).",
			" 01  WK-AREA.",
			"     05  WK-C        PIC 9(3).",
			" PROCEDURE DIVISION.",
			" MAIN-PROC SECTION.",
			" MAIN-START.",
			"     IF WK-A = 1",
			"        IF WK-C = 2",
			"           MOVE 1 TO WK-A",
			"        END-IF.",
			"     END-IF.",
			"     ADD WK-Z TO WK-A.",
			"     ADD 1 TO WK-A.");		// END-ADD と対になり得る文が二つで終わる
		ArrayList<ErrorInfo> errors = new ArrayList<>();
		Workspace.load(src.toString(), ws.ifm(), errors);
		List<String> messages = errors.stream().map(e -> e.message).collect(Collectors.toList());
		assertEquals(List.of("レコード名の重複定義", "項目が特定できない", "ブロック開始文無しに終了文が現れた"), messages);
		assertEquals(6, errors.get(0).sentence.getStartLineIdx());
		assertEquals("WK-Z", errors.get(1).words.get(0).getText());
		assertEquals(7, errors.get(2).sentence.getStartLineIdx());
	}
}
