/*
 * Builds a PerformMap from parsed main sources and walks its tree through getModule and the childs
 * lists. One case uses the workspace SAMPLE source, where a section holds paragraphs and a PERFORM
 * … THRU. The other uses a program without sections, where STOP RUN ends the first flow.
 */
package panel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fixture.Workspace;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import source.SourceMain;

/**
 * PERFORMマップ：SECTION 内の段落を THRU で実行する
 */
class PerformMapTest {

	@Test
	void performThruInsideASectionHoldsAndMarksTheParagraphs(@TempDir Path dir) throws Exception {
		Workspace ws = new Workspace(dir, "");
		SourceMain sm = Workspace.load(dir.resolve("src/SAMPLE.cbl").toString(), ws.ifm(), new ArrayList<>());
		PerformMap map = new PerformMap(sm, sm.getItemManager());
		assertEquals(1, map.getSize());
		PerformMapModule section = map.getModule(0);
		assertEquals("MAIN-PROC", section.section);

		List<PerformMapModule> paragraphs = new ArrayList<>();
		// The cast is part of the check: every child of the section must be a paragraph module.
		for (Object child : section.childs) paragraphs.add((PerformMapModule) child);
		assertEquals("MAIN-START", paragraphs.get(0).paragraph);
		PerformMapPerform perform = (PerformMapPerform) paragraphs.get(0).childs.get(0);
		assertEquals("perform SUB-A THRU SUB-B", perform.getDescription());
		// The THRU perform holds the modules from SUB-A through SUB-B as children, the same
		// objects as the section's second and third paragraphs, and both get marked referenced.
		assertEquals(List.of(paragraphs.get(1), paragraphs.get(2)), perform.childs);
		assertEquals("SUB-A", paragraphs.get(1).paragraph);
		assertTrue(paragraphs.get(1).isReferenced && paragraphs.get(2).isReferenced);
	}

	@Test
	void theFirstFlowEndsAtTheParagraphThatStops(@TempDir Path dir) throws Exception {
		Workspace ws = new Workspace(dir, "");
		Path src = ws.write("src/FLOW.cbl",
			" IDENTIFICATION DIVISION.",
			" PROGRAM-ID. FLOW.",
			" PROCEDURE DIVISION.",
			" MAIN-START.",
			"     PERFORM SUB-A.",
			" MAIN-END.",
			"     STOP RUN.",
			" SUB-A.",
			"     EXIT.");
		SourceMain sm = Workspace.load(src.toString(), ws.ifm(), new ArrayList<>());
		PerformMap map = new PerformMap(sm, sm.getItemManager());
		// Without sections, each of the three paragraphs is a top-level module.
		assertEquals(3, map.getSize());
		// MAIN-START and MAIN-END form the first flow, which ends at MAIN-END because it holds
		// STOP RUN. SUB-A, reached only by PERFORM, lies outside it.
		assertTrue(map.getModule(0).firstParagraphFlag && map.getModule(1).firstParagraphFlag);
		assertTrue(map.getModule(1).isStopRun);
		assertFalse(map.getModule(2).firstParagraphFlag || map.getModule(2).isStopRun);
	}
}
