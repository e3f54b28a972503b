/*
 * Shows editable source text in a styled text pane that sits above a painted background canvas,
 * and keeps the Source object in step with each edit. The constructor loads the Source lines into
 * the document with the bypass flag set, so the document listener does not write them back. Each
 * later insert or removal is mapped to a range of line indexes. An edit that adds or removes no
 * newline is held as a pending line in editingLineIdx, which editingLineConfirm writes to the
 * source when focus is lost or the caret's mark moves to another line; any other edit goes
 * straight to source.update. oldEditorText holds the text as it was after the last listener call,
 * because removeUpdate needs the characters that the document has already dropped. setDecoration
 * colors words, comments and overflow through setAttribute, which queues each change on the event
 * thread.
 */
package panel;

import common.ClassString;
import common.Const;
import common.Debug;
import common.IniFileManager;
import common.KeyHandling;
import common.MultiChar;
import common.StringEx;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.JViewport;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.plaf.TextUI;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Document;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import language.sentence.Sentence;

import source.Source;
import source.Word;

/**
 *　テキストエディットの表示と編集を行うクラス<br>
 */
public class SimpleEditor extends JPanel implements CaretListener, DocumentListener {
    /**
     * Supplies the source end column that setDecoration uses to color overflowing text.
     */
    private IniFileManager ifm = null; 			// プロパティーファイル     
    private JTextPane textPane = null;
    private JScrollPane scroll = null;
    private JLayeredPane textLayeredPane = null;
    private JLabel textPaneBackCanvas = null;
    private JLabel lblCaret = null;
    private StyledDocument document = null;
    private Source source = null;
    /**
     * Snapshot of the whole document, refreshed at the end of every insert or removal event;
     * removeUpdate reads line starts and the removed characters from it.
     */
    private String oldEditorText = "";	/* 編集前のテキスト　 */
    private String title = "";				/* パネルのタイトル */
    /**
     * Index of the line with an uncommitted single-line edit, or -1 when none; set by
     * insertUpdate/removeUpdate, cleared after a committed change or a multi-line update.
     */
    private int editingLineIdx = (-1);		/* 現在編集行 */
    
    /**
     * x is the character column and y the line of the caret's mark; y picks the row for the
     * current-line marker, and -1 means no marker.
     */
    private Point caretPoint = new Point(0, 0);
    private boolean isPattern = false;	/* 入力パターンの時真 */
    
    /**
     * When true, insertUpdate and removeUpdate only refresh oldEditorText and leave the source
     * untouched; the constructor holds it true while loading text.
     */
    private boolean isTextChangedBypass = false;	/* true:エディタ変更イベントをスキップする  */
    /**
     * Set to true by the first insert or removal that is not bypassed.
     */
    private boolean isUpdate = false;

