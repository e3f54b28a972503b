/*
 * Runs source reading and writing against an Apache FtpServer on localhost port 21. The server has
 * one user whose home is the test's temporary folder, so remote paths are local files the test can
 * inspect. Workspace receives a five-line parameter file with host, user, password and two mode
 * words. One test loads a Shift_JIS main source and its COPY member over FTP, stores it back,
 * checks the stored lines and open work files, then checks a refused login. The other checks the
 * parts pattern list when the index file cannot be received.
 */
package source;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import common.IniFileManager;

import fixture.Workspace;

import java.awt.Window;
import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import language.item.Item;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import panel.PartsPatternMemberDialog;

/**
 * FTPモード：このマシン上の FTP サーバ(Apache FtpServer、FtpDriver の接続先の21番)から読み、保存する
 */
class FtpTest {

	@Test
	void readsTheSourceAndItsMemberOverFtpAndStoresItBackKeepingJapaneseComments(@TempDir Path dir) throws Exception {
		Path param = dir.resolve("ftp.txt");
		Files.write(param, List.of("localhost", "cob", "cobpass", "setPassiveMode", "binary"));
		Workspace ws = new Workspace(dir, param.toString());
		// SJIS の日本語コメントを持つメインソース
		List<String> original = new ArrayList<>();
		original.add("000010*    顧客マスタの更新処理です。");
		original.add("000020*    日本語のコメント行を保存しても残す。");
		for (int i = 0; i < Workspace.SAMPLE.length; i++) original.add(Workspace.fixed(i, Workspace.SAMPLE[i]));
		Path remote = dir.resolve("src/SAMPLE.cbl");
		Files.write(remote, original, Workspace.SJIS);

		FtpServer server = startServer(dir);
		try {
			ArrayList<ErrorInfo> errors = new ArrayList<>();
			SourceMain sm = Workspace.load("src/SAMPLE.cbl", ws.ifm(), errors);
			assertEquals("", sm.getMessage());
			assertEquals("SAMPLE#1", sm.getSourceOther().getName());
			// The first line comes back equal to the Shift_JIS comment that was written, so the
			// Japanese text survives the transfer.
			assertEquals(original.get(0), sm.getSourceOther().getSources().get(0));
			assertEquals(List.of("CPYREC"), sm.getCopyLibraryManager().getMemberNames());
			List<String> items = sm.getItemManager().getItems().stream().map(Item::getName).collect(Collectors.toList());
			assertTrue(items.contains("CP-NO"), items.toString());
			assertEquals(1, errors.size(), errors.toString());

			ArrayList<String> lines = new ArrayList<>(sm.getSourceOther().getSources());
			lines.addAll(sm.getSourceProcedure().getSources());
			// With the remote file deleted, the later read can only see what sourceFileWrite sent.
			Files.delete(remote);
			assertEquals(0, sm.getSourceFile().sourceFileWrite(null, lines, false), sm.getSourceFile().getMessage());
			// Trailing spaces are stripped because the writer pads lines to 80 columns (as
			// SourceFileTest expects), while the original lines are not padded.
			List<String> stored = Files.readAllLines(remote, Workspace.SJIS).stream()
				.map(String::stripTrailing).collect(Collectors.toList());
			assertEquals(original, stored);
			// 受信・送信した作業ファイルを開いたままにしない
			assertEquals(List.of(), openFiles(dir.resolve("work")));

			// ログインを拒まれた保存は FTP エラーとサーバの応答を返し、サーバのファイルは変わらない
			Files.write(param, List.of("localhost", "cob", "wrongpass", "setPassiveMode", "binary"));
			lines.set(0, "000010*    変更した行");
			// The edited first line must not reach the server: the file is compared with the lines
			// stored by the first write.
			assertEquals(-20, sm.getSourceFile().sourceFileWrite(null, lines, false));
			assertTrue(sm.getSourceFile().getMessage().startsWith("530"), sm.getSourceFile().getMessage());
			assertEquals(stored, Files.readAllLines(remote, Workspace.SJIS).stream()
				.map(String::stripTrailing).collect(Collectors.toList()));
		} finally {
			// Stopped in finally so port 21 is free again even when an assertion fails.
			server.stop();
		}
	}

