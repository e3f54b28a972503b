/*
 * Loads COBOL sources from a test workspace with Workspace.load and checks what SourceMain builds.
 * This covers the split into a DATA side and a PROCEDURE side, expanded COPY members, the items
 * and their layouts, sentence types, and the error list filled by the relation check. Each test
 * writes a small program laid out to yield a known set of errors, then compares the messages, the
 * words they point to and where their sentences start. The last test edits lines of a loaded
 * source and checks that its words are rebuilt.
 */
package source;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fixture.Workspace;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import language.item.Item;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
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
		// SAMPLE is expected to split into 8 DATA-side and 12 PROCEDURE-side lines.
		assertEquals(8, sm.getSourceOther().getSources().size());
		assertEquals("SAMPLE#2", sm.getSourceProcedure().getName());
		assertEquals(12, sm.getSourceProcedure().getSources().size());
		assertEquals(Source.typeProcedure, sm.getSourceProcedure().getDivision());

		CopyLibraryManager clm = sm.getCopyLibraryManager();
		assertEquals(List.of("CPYREC"), clm.getMemberNames());
		assertTrue(clm.getSource("CPYREC").isCopy());
		List<String> items = sm.getItemManager().getItems().stream().map(Item::getName).collect(Collectors.toList());
		// Items of the expanded COPY member (CP-…) join the main program's items.
		assertTrue(items.containsAll(List.of("WK-A", "WK-B", "CP-REC", "CP-NO", "CP-NAME")), items.toString());

		// SAMPLE is expected to give exactly one error, an unresolved WK-X.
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
		// Expected order: the second 01 WK-AREA, the undefined WK-Z, then the stray END-IF. The
		// period after the inner END-IF closes both IFs, so the outer END-IF has no open IF.
		assertEquals(List.of("レコード名の重複定義", "項目が特定できない", "ブロック開始文無しに終了文が現れた"), messages);
		// Start indexes are 0-based within each side's source: index 6 on the DATA side is the
		// second 01 WK-AREA line.
		assertEquals(6, errors.get(0).sentence.getStartLineIdx());
		assertEquals("WK-Z", errors.get(1).words.get(0).getText());
		// On the PROCEDURE side PROCEDURE DIVISION is index 0, so the stray END-IF. is index 7.
		assertEquals(7, errors.get(2).sentence.getStartLineIdx());
	}

	@Test
	@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void parsesEveryStatementFormAndListsOnlyTheRealErrors(@TempDir Path dir) throws Exception {
		Workspace ws = new Workspace(dir, "");
		Path src = ws.write("src/STMT.cbl",
			" IDENTIFICATION DIVISION.",
			" PROGRAM-ID. STMT.",
			" DATA DIVISION.",
			" WORKING-STORAGE SECTION.",
			" 01  WK-AREA.",
			"     05  WK-A        PIC 9(3).",
			"     05  WK-B        PIC X(10) JUSTIFIED RIGHT.",
			"     05  WK-T        PIC X(4) OCCURS 3.",
			"     05  WK-I        PIC 9.",
			" PROCEDURE DIVISION.",
			" MAIN-START.",
			"     IF WK-T (WK-I) (1:2) = WK-Z1",
			"       CONTINUE",
			"     END-IF.",
			"     COMPUTE WK-A = WK-T (WK-I) (1:2) + WK-Z2.",
			"     EXEC SQL SELECT NAME INTO :WK-B :WK-Z3 FROM T",
			"       END-EXEC.",
			"     INSPECT WK-B TALLYING WK-A.",
			"     INSPECT WK-B REPLACING SPACE BY ZERO.",
			"     STOP RUN.");
		ArrayList<ErrorInfo> errors = new ArrayList<>();
		Workspace.load(src.toString(), ws.ifm(), errors);
		List<String> found = errors.stream()
			.map(e -> e.message + " " + e.words.get(0).getText()).collect(Collectors.toList());
		// Only the three undefined names and both INSPECT lines may be reported. The subscript
		// with reference modification, the SQL host variables after colons, JUSTIFIED and OCCURS
		// must parse cleanly.
		assertEquals(List.of("項目が特定できない WK-Z1", "項目が特定できない WK-Z2", "項目が特定できない WK-Z3",
			"INSPECT 構文エラー INSPECT", "INSPECT 構文エラー INSPECT"), found);
	}

	@Test
	void laysOutOccursTablesRenamesAndTheClausesOfEachItem(@TempDir Path dir) throws Exception {
		Workspace ws = new Workspace(dir, "");
		Path src = ws.write("src/ITEMS.cbl",
			" IDENTIFICATION DIVISION.",
			" PROGRAM-ID. ITEMS.",
			" DATA DIVISION.",
			" WORKING-STORAGE SECTION.",
			" 01  WK-AREA.",
			"     05  WK-A        PIC 9(3).",
			"     05  WK-T        PIC X(4) OCCURS 3.",
			"     05  WK-D        TYPE DATE-T.",
			"     05  WK-TBL      OCCURS 2 ASCENDING KEY WK-K1",
			"                     DESCENDING KEY WK-K2 INDEXED BY WK-IX.",
			"       10  WK-K1     PIC X.",
			"       10  WK-K2     PIC X.",
			" 66  WK-RN RENAMES WK-A THRU WK-T.",
			" PROCEDURE DIVISION.",
			"     STOP RUN.");
		ArrayList<ErrorInfo> errors = new ArrayList<>();
		SourceMain sm = Workspace.load(src.toString(), ws.ifm(), errors);
		assertEquals(List.of(), errors);
		Map<String, Item> items = sm.getItemManager().getItems().stream()
			.collect(Collectors.toMap(Item::getName, i -> i, (a, b) -> a));
		// Areas are 1-based byte ranges in record 1: WK-A takes 1-3 and the three 4-byte WK-T
		// entries take 4-15. WK-TBL's two 2-byte entries then start at 16, so WK-D adds no bytes
		// in this layout.
		assertEquals("record=1 [(1-19)]  ", items.get("WK-AREA").getAreaInfo().toString());
		assertEquals("record=1 [(4-7)(8-11)(12-15)]  ", items.get("WK-T").getAreaInfo().toString());
		assertEquals("record=1 [(16-17)(18-19)]  ", items.get("WK-TBL").getAreaInfo().toString());
		// WK-K2 is the second byte of each WK-TBL entry: 17 and 19.
		assertEquals("record=1 [(17-17)(19-19)]  ", items.get("WK-K2").getAreaInfo().toString());
		// RENAMES WK-A THRU WK-T spans 1 to 15.
		assertEquals("record=1 [(1-15)]  ", items.get("WK-RN").getAreaInfo().toString());
		assertTrue(items.get("WK-D").getDataDefine().infoString().contains("TYPE=DATE-T"));
		// Keys are listed in declared order, tagged A for ascending and D for descending.
		assertTrue(items.get("WK-TBL").getDataDefine().infoString().contains("Order=[A:WK-K1,D:WK-K2]"));
	}

	@Test
	void copyReplacingKeepsTheMemberWordOfAReplacedWordThatEndsItsLine(@TempDir Path dir) throws Exception {
		Workspace ws = new Workspace(dir, "");
		// PIC sits on the member's third line, so XX-KEY is the last word on its line.
		ws.write("copy/CPYRPL.cpy", " 01  XX-REC.", "     05  XX-KEY", "                     PIC X(4).");
		Path src = ws.write("src/RPL.cbl",
			" IDENTIFICATION DIVISION.",
			" PROGRAM-ID. RPL.",
			" DATA DIVISION.",
			" WORKING-STORAGE SECTION.",
			"     COPY CPYRPL REPLACING XX-KEY BY WK-KEY.",
			" PROCEDURE DIVISION.",
			"     MOVE SPACE TO WK-KEY.");
		ArrayList<ErrorInfo> errors = new ArrayList<>();
		SourceMain sm = Workspace.load(src.toString(), ws.ifm(), errors);
		assertEquals(List.of(), errors);
		// The name word of WK-KEY links back to the member's XX-KEY, and that very word object
		// must still be among the member source's words.
		Word key = sm.getItemManager().getItems().stream().filter(i -> i.getName().equals("WK-KEY")).findFirst().get().getNameWord();
		assertEquals("XX-KEY", key.getCopyOriginalWord().getText());
		assertTrue(sm.getCopyLibraryManager().getSource("CPYRPL").getWords().contains(key.getCopyOriginalWord()));
	}

	@Test
	void listsAMissingMemberAndReadsContinuationAndCommentLinesInsideAStatement(@TempDir Path dir) throws Exception {
		Workspace ws = new Workspace(dir, "");
		Path src = ws.write("src/CONT.cbl",
			" IDENTIFICATION DIVISION.",
			" PROGRAM-ID. CONT.",
			" DATA DIVISION.",
			" WORKING-STORAGE SECTION.",
			" 01  WK-AREA.",
			"     05  WK-A        PIC 9(3).",
			"-",
			"     COPY NOSUCH.",
			" PROCEDURE DIVISION.",
			" MAIN-START.",
			"     ADD 1 TO WK-A ON SIZE",
			"*    桁あふれ",
			"       ERROR MOVE 0 TO WK-A",
			"     END-ADD.",
			"     EXEC SQL INCLUDE NOSQL END-EXEC.",
			"     STOP RUN.");
		ArrayList<ErrorInfo> errors = new ArrayList<>();
		SourceMain sm = Workspace.load(src.toString(), ws.ifm(), errors);
		List<String> found = errors.stream()
			.map(e -> e.message + " " + e.words.get(0).getText()).collect(Collectors.toList());
		// COPY of a member that does not exist is reported on the COPY word, and an SQL INCLUDE of
		// an unknown member is reported on EXEC.
		assertEquals(List.of("COPY 構文エラー COPY", "INCLUDE文展開エラー EXEC"), found);
		List<String> types = sm.getSourceProcedure().getSentences().stream().map(s -> s.getTypeString()).collect(Collectors.toList());
		// The comment line inside ADD … ON SIZE is skipped, so ERROR on the next line still forms
		// one SIZE-ERROR sentence.
		assertEquals(List.of("PROCEDURE", "paragraph", "ADD", "SIZE-ERROR", "MOVE", "END-ADD", "EXEC-SQL", "STOP"), types);
	}

	@Test
	void anEditedLineReplacesItsWordsAtABlankFirstLineAndInAContinuedLiteral(@TempDir Path dir) throws Exception {
		Workspace ws = new Workspace(dir, "");
		String literal = "     05  WK-L        PIC X(40) VALUE 'ABCDEFGHIJKLMNOPQRSTUVWXYZ012";	// 72桁目まで続く
		Path src = ws.write("src/EDIT.cbl",
			"",
			" IDENTIFICATION DIVISION.",
			" PROGRAM-ID. EDIT.",
			" DATA DIVISION.",
			" WORKING-STORAGE SECTION.",
			" 01  WK-AREA.",
			literal,
			"-    '3456789'.",
			"     05  WK-M        PIC X.",
			" PROCEDURE DIVISION.",
			"     STOP RUN.");
		ArrayList<ErrorInfo> errors = new ArrayList<>();
		Source data = Workspace.load(src.toString(), ws.ifm(), errors).getSourceOther();
		int lines = data.getSources().size();
		// Updating index 0 with a comment line keeps the line count, so the empty line is replaced
		// rather than a line added.
		data.update(0, 0, Workspace.fixed(0, "*    見出し"));
		assertEquals(lines, data.getSources().size());
		assertEquals(Workspace.fixed(0, "*    見出し"), data.getSources().get(0));

		// The literal runs on into the next line. After renaming WK-L, the words must show WK-K
		// and still WK-M after the continued literal, with nothing left from the old name.
		data.update(6, 6, Workspace.fixed(6, literal.replace("WK-L", "WK-K")));
		List<String> names = data.getWords().stream().map(Word::getText).filter(t -> t.startsWith("WK-")).collect(Collectors.toList());
		assertEquals(List.of("WK-AREA", "WK-K", "WK-M"), names);
	}
}