    /**
     * コンストラクタ
     * @param dispX X幅
     * @param dispY Y幅
     * @param title パネルタイトル
     * @param source ソース
     * @param isPattern 入力パータンの時真
     * @param ifm プロパティーファイル
     */
    public SimpleEditor(int dispX, int dispY, String title, Source source, boolean isPattern, IniFileManager ifm) {
        // Left-aligned flow places the title label, the caret label and the scroll pane in that
        // order, with widths all derived from dispX.
        super.setLayout(new FlowLayout(FlowLayout.LEFT));
        
        setPreferredSize(new Dimension(dispX, dispY));
        this.source = source;
        this.title = title;
        this.isPattern = isPattern;
        this.ifm = ifm;
	
        // タイトルラベル
        JLabel lblTitle = new JLabel(title);
        add(lblTitle);
        // Title width is dispX minus 90 so it and the 80-pixel caret label can share one row.
        lblTitle.setPreferredSize(new Dimension(dispX - 90, 14));
        lblTitle.setForeground(Const.guidanceColor);
	
        // キャレット位置表示ラベル     
        lblCaret = new JLabel("");
        add(lblCaret);
        lblCaret.setPreferredSize(new Dimension(80, 14));
        lblCaret.setForeground(Const.guidanceColor);
        lblCaret.setHorizontalAlignment(SwingConstants.RIGHT);
        
        // The text area is 10 pixels narrower and 26 shorter than the panel; for a 600x400 panel
        // it is 590x374, leaving room for the 14-pixel label row.
        Dimension textPaneDim = new Dimension(dispX - 10, dispY - 26);
        
        // テキスト　     
        document = new DefaultStyledDocument();
        // Registering before the initial insert means the load also reaches insertUpdate, where
        // the bypass flag diverts it.
        document.addDocumentListener(this);
	   
        // 幅拡張テキストペイン
        textPane = new JTextPane(document) {
            // ビューポートより狭い時だけ幅を追従させる
           @Override
            public boolean getScrollableTracksViewportWidth() {
                // Returns true only when the UI's preferred width is less than the viewport width,
                // so a narrow text stretches to fill the view while wider text keeps its own width
                // and scrolls horizontally instead of being fitted to the view.
                Object parent = getParent();
                if (parent instanceof JViewport) {
                    JViewport port = (JViewport) parent;
                    int w = port.getWidth();
                    TextUI ui = getUI();
                    Dimension sz = ui.getPreferredSize(this);
                    if (sz.width < w) {
                        return true;
                    }
                }
                return false;
            }
        };
		
        // テキストペインリスナ     
        textPane.addFocusListener(new FocusListener() {
            public void focusGained(FocusEvent e) {
            }

            // Leaving the pane commits any pending single-line edit to the source.
            public void focusLost(FocusEvent e) {
                editingLineConfirm();
            }
        });
		
        // キー入力リスナ
        textPane.addKeyListener(new KeyHandling());
	
        // テキストペインキャレット
        textPane.addCaretListener(this);
        // The layered pane has a null layout, so its children are sized by hand here and in
        // resizeLayeredPane.
        textPane.setSize(textPaneDim);
        // Transparent so the gutter, guide lines and current-line marker painted on the canvas
        // underneath show through the text.
        textPane.setOpaque(false);

        // テキストペインバックキャンバス
        textPaneBackCanvas = new JLabel() {
            @Override
            public void paint(Graphics g) {
                // Full repaint replaced by the gutter drawing; caretPoint.y is read at paint time,
                // so caretUpdate only has to call repaint.
                paintTextPaneBackCanvas(g, textPaneBackCanvas, textPane, caretPoint.y);
            }
        };
        textPaneBackCanvas.setBackground(Color.YELLOW);
        textPaneBackCanvas.setOpaque(true);
        textPaneBackCanvas.setSize(textPaneDim);
		
        // レイアウトペイン     
        textLayeredPane = new JLayeredPane();
        // No layout manager, so the text pane and canvas keep whatever size resizeLayeredPane
        // gives them.
        textLayeredPane.setLayout(null);
        textLayeredPane.setSize(textPaneDim);
        textLayeredPane.add(textPane);
        // Text on PALETTE_LAYER is drawn above the canvas on DEFAULT_LAYER.
        textLayeredPane.setLayer(textPane, JLayeredPane.PALETTE_LAYER.intValue());
        textLayeredPane.add(textPaneBackCanvas);
        textLayeredPane.setLayer(textPaneBackCanvas, JLayeredPane.DEFAULT_LAYER.intValue());
        
        // スクロールペイン
        scroll = new JScrollPane(textLayeredPane);
        add(scroll);
        scroll.setPreferredSize(new Dimension(textPaneDim));
        // Each scroll-arrow step moves 25 pixels.
        scroll.getVerticalScrollBar().setUnitIncrement(25);
        
        // キャレット位置を無初期化状態に
        caretPoint.x = (-1);
        caretPoint.y = (-1);
 
        String str = "";

        // Each line gets a trailing newline, so ["A","B"] becomes "A\nB\n" and the document always
        // ends in a newline when the source has lines.
        ArrayList<String> strs = source.getSources();
        for (int i = 0; i < strs.size(); i++) {
            str = str + strs.get(i) + "\n";
        }
	   	   
        // With bypass on, the resulting insertUpdate only records oldEditorText rather than
        // pushing the text back into the source.
        isTextChangedBypass = true;
        try {
            document.insertString(0, str, null);
        } catch (BadLocationException e) {
            System.err.printf("%s document.insertString Error %s \n", ClassString.get(), e);
        }
		   
        // Puts the caret point back to unset after any caret events fired during the load.
        setCaretPoint(-1, -1);
        // Colors are queued with invokeLater, so they are applied after the constructor returns on
        // the event thread.
        setDecoration();
        // Cleared last so that only user edits after loading reach the source.
        isTextChangedBypass = false;
    }
 

