/*
 * Small Swing window for trying out the statement interpreter. It loads sample PERFORM source into
 * a text pane. When the button is pressed, it splits the pane's text into words and interprets
 * them as a procedure division statement. The resulting sentence and interpretation info are
 * printed through Debug.print.
 */
package z;

import common.Const;
import common.Debug;
import common.IniFileManager;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JTextPane;

import language.Interpretation;
import language.InterpretationInfo;
import language.VariableMap;
import language.sentence.Sentence;

import source.Source;
import source.Word;

class FrameTest extends JFrame {
	private IniFileManager ifm = new IniFileManager("IniFile.xml");

	private JTextPane textPane = null;

	/**
	 * Sample input placed in the pane at startup; it can be edited before pressing the button.
	 */
	private static final String[] srcs = {
			"           PERFORM  A-03 THRU A-04   ",
			"              WITH TEST AFTER  UNTIL (PT-B < 10 AND PT-C > 20).  ",
	};

	public FrameTest(String[] args) {
		final int dispX = 800;
		final int dispY = 600;
		setSize(dispX, dispY);

		Container contentPane = getContentPane();
		contentPane.setBackground(Const.mainBackground);
		setLayout(new FlowLayout(FlowLayout.LEFT));

		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		textPane = new JTextPane();
		add(textPane);
		textPane.setPreferredSize(new Dimension(600, 300));

		JButton applyBtn = new JButton("実行");
		add(applyBtn);
		applyBtn.setEnabled(true);
		applyBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				interpretation();
			}
		});

		editTextPane(srcs);
	}

	/**
	 * テキストペインの編集（ TEST ）
	 * @param srcs
	 */
	private void editTextPane(String[] srcs) {
		String buff = "";
		for (int i = 0; i < srcs.length; i++) {
			buff = buff + srcs[i] + "\n";
		}
		textPane.setText(buff);
	}

	/**
	 * テキストペインの内容を解釈し、結果を出力
	 */
	private void interpretation() {
		// Each line of the pane becomes one source line.
		String[] texts = textPane.getText().split("\n");
		ArrayList<String> texts2 = new ArrayList<String>();
		for (int i = 0; i < texts.length; i++)
			texts2.add(texts[i]);
		int division = Source.typeProcedure;
		Point startPos = new Point(7, 0);
		int y = texts2.size() - 1;
		int x = texts2.get(texts2.size() - 1).length() - 1;
		Point endPos   = new Point(x, y);
		ArrayList<Word> words = new ArrayList<Word>();
		Source.separateWord(texts2, startPos, endPos, words, true, division, ifm);
		InterpretationInfo info = new InterpretationInfo();
		VariableMap varMap = new VariableMap();
		// "Test" is passed as the source name.
		Sentence sent = Interpretation.interpretationText(words, info, varMap, "Test", division);
		Debug.print("sent=" + sent.toString());
		Debug.print("Info=" + info.toString());
	}
}
