/*
 * Drives the editor from tests the way a user would. The constructor builds and shows the main
 * frame and takes its two tabbed panes, and the helpers send menu commands, key presses, dialog
 * input and button clicks. Swing state is touched through edt, which runs code at once on the
 * event thread and otherwise blocks in invokeAndWait and returns the result. A modal dialog is
 * handled by arming onDialog before the call that opens it, since that call may not return until
 * the dialog closes.
 */
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.function.Supplier;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import panel.EditorPanel;
import panel.MemberDialog;

/**
 * テスト用：COBeditor2 を起動し、利用者と同じ操作(メニュー・キー・ダイアログ)で動かす
 */
class EditorWindow {
	final COBeditor2 frame;
	final JTabbedPane editor1Panels;
	final JTabbedPane editor2Panels;

	/** 設定ファイルを指定して起動する */
	EditorWindow(Path iniFile) {
		frame = edt(() -> {
			COBeditor2 f = new COBeditor2(new String[] { iniFile.toString() });
			f.setVisible(true);
			return f;
		});
		// The first two tabbed panes in depth-first component order are taken as the two editor
		// areas.
		List<JTabbedPane> tabs = findAll(frame.getContentPane(), JTabbedPane.class, t -> true);
		editor1Panels = tabs.get(0);
		editor2Panels = tabs.get(1);
	}

	/** メイン読込：メンバーダイアログでファイル名を入力して決定する */
	void openMain(String fileName) {
		// Armed before the menu command so the timer fires inside the dialog's modal loop, types
		// the name into its first text field and presses 決定.
		onDialog(MemberDialog.class::isInstance, d -> {
			find(d, JTextField.class, t -> true).setText(fileName);
			click(d, "決定");
		});
		menu("メイン読込");
	}

	/** メニュー・ツールボタンの操作 */
	void menu(String command) {
		// A synthetic ACTION_PERFORMED event carrying the command text goes straight to the
		// frame's handler, so no menu item or button has to be found.
		edt(() -> frame.actionPerformed(new ActionEvent(frame, ActionEvent.ACTION_PERFORMED, command)));
	}

	/** エディタパネル */
	EditorPanel panel(JTabbedPane tabs, int idx) {
		return edt(() -> (EditorPanel) tabs.getComponentAt(idx));
	}

	/** エディタパネルのテキストペイン */
	static JTextPane textPane(EditorPanel panel) {
		return find(panel, JTextPane.class, t -> true);
	}

	/** エディタパネルのテキスト */
	static String text(EditorPanel panel) {
		return edt(() -> textPane(panel).getText());
	}

	/** テキストペインにキーを押す */
	static void key(EditorPanel panel, int modifiers, int keyCode) {
		edt(() -> {
			JTextPane pane = textPane(panel);
			long now = System.currentTimeMillis();
			// Press and release share one timestamp and carry CHAR_UNDEFINED. No KEY_TYPED event
			// follows, so only bindings and listeners for the key code react.
			pane.dispatchEvent(new KeyEvent(pane, KeyEvent.KEY_PRESSED, now, modifiers, keyCode, KeyEvent.CHAR_UNDEFINED));
			pane.dispatchEvent(new KeyEvent(pane, KeyEvent.KEY_RELEASED, now, modifiers, keyCode, KeyEvent.CHAR_UNDEFINED));
		});
	}

	/** 次に表示されるダイアログに操作をする(モーダルの内側で実行される) */
	static Timer onDialog(Predicate<JDialog> which, Consumer<JDialog> action) {
		return edt(() -> {
			Timer timer = new Timer(100, null);
			timer.addActionListener(e -> {
				for (Window w : Window.getWindows()) {
					if (w instanceof JDialog && w.isShowing() && which.test((JDialog) w)) {
						// Stopped before the action so the same dialog is not handled again on the
						// next 100 ms tick.
						timer.stop();
						action.accept((JDialog) w);
						return;
					}
				}
			});
			timer.start();
			return timer;
		});
	}

	/** 指定文字のボタンを押す */
	static void click(Container root, String text) {
		// With no button of exactly that text, find returns null and doClick throws
		// NullPointerException.
		find(root, AbstractButton.class, b -> text.equals(b.getText())).doClick();
	}

	/** 条件が成り立つまで待つ(最大10秒) */
	static boolean waitFor(Supplier<Boolean> condition) {
		// 100 checks 100 ms apart give about ten seconds, and each check runs on the event thread.
		for (int i = 0; i < 100; i++) {
			if (edt(condition::get)) return true;
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				return false;
			}
		}
		return false;
	}

	static <T extends Component> T find(Container root, Class<T> type, Predicate<T> p) {
		List<T> list = findAll(root, type, p);
		return list.isEmpty() ? null : list.get(0);
	}

	static <T extends Component> List<T> findAll(Container root, Class<T> type, Predicate<T> p) {
		List<T> list = new ArrayList<>();
		// Depth-first: a matching container is added before the matches inside it, so find returns
		// the outermost first.
		for (Component c : root.getComponents()) {
			if (type.isInstance(c) && p.test(type.cast(c))) list.add(type.cast(c));
			if (c instanceof Container) list.addAll(findAll((Container) c, type, p));
		}
		return list;
	}

	static void edt(Runnable r) {
		edt(() -> {
			r.run();
			return null;
		});
	}

	static <T> T edt(Supplier<T> s) {
		// invokeAndWait throws an Error when called from the event thread, so that case runs the
		// supplier directly.
		if (SwingUtilities.isEventDispatchThread()) return s.get();
		AtomicReference<T> ref = new AtomicReference<>();
		try {
			SwingUtilities.invokeAndWait(() -> ref.set(s.get()));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return ref.get();
	}
}