    /**
     * ソースを行ごとにアレーリストで返す.
 * @return ソースの配列
     */
    public ArrayList<String> getSources() {
        // Splitting on "\n" drops trailing empty strings, so "A\nB\n" gives ["A","B"] and "A\n\nB"
        // gives ["A","","B"]; an empty document gives an empty list.
        String text = "";
        try {
            text = document.getText(0, document.getLength());
        } catch (BadLocationException e) {
            System.err.printf("%s %s \n", ClassString.get(), e);
        }
        String[] array = text.isEmpty() ? new String[0] : text.split("\n");
        ArrayList<String> list = new ArrayList<String>();
        for (String str : array) {
            list.add(str);
        }
        return list;
    }
 

    /**
     * キャレットリスナ
     * @param e イベント情報
     */
    public void caretUpdate(CaretEvent e) {
        // Mark and dot become (column, line) points; the mark drives the marker and the first part
        // of the indicator.
        Point pos1 = getLineColOfDocument(e.getMark());
        Point pos2 = getLineColOfDocument(e.getDot());

        // The background repaints only when the mark changes line, which moves the marker.
        if (pos1.y != caretPoint.y) {
            textPaneBackCanvas.repaint();
        }
        caretPoint = pos1;

        String indicator = "";
        String text = "";
        String text2 = "";

        // 編集が確定していないで　ポインティングがあったときのために..
        if (editingLineIdx >= 0 && editingLineIdx != pos1.y) {
            editingLineConfirm();
        }

        // Line start offsets; each line runs to the next start minus one for its newline.
        ArrayList<Integer> cols = getColsStartOfLine();
        try {
            int start = cols.get(pos1.y);
            int len = 0;
            // On the last entry the length runs to the document end; otherwise it stops before the
            // newline.
            if (pos1.y + 1 >= cols.size()) {
                len = (document.getLength() - start);
            } else {
                len = (cols.get(pos1.y + 1) - 1 - start);
            }

            // An empty line shows "1:1" and skips the column work entirely.
            if (len <= 0) {
                lblCaret.setText("1:1");
                return;
            }

            text = document.getText(start, len);

            // Same extraction for the dot's line, whose text is needed when a selection spans
            // lines.
            start = cols.get(pos2.y);
            len = 0;
            if (pos2.y + 1 >= cols.size()) {
                len = (document.getLength() - 1 - start);
            } else {
                len = (cols.get(pos2.y + 1) - 1 - start);
            }

            text2 = document.getText(start, len);
        } catch (BadLocationException e2) {
            System.err.println(ClassString.get() + " " + e2.toString());
        }
	
        if (text != null) {
            // Columns come from MultiChar.getByteIndex applied to the line text and the character
            // column.
            int col1 = MultiChar.getByteIndex(text, pos1.x);
            // No selection gives "line:col", a one-line selection "line:col - col", a multi-line
            // one "line:col - line:col"; line numbers are shown 1-based.
            if (e.getMark() == e.getDot()) {
                indicator = String.format("%d:%d", (pos1.y + 1), col1);
            } else {
                if (pos1.y == pos2.y) {
                    int col2 = MultiChar.getByteIndex(text, pos2.x);
                    indicator = String.format("%d:%d - %d", (pos1.y + 1), col1, col2);
                } else {
                    int col2 = MultiChar.getByteIndex(text2, pos2.x);
                    indicator = String.format("%d:%d - %d:%d", (pos1.y + 1), col1, (pos2.y + 1), col2);
                }
            }
        }
	  
        lblCaret.setText(indicator);
    }