	@Test
	void listsThePartsPatternsWhenTheirIndexCannotBeFetched(@TempDir Path dir) throws Exception {
		Path param = dir.resolve("ftp.txt");
		Files.write(param, List.of("localhost", "cob", "cobpass", "setPassiveMode", "binary"));
		IniFileManager ifm = new Workspace(dir, param.toString()).ifm();
		// Patterns come from the parts folder under the FTP home; the pattern file and an index
		// line with a description are placed there below.
		ifm.setValueStr("PartsPatternDir", "parts");
		ifm.setValueStr("WorkDir", dir.resolve("nowork").toString());	// 索引ファイルを受け取れない
		Files.write(dir.resolve("parts/MOVE.txt"), List.of("%title MOVE"));
		Files.write(dir.resolve("parts/Index.csv"), List.of("MOVE.txt,項目を空白にする"));
		FtpServer server = startServer(dir);
		AtomicReference<Object> description = new AtomicReference<>();
		// The timer must fire while the dialog is showing, which the test expects while the
		// constructor call is still running. It reads row 0, column 1 through the table's renderer
		// and hides the dialog.
		Timer timer = new Timer(100, null);
		timer.addActionListener(e -> {
			for (Window w : Window.getWindows()) {
				if (!(w instanceof PartsPatternMemberDialog) || !w.isShowing()) continue;
				timer.stop();
				// The table is found by fixed position: first component of the content pane, whose
				// second child is a scroll pane viewing the table.
				JTable table = (JTable) ((JScrollPane) ((JPanel) ((JDialog) w).getContentPane().getComponent(0)).getComponent(1)).getViewport().getView();
				try {
					description.set(((JLabel) table.prepareRenderer(table.getCellRenderer(0, 1), 0, 1)).getText());
				} catch (RuntimeException ex) {
					// A rendering failure is stored instead of the text, so the assertion below
					// reports it.
					description.set(ex);
				}
				w.setVisible(false);
			}
		});
		try {
			SwingUtilities.invokeAndWait(timer::start);
			SwingUtilities.invokeAndWait(() -> new PartsPatternMemberDialog(null, ifm));
			// Expects an empty description when the index cannot be received, with no exception
			// from rendering the row.
			assertEquals("", description.get());
		} finally {
			server.stop();
		}
	}

	/** このマシンの21番ポートで FTP サーバを起動する(ホームは home) */
	static FtpServer startServer(Path home) throws FtpException {
		FtpServerFactory serverFactory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("localhost");
		listener.setPort(21);
		serverFactory.addListener("default", listener.createListener());
		UserManager users = new PropertiesUserManagerFactory().createUserManager();
		BaseUser user = new BaseUser();
		user.setName("cob");
		user.setPassword("cobpass");
		user.setHomeDirectory(home.toString());
		// Write permission lets the stores succeed, and the name and password match the parameter
		// file.
		user.setAuthorities(List.of(new WritePermission()));
		users.save(user);
		serverFactory.setUserManager(users);
		FtpServer server = serverFactory.createServer();
		server.start();
		return server;
	}

	/** このプロセスが開いているフォルダ内のファイル */
	static List<Path> openFiles(Path dir) throws IOException {
		List<Path> open = new ArrayList<>();
		// Each link in /proc/self/fd names a file this process has open, so the check needs a
		// system that provides that folder.
		try (DirectoryStream<Path> fds = Files.newDirectoryStream(Path.of("/proc/self/fd"))) {
			for (Path fd : fds) {
				try {
					Path target = Files.readSymbolicLink(fd);
					if (target.startsWith(dir)) open.add(target);
				} catch (IOException e) {
					// 読む間に閉じられた
				}
			}
		}
		return open;
	}
}
