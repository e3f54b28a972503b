/*
 * Checks sourceFileWrite on the main source. Writing the loaded DATA and PROCEDURE lines back
 * gives the original file with every line padded to 80 columns. A file whose time stamp changed
 * after loading is refused and left unchanged unless the force flag is true.
 */
package source;

import static org.junit.jupiter.api.Assertions.assertEquals;

import fixture.Workspace;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * メイン保存(SourceFile.sourceFileWrite)
 */
class SourceFileTest {

	/** 読み込んだメインソースの行(DATA側とPROCEDURE側) */
	static ArrayList<String> lines(SourceMain sm) {
		ArrayList<String> lines = new ArrayList<>(sm.getSourceOther().getSources());
		lines.addAll(sm.getSourceProcedure().getSources());
		return lines;
	}

	@Test
	void writesTheLinesBackIn80ColumnsWithTheSequenceAreaUnchanged(@TempDir Path dir) throws Exception {
		Workspace ws = new Workspace(dir, "");
		Path src = dir.resolve("src/SAMPLE.cbl");
		List<String> original = Files.readAllLines(src, Workspace.SJIS);
		SourceMain sm = Workspace.load(src.toString(), ws.ifm(), new ArrayList<>());
		assertEquals(0, sm.getSourceFile().sourceFileWrite(null, lines(sm), false));
		// %-80s pads each line with spaces to 80 characters and leaves longer lines as they are.
		List<String> expected = original.stream().map(l -> String.format("%-80s", l)).collect(Collectors.toList());
		assertEquals(expected, Files.readAllLines(src, Workspace.SJIS));
	}

	@Test
	void refusesAFileChangedByAnotherProcessUnlessForced(@TempDir Path dir) throws Exception {
		Workspace ws = new Workspace(dir, "");
		File src = dir.resolve("src/SAMPLE.cbl").toFile();
		SourceMain sm = Workspace.load(src.toString(), ws.ifm(), new ArrayList<>());
		// Moving the time stamp back a minute makes the file look changed by another process while
		// its content stays the same.
		src.setLastModified(src.lastModified() - 60000);
		List<String> before = Files.readAllLines(src.toPath(), Workspace.SJIS);
		ArrayList<String> edited = lines(sm);
		edited.set(11, "001200     MOVE 2 TO WK-A.");

		SourceFile sf = sm.getSourceFile();
		// Without force, the write returns updatedOtherProcess and the file keeps its lines.
		assertEquals(SourceFile.updatedOtherProcess, sf.sourceFileWrite(null, edited, false));
		assertEquals(before, Files.readAllLines(src.toPath(), Workspace.SJIS));
		// With force true, the same lines are written and the call returns 0.
		assertEquals(0, sf.sourceFileWrite(null, edited, true));
		assertEquals(String.format("%-80s", edited.get(11)), Files.readAllLines(src.toPath(), Workspace.SJIS).get(11));
	}
}