    /**
     * 編集中の行を確定してソースに反映する
     */
    public void editingLineConfirm() {
        // Nothing pending, nothing to write.
        if (editingLineIdx < 0) {
            return;
        }
        
        String oldText = source.getLineText(editingLineIdx);
	 
        ArrayList<Integer> cols = getColsStartOfLine();
        // The line text is cut from the document: start of the line to the next start minus the
        // newline, or to the end for the last entry.
        int offset = cols.get(editingLineIdx);
        int len = -1;
        if (editingLineIdx + 1 < cols.size()) {
            len = (cols.get(editingLineIdx + 1) - 1 - offset);
        } else {
            len = (document.getLength() - offset);
        }
        String newText = "";
        try {
            newText = document.getText(offset, len);
        } catch (BadLocationException ee) {
            System.err.printf("%s BadLocationException document %s \n", ClassString.get(), ee.toString());
            // On a read failure editingLineIdx stays set, so a later call tries again.
            return;
        }
        // When the text is unchanged nothing is written and editingLineIdx is left as it is.
        if (oldText != null && oldText.equals(newText) == true) {
            // 変化なし
        } else {
            // Same start and end index replace exactly one source line, then the hook runs and the
            // pending mark clears.
            source.update(editingLineIdx, editingLineIdx, newText);
            sourceChanged();
            editingLineIdx = (-1);
        }
 
    }


    /**
     * ドキュメント位置を行桁位置で返す
     * @param pos ドキュメント位置
     * @return 桁(x)と行(y)の位置
     */
    private Point getLineColOfDocument(int pos) {
        // Scans the whole text, counting newlines until reaching pos; the column is pos minus the
        // last line start, so in "AB\nCD" pos 4 gives (1,1). A read failure returns (-1,-1).
        String str = "";
        try {
            str = document.getText(0, document.getLength());
        } catch (BadLocationException e) {
            System.err.println(ClassString.get() + e);
            return new Point(-1, -1);
        }
        
        int line = 0;
        int col = 0;

        // pt runs up to and including the text length so a position at the very end is still
        // found.
        for (int lineStart = 0, pt = 0; pt <= str.length(); pt++) {
            if (pt == pos) {
                col = pos - lineStart;
                break;
            }
            if (pt < str.length() && str.charAt(pt) == '\n') {
                line++;
                lineStart = pt + 1;
            }
        }
        return new Point(col, line);
    }
 

    /**
     * 文書の行の先頭ドキュメント位置のの配列を返す<br>
     * @return 行の先頭ドキュメント位置の配列
     */
    private ArrayList<Integer> getColsStartOfLine() {
        // Builds line starts plus two trailing entries; "A\nB" gives [0,2,4,3]: the 4 (length+1)
        // lets the last line end at next start minus one, and the document length follows.
        ArrayList<Integer> cols = new ArrayList<Integer>();
        try {
            cols.add(0);
            String text = document.getText(0, document.getLength());
            int p = -1;
            // Always ends through the break, because indexOf eventually returns -1 after the last
            // newline.
            for (; p < text.length(); ) {
                p = text.indexOf('\n', p + 1);
                if (p < 0) {
                    cols.add(text.length() + 1);
                    break;
                }
                cols.add(p + 1);
            }
        } catch (BadLocationException e) {
            // On a read failure the list holds only 0 and the document length.
            System.err.println(ClassString.get() + e);
        }
        cols.add(document.getLength());
        return cols;
    }
	
	
    /**
     * 文書の行の先頭ドキュメント位置のの配列を返す<br>
     * （値渡し）編集直前の情報が変化するため変数渡しが必要とされる
     * @param text 変化前テキスト
     * @return 行の先頭ドキュメント位置の配列
     */
    private ArrayList<Integer> getColsStartOfLine2(String text) {
        // Same construction as getColsStartOfLine on a given string; removeUpdate passes the
        // pre-removal snapshot, because the live document no longer has the removed lines.
        ArrayList<Integer> cols = new ArrayList<Integer>();
        cols.add(0);
        int p = -1;
        for (; p < text.length(); ) {
            p = text.indexOf('\n', p + 1);
            if (p < 0) {
                cols.add(text.length() + 1);
                break;
            }
            cols.add(p + 1);
        }
        cols.add(text.length());
        return cols;
    }
	  
	
    /**
     * インサートリスナ
     * @param e 更新情報
     */
    public void insertUpdate(DocumentEvent e) {
        // Resizing runs before the bypass check, so loaded text also grows the pane.
        resizeLayeredPane(e);
                
        // Bypassed inserts only refresh the snapshot.
        if (isTextChangedBypass == true) {
            try {
                oldEditorText = document.getText(0, document.getLength());
            } catch (BadLocationException ee) {
                System.err.printf("%s BadLocationException document %s \n", ClassString.get(), e.toString());
                return;
            }
            return;
        }

        isUpdate = true;

        // Line starts come from the document after the insertion.
        ArrayList<Integer> cols = getColsStartOfLine();
        int offset = e.getOffset();
        int len = e.getLength();
        
        // delStart=編集の先頭行/その末尾まで挿入された行数分を置き換える..
        int delStart = getLineIdxAtOffset(cols, offset);
        if (delStart < 0) {
            System.err.printf("%s delStart算出時getLineIdxAtOffsetエラー offset=%d \n", ClassString.get(), offset);
            return;
        }
 
        int delEnd = delStart;
        int insLineCnt = 0;
       
        String text = "";
        String text2 = "";
        try {
            text = document.getText(offset, len);
            Integer startOfLineOffset = cols.get(delStart);
            if (startOfLineOffset == null) {
                System.err.printf("%s startOfLineOffsetが見つからない cols.get(%d) \n", ClassString.get(), delStart);
                return;
            }
            // text2 spans from the start of delStart through the end of the line the insertion
            // finished on. Inserting "X\nY" at 1 into "AB\nCD\n" gives cols [0,3,6,9,10,9], one
            // newline, end 6-1=5, text2 "AX\nYB".
            insLineCnt = StringEx.countString(text, '\n');
            Integer endOfLineOffset = cols.get(delStart + insLineCnt + 1);
            if (endOfLineOffset == null) {
                System.err.printf("%s endOfLineOffsetが見つからない cols.get(%d) \n", ClassString.get(), delStart + insLineCnt + 1);
                return;
            }
            endOfLineOffset = (endOfLineOffset - 1);

            /* 挿入後の対象行テキストを取得する */
            text2 = document.getText(startOfLineOffset, endOfLineOffset - startOfLineOffset);
		
            // Refreshed so the next removeUpdate sees the text as it stands now.
            oldEditorText = document.getText(0, document.getLength());
        } catch (BadLocationException ee) {
            System.err.printf("%s BadLocationException document %s \n", ClassString.get(), e.toString());
            return;
        }
	    		
        // delEnd equals delStart here, so an insertion with no newline becomes a pending edit on
        // delStart and is written later by editingLineConfirm; otherwise delStart, delEnd and the
        // multi-line text2 are passed to source.update.
        if (delStart == delEnd && StringEx.countString(text, '\n') == 0) {
            editingLineIdx = delStart;
            sourceChanged();
        } else {
            source.update(delStart, delEnd, text2);
            editingLineIdx = (-1);
        }
    }

    /**
     * デリートリスナ
     * @param e 更新情報
     */
    public void removeUpdate(DocumentEvent e) {
        // Resizes before the bypass check, like insertUpdate.
        resizeLayeredPane(e);
        if (isTextChangedBypass == true) {
            try {
                oldEditorText = document.getText(0, document.getLength());
            } catch (BadLocationException ee) {
                System.err.printf("%s BadLocationException document %s \n", ClassString.get(), e.toString());
                return;
            }
            return;
        }

        if (isUpdate == false) {
            isUpdate = true;
        }

        // Event offsets refer to the text before removal, so line starts come from the snapshot.
        ArrayList<Integer> cols = getColsStartOfLine2(oldEditorText);
        int offset = e.getOffset();
        int len = e.getLength();

        // delStart=編集の先頭行/その末尾まで挿入された行数分を置き換える..
        int delStart = getLineIdxAtOffset(cols, offset);
        if (delStart < 0) {
            System.err.printf("%s delStart算出時getLineIdxAtOffsetエラー offset=%d \n", ClassString.get(), offset);
            return;
        }

        // Line of the last removed character; removing "B\nC" at offset 1 from "AB\nCD\n" (starts
        // [0,3,6,7,6]) gives delStart 0 and delEnd 1.
        int delEnd = getLineIdxAtOffset(cols, offset + len - 1);
        if (delEnd < 0) {
            System.err.printf("%s delEnd算出時getLineIdxAtOffsetエラー offset=%d \n", ClassString.get(), offset);
            return;
        }
        String text = "";
        String text2 = "";
        try {
            // The removed characters are read from the snapshot because the document no longer
            // holds them.
            text = oldEditorText.substring(offset, offset + len);

            // A removal that begins at a line start and ends with a newline deletes whole lines,
            // so null is passed as the replacement text, e.g. removing "CD\n" at 3 from
            // "AB\nCD\n".
            if (cols.get(delStart) == offset && text.charAt(text.length() - 1) == '\n') {
                text2 = null;
            } else {
                Integer startOfLineOffset = cols.get(delStart);
                if (startOfLineOffset == null) {
                    System.err.printf("%s startOfLineOffsetが見つからない cols.get(%d) \n", ClassString.get(), delStart);
                    return;
                }
                ArrayList<Integer> cols2 = getColsStartOfLine();
                int len2 = cols2.get(delStart + 1) - startOfLineOffset - 1;
                text2 = document.getText(startOfLineOffset, len2);
            
                Debug.print(String.format("Insert offset=%d length=%d text=%s \n", startOfLineOffset, len2, text2));
            }
            oldEditorText = document.getText(0, document.getLength());
        } catch (BadLocationException ee) {
            System.err.printf("%s BadLocationException document %s \n", ClassString.get(), e.toString());
            return;
        }

        // A removal within one line, with no newline, becomes a pending edit; anything else
        // updates the source now.
        if (delStart == delEnd && StringEx.countString(text, '\n') == 0) {
            editingLineIdx = delStart;
            sourceChanged();
        } else {
            source.update(delStart, delEnd, text2);
            editingLineIdx = (-1);
        }
    }

    /**
     * 属性変化リスナ
     * @param e 更新情報
     */
    public void changedUpdate(DocumentEvent e) {
    }


    /**
     * 行文字位置からドキュメントの行部を取得する
     * @param cols ドキュメント行位置
     * @param offset 検索行文字位置
     * @return ドキュメント行指標
     */
    private int getLineIdxAtOffset(ArrayList<Integer> cols, int offset) {
        // Returns the index before the first start greater than offset; with [0,3,6,7,6] offset 4
        // gives 1. It returns cols.size() if none is greater, and -1 only for an offset below 0.
        for (int i = 0; i < cols.size(); i++) {
            if (cols.get(i) > offset) {
                return i - 1;
            }
        }
        return cols.size();
    }
  

    /**
     * テキストペインのリサイズ<br>
     * @param e ドキュメント更新情報インスタンス
     */
    private void resizeLayeredPane(DocumentEvent e) {
        // Each dimension takes the larger of the text pane's preferred size and the current
        // layered size, so the area grows with the text but never shrinks.
        Dimension dim = textPane.getPreferredSize();
        Dimension paneDim = textLayeredPane.getSize();
        int w = paneDim.width;
        int h = paneDim.height;
        if (dim.width > w) {
            w = dim.width;
        }
        if (dim.height > h) {
            h = dim.height;
        }
        // Preferred size lets the scroll pane's view grow; the two children get the same explicit
        // size because the layout is null.
        textLayeredPane.setPreferredSize(new Dimension(w, h));
        textPane.setSize(new Dimension(w, h));
        textPaneBackCanvas.setSize(new Dimension(w, h));
    }
    
    
    /**
     * デコレーションを設定する<br>
     */
    public void setDecoration() {
        // Resets everything to the base color first; later calls run after earlier ones on the
        // event thread, so comment and overflow colors win where ranges overlap.
        setAttribute(0, document.getLength(), Const.textColor);
        ArrayList<Integer> cols = getColsStartOfLine();
        
        // 有効センテンスに対するデコレーション
        ArrayList<Sentence> sentences = source.getSentences();
        for (int i = 0; i < sentences.size(); i++) {
            Sentence sentence = sentences.get(i);
            ArrayList<Word> words = sentence.getWords();
            for (int j = 0; j < words.size(); j++) {
                Word word = words.get(j);
                Color clr = judgeColorForWord(word);
                if (clr != null) {
                    for (int k = 0; k < word.getPositionSize(); k++) {
                        // Each recorded position of the word maps to a document offset as line
                        // start plus column, and each occurrence is colored for the word's length.
                        int start = cols.get(word.getPositionLineIdx(k)) + word.getPositionCol(k);
                        int len = word.length();
                        setAttribute(start, len, clr);
                    }
                }
            }
        }
        
        // 無効センテンスのコメントに対する表示
        ArrayList<Word> comments = source.getCommentWords();
        for (int i = 0; i < comments.size(); i++) {
            Word comment = comments.get(i);
            // Only a comment word's first position is colored.
            int start = cols.get(comment.getPositionLineIdx(0)) + comment.getPositionCol(0);
            int len = comment.length();
            setAttribute(start, len, Const.textCommentColor);
        }
          
        // 終了桁を超える部分をエラー色で表示する
        ArrayList<String> srcs = source.getSources();
        for (int i = 0; i < srcs.size(); i++) {
            String src = srcs.get(i);
            // A positive value from MultiChar.getOverPoint colors from that character to the end
            // of the source line.
            int n = MultiChar.getOverPoint(src, ifm.getSourceEndCol());
            if (n  > 0) {
                int start = cols.get(i) + n;
                int len = src.length() - n;
                setAttribute(start, len, Const.textErrorColor);
            }
        }
    }


    /**
     * 表示色を判断
     * @param word　ワード
     * @return 表示色
     */
    static Color judgeColorForWord(Word word) {
        // First matching rule wins: error, text beginning with '@', reserved kinds, constants,
        // then comments; any other word returns null and keeps the base color.
        Color clr = null;
        int type = word.getType();
        if (word.isError() == true) {
            clr = Const.textErrorColor;
        } else if (word.getText().charAt(0) == '@') {
            clr = Const.textVariableColor;
        } else if (type == Word.typeSyntaxWord || type == Word.typeOperator || type == Word.typeCompareOperator || type == Word.typeCharacterClass || type == Word.typeFigurativeConstant || type == Word.typeSignClass) {
            clr = Const.textReserveColor;
        } else if (type == Word.typeNumericConstant || type == Word.typeStringConstant) {
            clr = Const.textConstantColor;
        }  else if (type == Word.typeComment) {
            clr = Const.textCommentColor;
        }
        return clr;
    }


    /**
     * デコレーションを設定する
     * @param start ドキュメント開始位置
     * @param length 長さ
     * @param color 表示色
     */
    private void setAttribute(final int start, final int length, final Color color) {
        // Deferred to the event thread; replace=true swaps the range's attributes for a foreground
        // color alone.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                SimpleAttributeSet attribute = new SimpleAttributeSet();
                attribute.addAttribute(StyleConstants.Foreground, color);
                document.setCharacterAttributes(start, length, attribute, true);
            }
        });
    }

  
    /**
     * テキストペインのバックキャンバスのペイント<br>
     * 行番号欄, 区切り線, 72桁目の線, 現在行マーカーを描画する
     * @param g グラフィック
     * @param textPaneBackCanvas バックキャンバス
     * @param textPane テキストペイン
     * @param caretLineIdx 現在行(-1:なし)
     */
    static void paintTextPaneBackCanvas(Graphics g, JLabel textPaneBackCanvas, JTextPane textPane, int caretLineIdx) {
        // Paints white, then a shaded number column, two vertical guides and the marker row, all
        // measured with the text pane's font so they line up with the glyphs.
        int width = textPaneBackCanvas.getWidth();
        int height = textPaneBackCanvas.getHeight();
        
        g.setColor(Color.white);
        g.fillRect(0, 0, width, height);
        
        Font font = textPane.getFont();
        FontMetrics fm = textPaneBackCanvas.getFontMetrics(font);

        // [A]行番号欄 ： サンプルテキストの幅で測定
        int size1 = fm.stringWidth("000000") + 1;

        g.setColor(Const.textPaneBack1);
        g.fillRect(0, 0, size1, height);

        // [B]行摘要ペインの区切り線
        int size2 = fm.stringWidth("000000 AAAA") + 1;
        // Drawn in textPaneBack1, since the color is not changed after filling the number column.
        g.drawLine(size2, 0, size2, height);

        // [C]72桁目の区切り線
        int size3 = fm.charWidth('0') * 72 + 1;
        // Seventy-two widths of '0' put this guide after column 72.
        g.drawLine(size3, 0, size3, height);

        // 現在行マーカー
        if (caretLineIdx >= 0) {
            int size4 = fm.getHeight() * caretLineIdx + 1;
            g.setColor(Const.textPaneLineMarker);
            g.fillRect(0, size4, width, fm.getHeight());
        }
    }


    /**
    * テキストペインにホームポジションを設定する
    */
    public void setHomePosition() {
        // Moving the caret triggers caretUpdate, refreshing the indicator and marker.
        textPane.setCaretPosition(0);
    }


    /**
     * ドキュメント参照
     * @return ドキュメント
     */
    public Document getDocument() {
        return document;
    }
	
    /**
     * ソース参照
     * @return ソース
     */
    public Source getSource() {
        return source;
    }

    /**
     * ソース内容を更新させるかの切替
     * @param bypass true:更新させない
     */
    public void setIsTextChangedBypass(boolean bypass) {
        // While true, edits refresh only oldEditorText and the source is not updated.
        isTextChangedBypass = bypass;
    }
    
    /**
     * ソースが変化した時のコールバック
     */
    public void sourceChanged() {
        
    }
    
    /**
     * キャレット位置を設定する
     * @param x 桁位置
     * @param y 行位置
     */
    public void setCaretPoint(int x, int y) {
        // Only stores the values; the marker changes on the next repaint.
        caretPoint.x = x;
        caretPoint.y = y;
    }
	 
}
