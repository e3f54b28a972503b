/*
 * Keeps one source's text editor in step with its Source object and adds syntax colouring,
 * reference highlights, side marks, find/replace and renaming on top of it. Text changes pass
 * through the StyledDocumentEx overrides and the document listener into documentChanged, which
 * records edit history and writes to Source. An edit within one line is held in editingLineIdx and
 * written only when the caret or a later edit leaves that line. An edit that spans lines is
 * written at once. Decoration, highlights and side marks are rebuilt from Source's sentences,
 * words and the shared error list, and replacements run as one undo group from the last match back
 * to the first.
 */
package panel;

import common.ClassString;
import common.Const;
import common.IniFileManager;
import common.KeyHandling;
import common.LineNumberInterface;
import common.MultiChar;
import common.StringEx;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Comparator;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Element;
import javax.swing.text.Highlighter;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import language.item.FileInfo;
import language.item.Item;
import language.item.ItemManager;
import language.item.Reference;
import language.item.SectionStructure;
import language.sentence.FileDefine;
import language.sentence.Identifier;
import language.sentence.Paragraph;
import language.sentence.Section;
import language.sentence.Select;
import language.sentence.Sentence;

import source.ErrorInfo;
import source.Source;
import source.Word;

/**
 * エディタパネル（ソース１つ分のタブ）<br>
 * テキストの編集をSourceに反映し、装飾・参照・検索・置換・名前の変更を行う
 */
@SuppressWarnings("serial")
public class EditorPanel extends JPanel implements CaretListener, DocumentListener, LineNumberInterface {
    /**
     * Used to size the panel and to update this panel's own tab title.
     */
    private JTabbedPane tabs = null;                        // 所属タブ群
    private Source source = null;                           // ソース
    private IniFileManager ifm = null;                      // 環境設定
    private ItemManager im = null;                          // 項目管理
    private FindDialog findDialog = null;                   // 検索ダイアログ
    /**
     * Error list shared with the owner; decorate and paintSideMarkPane read only the entries whose
     * sentence belongs to this source.
     */
    private ArrayList<ErrorInfo> errorInfos = null;         // エラー情報リスト
    private EditorPanelInterface listener = null;           // リスナ

    /**
     * Kept as the subclass type so removeUpdate can read the removedText it stored.
     */
    private StyledDocumentEx document = null;               // ドキュメント
    private JTextPane textPane = null;                      // テキストペイン
    private JLabel textPaneBackCanvas = null;               // バックキャンバス(桁線・現在行)
    private JLayeredPane textLayeredPane = null;            // レイヤーペイン
    private JScrollPane scroll = null;                      // スクロールペイン
    private JPanel sideMarkPane = null;                     // サイドマークペイン
    private JLabel lblCaret = null;                         // キャレット位置表示

    private EditorHistoryManager historyManager = new EditorHistoryManager(); // 編集履歴
    /**
     * Set to 1 by a multi-step operation; nextHistoryGroup hands out 1 for the first recorded
     * change and 2 for each later one, and the operation resets it to 0 afterwards.
     */
    private int historyGroup = 0;                           // 0:通常 1:グループ開始 2:グループ追加
    /**
     * While true, insertUpdate and removeUpdate do not record history, so undoing does not add new
     * entries; documentChanged still runs, so Source follows the undo.
     */
    private boolean isUndo = false;                         // 元に戻す処理中
    /**
     * While true, documentChanged returns right after scheduling the resize, so the change is not
     * marked as an update and is not written to Source.
     */
    private boolean isTextChangedBypass = false;            // true:ソースに反映しない
    /**
     * Index of the line whose in-line edits are not yet written to Source; -1 when nothing is
     * pending.
     */
    private int editingLineIdx = -1;                        // 未確定の編集行
    private boolean isUpdate = false;                       // 保存後の更新あり
    /**
     * Set by every edit and cleared when decorate starts, so callers can tell that the colouring
     * is stale.
     */
    private boolean isUpdateForDecoration = false;          // 装飾未更新の編集あり

    /**
     * Volatile because another thread reads the caret through getCaretPoint and
     * getCaretLastMoveTime; each update replaces the Point object instead of changing it.
     */
    private volatile Point caretPoint = new Point(0, 0);    // キャレット位置(桁,行)
    private volatile long caretLastMoveTime = 0L;           // キャレット最終移動時刻

    /**
     * Given by the owner through setReferences; null means no reference highlights or reference
     * side marks.
     */
    private ArrayList<Reference> references = null;         // 参照情報
    private ArrayList<Object> referenceTags = new ArrayList<Object>();  // 参照ハイライト
    private ArrayList<Object> findTags = new ArrayList<Object>();       // 検索ハイライト
    private ArrayList<Object> changeTags = new ArrayList<Object>();     // 置換ハイライト
    /**
     * Cleared by any edit and by each new search, so a caller never receives a match whose offsets
     * may have shifted.
     */
    private FindInfo lastFindInfo = null;                   // 直前の検索結果
    private ArrayList<FindInfo> refactoringInfos = null;    // 直前の名前の変更対象
    /**
     * Kind passed to setRefactoringInfos (1 item, 2 file, 3 SECTION, 4 paragraph); refactoring
     * only runs when its type argument matches this.
     */
    private int refactoringType = 0;                        // 直前の名前の変更種別

    private static final Font editorFont = new Font(Font.MONOSPACED, Font.PLAIN, Const.textFont.getSize());
    private static final int sideMarkWidth = 10;            // サイドマークペイン幅
    private static final int textColumns = 100;             // テキストペインの最小桁数

    /**
     * 削除前の文字列を保持し、編集前に未確定行を確定するドキュメント
     */
    private class StyledDocumentEx extends DefaultStyledDocument {
        /**
         * Read by removeUpdate, which runs after the text is already gone from the document.
         */
        String removedText = "";

        @Override
        public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
            // Writes the pending line to Source before the insertion changes line numbers. Only an
            // insertion in the same line with no newline leaves the pending edit open.
            if (str.indexOf('\n') >= 0 || getLineIdx(offs) != editingLineIdx) editingLineConfirm();
            super.insertString(offs, str, a);
        }

        @Override
        public void remove(int offs, int len) throws BadLocationException {
            // Captured before super.remove, because the removed characters can no longer be read
            // afterwards.
            removedText = getText(offs, len);
            if (removedText.indexOf('\n') >= 0 || getLineIdx(offs) != editingLineIdx) editingLineConfirm();
            super.remove(offs, len);
        }
    }

    /**
     * コンストラクタ
     * @param owner オーナーフレーム
     * @param itemInfoPanel 項目情報パネル
     * @param source ソース
     * @param tabs 所属タブ群
     * @param ifm 環境設定
     * @param im 項目管理
     * @param findDialog 検索ダイアログ
     * @param refactoringDialog 名前の変更ダイアログ
     * @param errorInfos エラー情報リスト
     */
    public EditorPanel(JFrame owner, ItemInfoPanel itemInfoPanel, Source source, JTabbedPane tabs,
            IniFileManager ifm, ItemManager im, FindDialog findDialog, RefactoringDialog refactoringDialog,
            ArrayList<ErrorInfo> errorInfos) {
        // Sizes below are derived from the tab pane's preferred size. The label takes a 14-pixel
        // row, and the scroll pane is 26 pixels shorter and narrower by the side-mark width plus
        // margins.
        super(new FlowLayout(FlowLayout.LEFT));
        this.source = source;
        this.tabs = tabs;
        this.ifm = ifm;
        this.im = im;
        this.findDialog = findDialog;
        this.errorInfos = errorInfos;

        Dimension tabsDim = tabs.getPreferredSize();
        int dispX = tabsDim.width - 10;
        int dispY = tabsDim.height - 40;
        setPreferredSize(new Dimension(dispX, dispY));

        // キャレット位置表示ラベル
        lblCaret = new JLabel("");
        add(lblCaret);
        lblCaret.setPreferredSize(new Dimension(dispX - 10, 14));
        lblCaret.setForeground(Const.guidanceColor);
        lblCaret.setHorizontalAlignment(SwingConstants.RIGHT);

        // テキスト
        document = new StyledDocumentEx();
        textPane = new JTextPane(document);
        textPane.setFont(editorFont);
        textPane.setOpaque(false);
        textPane.setSelectionColor(Const.textPaneSelection);
        textPane.addCaretListener(this);
        // Special keys go to keyProc; other keys are left to the text pane.
        KeyHandling keyHandling = new KeyHandling(textPane) {
            @Override
            public void specialKeyPressed(int modify, int keyCode) {
                keyProc(modify, keyCode);
            }
        };
        textPane.addFocusListener(new FocusListener() {
            public void focusGained(FocusEvent e) {
                // 直前のキーを忘れる(キーを離したのがダイアログだった時も次の同じキーを受け付ける)
                keyHandling.keyReleased(new KeyEvent(textPane, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_UNDEFINED, KeyEvent.CHAR_UNDEFINED));
                if (listener != null) listener.editorPanelFocusGained(getSourceName(), EditorPanel.this);
            }

            public void focusLost(FocusEvent e) {
                // Leaving the editor writes any pending line edit to Source.
                editingLineConfirm();
            }
        });
        textPane.addKeyListener(keyHandling);
        textPane.addMouseListener(new MouseAdapter() {
            // Both press and release are checked because platforms differ in which of them reports
            // isPopupTrigger.
            public void mousePressed(MouseEvent e) { showPopupMenu(e); }
            public void mouseReleased(MouseEvent e) { showPopupMenu(e); }
        });

        // バックキャンバス
        textPaneBackCanvas = new JLabel() {
            @Override
            public void paint(Graphics g) {
                // The back canvas sits under the non-opaque text pane and draws column lines and
                // the current-line band for caretPoint.y.
                SimpleEditor.paintTextPaneBackCanvas(g, textPaneBackCanvas, textPane, caretPoint.y);
            }
        };
        textPaneBackCanvas.setOpaque(true);

        // レイヤーペイン
        int sideX = sideMarkWidth + 10;
        Dimension scrollDim = new Dimension(dispX - sideX - 10, dispY - 26);
        FontMetrics fm = textPane.getFontMetrics(editorFont);
        // The text area is at least 100 digit widths wide, so long fixed-column lines fit even in
        // a narrow tab.
        Dimension textPaneDim = new Dimension(Math.max(scrollDim.width, fm.charWidth('0') * textColumns), scrollDim.height);
        textLayeredPane = new JLayeredPane();
        textLayeredPane.setLayout(null);
        textLayeredPane.add(textPane);
        // Text pane is on the higher PALETTE layer and the canvas on DEFAULT, so the canvas paints
        // behind the text.
        textLayeredPane.setLayer(textPane, JLayeredPane.PALETTE_LAYER.intValue());
        textLayeredPane.add(textPaneBackCanvas);
        textLayeredPane.setLayer(textPaneBackCanvas, JLayeredPane.DEFAULT_LAYER.intValue());
        textLayeredPane.setPreferredSize(textPaneDim);
        textPane.setSize(textPaneDim);
        textPaneBackCanvas.setSize(textPaneDim);

        // スクロールペイン・行番号
        scroll = new JScrollPane(textLayeredPane);
        add(scroll);
        scroll.setPreferredSize(scrollDim);
        scroll.setBorder(Const.borderLine2B);
        scroll.getVerticalScrollBar().setUnitIncrement(25);
        LineNumber lineNumber = new LineNumber(textPane);
        // The line-number header gets the document for line counts and this panel as listener for
        // double-clicks.
        lineNumber.setEditorDocument(document);
        lineNumber.setListener(this);
        scroll.setRowHeaderView(lineNumber);

        // サイドマークペイン
        sideMarkPane = new JPanel() {
            @Override
            protected void paintComponent(Graphics g) {
                paintSideMarkPane(g);
            }
        };
        add(sideMarkPane);
        sideMarkPane.setPreferredSize(new Dimension(sideMarkWidth, scrollDim.height));

        // ソースをテキストに設定
        StringBuilder sb = new StringBuilder();
        // Each source line gets a trailing newline, so the document ends with an empty last
        // element; getSources drops it again.
        for (String line : source.getSources()) {
            sb.append(line).append('\n');
        }
        // Bypass is on during the initial fill, so the loaded text is not treated as an edit.
        isTextChangedBypass = true;
        try {
            document.insertString(0, sb.toString(), null);
        } catch (BadLocationException e) {
            System.err.printf("%s document.insertString Error %s \n", ClassString.get(), e);
        }
        isTextChangedBypass = false;
        // The document listener is added only after the initial fill, so loading records no
        // history and does not change Source.
        document.addDocumentListener(this);
        resizeLayeredPane();
        textPane.setCaretPosition(0);
        // Colouring is queued on the event thread, after the constructor has finished.
        setDecorationAll();
    }

    //********************************************************************
    // 参照メソッド
    //********************************************************************

    /** リスナ設定 */
    public void setEditorPanelListener(EditorPanelInterface listener) {
        this.listener = listener;
    }

    /** ソース */
    public Source getSource() {
        return source;
    }

    /** ソース名 */
    public String getSourceName() {
        return source.getName();
    }

    /** コピーソースか */
    public boolean isCopy() {
        return source.isCopy();
    }

    /** PROCEDURE部か */
    public boolean isProcedure() {
        return source.getDivision() == Source.typeProcedure;
    }

    /** タブのタイトル(未保存の編集があれば＊付き) */
    public String editTabTitle() {
        // An unsaved panel shows as "*" plus the name, e.g. "*PROG1".
        return isUpdate ? "*" + getSourceName() : getSourceName();
    }

    /** スクロールペイン */
    public JScrollPane getScrollPane() {
        return scroll;
    }

    /** テキストペインにフォーカス設定 */
    public void textPaneSetFocus() {
        textPane.requestFocusInWindow();
    }

    /** 選択文字列 */
    public String getSelectedText() {
        return textPane.getSelectedText();
    }

    /** 保存後の更新有無 */
    public boolean isUpdate() {
        return isUpdate;
    }

    /** 更新有無の解除(保存後) */
    public void resetUpdate() {
        isUpdate = false;
        // Only retitles when this panel is actually in the tab pane (index >= 0).
        int idx = tabs.indexOfComponent(this);
        if (idx >= 0) tabs.setTitleAt(idx, editTabTitle());
    }

    /** 装飾未更新の編集があるか */
    public boolean isUpdateForDecoration() {
        return isUpdateForDecoration;
    }

    /** キャレット位置(桁,行) */
    public Point getCaretPoint() {
        // Returns a copy, so callers cannot change the caret position that the listener and
        // repaint code rely on.
        return new Point(caretPoint);
    }

    /** キャレット最終移動時刻(ms) */
    public long getCaretLastMoveTime() {
        return caretLastMoveTime;
    }

    /**
     * エディタ上の各行を返す
     * @return 行のリスト(空のテキストは空のリスト)
     */
    public ArrayList<String> getSources() {
        ArrayList<String> list = new ArrayList<String>();
        // Text "A\nB\n" has elements "A", "B" and "", and returns [A, B].
        int cnt = document.getDefaultRootElement().getElementCount();
        for (int i = 0; i < cnt; i++) {
            String line = getLineText(i);
            if (i == cnt - 1 && line.length() == 0) break;     // 最終改行後の空行は含めない
            list.add(line);
        }
        return list;
    }

    //********************************************************************
    // 編集とソースの同期
    //********************************************************************

    /** 行インデックス */
    private int getLineIdx(int offset) {
        // Maps a document offset to a 0-based line index through the root element.
        return document.getDefaultRootElement().getElementIndex(offset);
    }

    /** 行の先頭位置 */
    private int getLineStart(int lineIdx) {
        return document.getDefaultRootElement().getElement(lineIdx).getStartOffset();
    }

    /** 行の文字列(改行を除く) */
    private String getLineText(int lineIdx) {
        Element line = document.getDefaultRootElement().getElement(lineIdx);
        int start = line.getStartOffset();
        try {
            // The last element's end offset runs one past the document length, so it is clamped to
            // getLength before reading.
            String text = document.getText(start, Math.min(line.getEndOffset(), document.getLength()) - start);
            return text.endsWith("\n") ? text.substring(0, text.length() - 1) : text;
        } catch (BadLocationException e) {
            System.err.printf("%s %s \n", ClassString.get(), e);
            return "";
        }
    }

    /** 行桁位置のドキュメント位置(範囲外は-1) */
    private int getOffset(int lineIdx, int col) {
        // Only the line index is range-checked. The column may pass the line end as long as the
        // offset stays within the document.
        if (lineIdx < 0 || lineIdx >= document.getDefaultRootElement().getElementCount()) return -1;
        int offset = getLineStart(lineIdx) + col;
        return offset > document.getLength() ? -1 : offset;
    }

    /**
     * 編集中の行を確定してソースに反映する
     */
    private void editingLineConfirm() {
        if (editingLineIdx < 0) return;
        // The pending index is cleared before the write, so a second call does nothing.
        int idx = editingLineIdx;
        editingLineIdx = -1;
        // The line may no longer exist after a removal; in that case nothing is written.
        if (idx >= document.getDefaultRootElement().getElementCount()) return;
        String newText = getLineText(idx);
        // Source is updated only when the text really differs, so moving the caret without typing
        // changes nothing.
        if (!newText.equals(source.getLineText(idx))) {
            source.update(idx, idx, newText);
        }
    }

    /** インサートリスナ */
    public void insertUpdate(DocumentEvent e) {
        String text = "";
        try {
            // After an insertion the new text is already in the document, so it can be read back
            // at the event's offset and length.
            text = document.getText(e.getOffset(), e.getLength());
        } catch (BadLocationException ee) {
            System.err.printf("%s BadLocationException document %s \n", ClassString.get(), ee.toString());
            return;
        }
        // The history entry takes the group state from nextHistoryGroup, so every change made by a
        // multi-step operation joins one undo unit.
        if (!isUndo) historyManager.insertUpdate(e.getOffset(), e.getLength(), text, nextHistoryGroup());
        documentChanged(e.getOffset(), text, true);
    }

    /** デリートリスナ */
    public void removeUpdate(DocumentEvent e) {
        // After a removal the text is gone, so the copy saved by StyledDocumentEx.remove is used.
        String text = document.removedText;
        if (!isUndo) historyManager.removeUpdate(e.getOffset(), e.getLength(), text, nextHistoryGroup());
        documentChanged(e.getOffset(), text, false);
    }

    /** 属性変化リスナ */
    public void changedUpdate(DocumentEvent e) {
    }

    /** 編集履歴のグループ指定を返し、グループ開始を追加に進める */
    private int nextHistoryGroup() {
        // With historyGroup 1 the first call returns 1 and later calls return 2 until the caller
        // resets historyGroup to 0.
        int group = historyGroup;
        if (historyGroup == 1) historyGroup = 2;
        return group;
    }

    /**
     * ドキュメントの変化をソースに反映する<br>
     * 行内の変化は行を移るまで保留し、行に跨る変化は直ちに反映する
     * @param offset 変化位置
     * @param text 挿入・削除された文字列
     * @param isInsert 挿入か
     */
    private void documentChanged(int offset, String text, boolean isInsert) {
        // The text pane's preferred height is only correct once the view has processed the change,
        // so the resize is queued.
        SwingUtilities.invokeLater(this::resizeLayeredPane);    // ビューの更新後に行う
        if (isTextChangedBypass) return;
        // The update flag and listener notice are sent only on the first edit after a save, so the
        // tab title changes once.
        if (!isUpdate) {
            isUpdate = true;
            if (listener != null) listener.editorPanelUpdateChanged(getSourceName(), editTabTitle());
        }
        isUpdateForDecoration = true;
        lastFindInfo = null;

        int delStart = getLineIdx(offset);
        // The number of newlines in the inserted or removed text tells whether the change stayed
        // inside one line.
        int lineCnt = StringEx.countString(text, '\n');
        if (lineCnt == 0) {
            // Single-line change: only the line index is remembered and Source is written later by
            // editingLineConfirm.
            editingLineIdx = delStart;
            return;
        }
        if (isInsert) {
            ArrayList<String> lines = new ArrayList<String>();
            for (int i = delStart; i <= delStart + lineCnt; i++) lines.add(getLineText(i));
            source.update(delStart, delStart, String.join("\n", lines));
        } else if (offset == getLineStart(delStart) && text.endsWith("\n")) {
            source.update(delStart, delStart + lineCnt - 1, null);
        } else {
            // Any other removal merged lines. Source lines delStart to delStart+lineCnt are given
            // the current text of the merged line.
            source.update(delStart, delStart + lineCnt, getLineText(delStart));
        }
    }

    /** テキストペインのリサイズ */
    private void resizeLayeredPane() {
        Dimension dim = textPane.getPreferredSize();
        Dimension paneDim = textLayeredPane.getPreferredSize();
        // Only grows in height: the width stays fixed and the pane never shrinks when text gets
        // shorter.
        if (dim.height <= paneDim.height) return;
        Dimension newDim = new Dimension(paneDim.width, dim.height);
        textLayeredPane.setPreferredSize(newDim);
        textPane.setSize(newDim);
        // The canvas must match the text pane so column lines and the current-line band cover the
        // whole text.
        textPaneBackCanvas.setSize(newDim);
        textLayeredPane.revalidate();
    }

    /**
     * キャレットリスナ
     * @param e イベント情報
     */
    public void caretUpdate(CaretEvent e) {
        int dot = e.getDot();
        int line = getLineIdx(dot);
        Point point = new Point(dot - getLineStart(line), line);
        // Work is done only on a line change: the pending edit of the old line is written and the
        // current-line band is repainted.
        if (point.y != caretPoint.y) {
            if (editingLineIdx >= 0 && editingLineIdx != point.y) editingLineConfirm();
            textPaneBackCanvas.repaint();
        }
        caretPoint = point;
        caretLastMoveTime = System.currentTimeMillis();
        // Column shown is derived by MultiChar.getByteIndex from the character offset, with the
        // line number shown 1-based.
        int col = MultiChar.getByteIndex(getLineText(line), point.x);
        lblCaret.setText(String.format("%d:%d", line + 1, col));
    }

    //********************************************************************
    // 編集操作
    //********************************************************************

    /** 元に戻す */
    public void undo() {
        EditorHistory history = historyManager.getLastHistory();
        if (history == null) return;
        // isUndo stays set for the whole reversal, so its document changes are not recorded as new
        // history.
        isUndo = true;
        try {
            undoHistory(history);
        } catch (BadLocationException e) {
            System.err.printf("%s 元に戻す失敗 %s %s \n", ClassString.get(), history, e);
        }
        isUndo = false;
    }

    /** 履歴を逆に適用する */
    private void undoHistory(EditorHistory history) throws BadLocationException {
        switch (history.type) {
        case EditorHistoryManager.typeInsert:
            // Insert is undone by removing the inserted length at the same offset, leaving the
            // caret there.
            document.remove(history.offset, history.newText.length());
            textPane.setCaretPosition(history.offset);
            break;
        case EditorHistoryManager.typeRemove:
            // Remove is undone by putting the old text back, with the caret placed after it.
            document.insertString(history.offset, history.oldText, null);
            textPane.setCaretPosition(history.offset + history.oldText.length());
            break;
        case EditorHistoryManager.typeUpdate:
            // Update is undone by removing the new text and inserting the old text at the same
            // offset.
            document.remove(history.offset, history.newText.length());
            document.insertString(history.offset, history.oldText, null);
            break;
        case EditorHistoryManager.typeGroup:
            // Children are undone last to first, so each one sees the document as it was right
            // after it was made.
            for (int i = history.childs.size() - 1; i >= 0; i--) undoHistory(history.childs.get(i));
            break;
        }
    }

    /** 編集履歴の有無 */
    public boolean isEditorHistory() {
        return historyManager.getSize() > 0;
    }

    /** 切り取り */
    public void cutSelectionText() {
        textPane.cut();
    }

    /** コピー */
    public void copySelectionText() {
        textPane.copy();
    }

    /** 貼り付け */
    public void pasteClipBoardText() {
        textPane.paste();
    }

    /**
     * 部品パターンをキャレット行に挿入する
     * @param lines 挿入する行
     */
    public void insertPartsPattern(ArrayList<String> lines) {
        if (lines == null || lines.size() == 0) return;
        // Inserts at the start of the caret line, so the caret line moves down below the pattern.
        int offset = getLineStart(caretPoint.y);
        // Group mode makes the multi-line insert one undo step, even if the document reports it as
        // several changes.
        historyGroup = 1;
        try {
            // The trailing newline keeps the old caret line whole after the inserted lines.
            document.insertString(offset, String.join("\n", lines) + "\n", null);
        } catch (BadLocationException e) {
            System.err.printf("%s 部品パターン挿入失敗 %s \n", ClassString.get(), e);
        }
        historyGroup = 0;
    }

    /**
     * 指定位置にキャレットを移動し、表示してフォーカスする
     * @param point 位置(桁,行)
     */
    public void setCaret(Point point) {
        int offset = getOffset(point.y, point.x);
        // A position outside the document moves the caret to the end of the text.
        if (offset < 0) offset = document.getLength();
        textPane.setCaretPosition(offset);
        try {
            textPane.scrollRectToVisible(textPane.modelToView2D(offset).getBounds());
        } catch (BadLocationException e) {
            System.err.printf("%s %s \n", ClassString.get(), e);
        }
        textPaneSetFocus();
    }

    /**
     * 単語の位置にキャレットを移動する
     * @param word 単語
     */
    public void setCaret(Word word) {
        // Uses the first position of the word (position index 0).
        setCaret(new Point(word.getPositionCol(0), word.getPositionLineIdx(0)));
    }

    //********************************************************************
    // キー・メニュー・行番号
    //********************************************************************

    /** ファンクションキー・Ctrlキー処理 */
    private void keyProc(int modify, int keyCode) {
        boolean ctrl = (modify & KeyEvent.CTRL_DOWN_MASK) != 0;
        boolean shift = (modify & KeyEvent.SHIFT_DOWN_MASK) != 0;
        // End is handled before the listener check, so it works without a listener. The caret goes
        // to the last non-space character before the source end column.
        if (keyCode == KeyEvent.VK_END) {
            // 行末(終了桁までの最後の文字の後)へ
            String line = getLineText(caretPoint.y);
            // Text past the end column is cut off before trailing spaces are trimmed, so content
            // beyond the end column is not a target.
            line = line.substring(0, MultiChar.getByteIndex2(line, ifm.getSourceEndCol()));
            textPane.setCaretPosition(getLineStart(caretPoint.y) + StringEx.trimTrailing(line).length());
            return;
        }
        if (listener == null) return;
        if (ctrl && keyCode == KeyEvent.VK_Z) {
            undo();
        } else if (ctrl && keyCode == KeyEvent.VK_F) {
            listener.startFindPanel(getSourceName(), getSelectedText());
        } else if (keyCode == KeyEvent.VK_F2) {
            listener.startRefactoringDialog(getIdentifierAtCaret());
        } else if (keyCode == KeyEvent.VK_F3) {
            Identifier identifier = getIdentifierAtCaret();
            if (identifier != null) listener.jumpIdentifier(identifier, getSourceName());
        } else if (keyCode == KeyEvent.VK_F4) {
            // F4 goes back, Shift+F4 goes forward (-1 or 1).
            listener.jumpBackForward(shift ? 1 : -1);
        } else if (keyCode == KeyEvent.VK_F6) {
            listener.switchActivePanel();
        } else if (keyCode == KeyEvent.VK_F7 || keyCode == KeyEvent.VK_F8) {
            String text = findDialog.getFindText();
            if (text != null && text.length() > 0) {
                // F7 searches backward (vector 2) and F8 forward (vector 1), using the text and
                // word option from the find dialog.
                findProc(text, keyCode == KeyEvent.VK_F7 ? 2 : 1, findDialog.getIsWord(), false);
            }
        } else if (keyCode == KeyEvent.VK_F9) {
            listener.startCopyViewDialog(source, caretPoint.y);
        } else if (keyCode == KeyEvent.VK_F11) {
            listener.startBuildSourceByItemDialog(getIdentifierAtCaret());
        }
    }

    /** 右クリックメニュー表示 */
    private void showPopupMenu(MouseEvent e) {
        if (!e.isPopupTrigger()) return;
        // The caret moves to the click only when nothing is selected, so a selection survives for
        // cut and copy.
        if (getSelectedText() == null) textPane.setCaretPosition(textPane.viewToModel2D(e.getPoint()));
        JPopupMenu menu = new JPopupMenu();
        ActionListener action = new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                menuProc(ae.getActionCommand());
            }
        };
        // A null entry stands for a separator between the analysis commands and the editing
        // commands.
        String[] items = { Const.menuRefactoringString, Const.menuCopyViewString, Const.menuBuildString,
            Const.menuFindString, null, Const.menuCutString, Const.menuCopyString, Const.menuPasteString,
            Const.menuUndoString };
        for (String item : items) {
            if (item == null) {
                menu.addSeparator();
                continue;
            }
            JMenuItem mi = menu.add(new JMenuItem(item));
            mi.addActionListener(action);
        }
        menu.show(textPane, e.getX(), e.getY());
    }

    /** 右クリックメニュー処理 */
    private void menuProc(String command) {
        // Analysis commands are sent through keyProc as their function keys, so menu and keyboard
        // behave the same, including the null-listener guard.
        if (command.equals(Const.menuRefactoringString)) {
            keyProc(0, KeyEvent.VK_F2);
        } else if (command.equals(Const.menuCopyViewString)) {
            keyProc(0, KeyEvent.VK_F9);
        } else if (command.equals(Const.menuBuildString)) {
            keyProc(0, KeyEvent.VK_F11);
        } else if (command.equals(Const.menuFindString)) {
            keyProc(KeyEvent.CTRL_DOWN_MASK, KeyEvent.VK_F);
        } else if (command.equals(Const.menuCutString)) {
            cutSelectionText();
        } else if (command.equals(Const.menuCopyString)) {
            copySelectionText();
        } else if (command.equals(Const.menuPasteString)) {
            pasteClipBoardText();
        } else if (command.equals(Const.menuUndoString)) {
            undo();
        }
    }

    /**
     * 行番号ダブルクリック時、その行のコピー展開を表示する
     * @param lineNo 行番号(1～)
     */
    public void lineNumberClicked(int lineNo) {
        // Converts the 1-based line number to a 0-based line index.
        if (listener != null) listener.startCopyViewDialog(source, lineNo - 1);
    }

    //********************************************************************
    // キャレット位置の識別子と参照
    //********************************************************************

    /** キャレット位置の識別子 */
    private Identifier getIdentifierAtCaret() {
        Point point = getCaretPoint();
        // Returns the first identifier found at the caret, in sentence order; null when none
        // covers the caret.
        for (Sentence sentence : source.getSentences()) {
            Identifier identifier = sentence.getIdentifier(point);
            if (identifier != null) return identifier;
        }
        return null;
    }

    /**
     * キャレットが停止した時の処理(キャレット監視スレッドから)<br>
     * キャレット位置の識別子をリスナに通知する
     */
    public void caretStayProcess() {
        // Called from a watcher thread; the work is re-posted to the event thread because it reads
        // Swing and document state.
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(this::caretStayProcess);
            return;
        }
        if (listener != null) listener.editorPanelCaretChanged(getIdentifierAtCaret());
    }

    /** 参照情報の設定 */
    public void setReferences(ArrayList<Reference> references) {
        this.references = references;
    }

    /**
     * このソース上の参照の表示位置(行,開始桁,終了桁)<br>
     * コピーソースではコピー展開元の単語の位置
     * @param reference 参照
     * @return 表示位置リスト
     */
    private ArrayList<Integer[]> getReferencePositions(Reference reference) {
        if (!isCopy()) {
            // Outside copy sources, references from sentences in other sources have no position
            // here and are skipped.
            if (!reference.getSentence().getSourceName().equals(getSourceName())) return new ArrayList<Integer[]>();
            return reference.getHighLightPositions();
        }
        // In a copy source each referenced word is mapped to its copy-original word. Only
        // originals that belong to this source are kept, in a new Reference with the same sentence
        // and update flag.
        Reference copyReference = new Reference(reference.getSentence(), reference.isUpdate());
        for (Word word : reference.getWords()) {
            Word original = word.getCopyOriginalWord();
            if (original != null && source.getWords().contains(original)) copyReference.addWord(original);
        }
        return copyReference.getHighLightPositions();
    }

    /** 参照のハイライト表示 */
    public void setHighLight() {
        Highlighter highlighter = textPane.getHighlighter();
        // Previous reference highlights are removed first, so repeated calls do not stack.
        for (Object tag : referenceTags) highlighter.removeHighlight(tag);
        referenceTags.clear();
        if (references == null) return;
        for (Reference reference : references) {
            Color color = reference.isUpdate() ? Const.referenceMarkUpdateColor : Const.referenceMarkColor;
            for (Integer[] pos : getReferencePositions(reference)) {
                // Positions are (line, start column, end column) and are turned into document
                // offsets; invalid offsets are skipped in addHighlight.
                addHighlight(referenceTags, getOffset(pos[0], pos[1]), getOffset(pos[0], pos[2]), color);
            }
        }
    }

    /** ハイライト追加 */
    private void addHighlight(ArrayList<Object> tags, int start, int end, Color color) {
        // A start of -1 from getOffset, or an end before the start, adds no highlight.
        if (start < 0 || end < start) return;
        try {
            tags.add(textPane.getHighlighter().addHighlight(start, end,
                new DefaultHighlighter.DefaultHighlightPainter(color)));
        } catch (BadLocationException e) {
            System.err.printf("%s %s \n", ClassString.get(), e);
        }
    }

    /** サイドマークペインの再描画 */
    public void repaintSideMarkPane() {
        sideMarkPane.repaint();
    }

    /** サイドマークペインの描画(参照行・エラー行) */
    private void paintSideMarkPane(Graphics g) {
        int width = sideMarkPane.getWidth();
        int height = sideMarkPane.getHeight();
        // At least 1, so the proportional line-to-pixel division never divides by zero.
        int lineCnt = Math.max(1, document.getDefaultRootElement().getElementCount());
        g.setColor(Const.textPaneBack1);
        g.fillRect(0, 0, width, height);
        if (references != null) {
            g.setColor(Const.referenceMarkUpdateColor);
            for (Reference reference : references) {
                for (Integer[] pos : getReferencePositions(reference)) {
                    g.fillRect(0, pos[0] * height / lineCnt, width, 3);
                }
            }
        }
        g.setColor(Const.errorMarkColor);
        for (ErrorInfo info : errorInfos) {
            if (!info.sentence.getSourceName().equals(getSourceName())) continue;
            // An error is marked at its first word's line, or at the sentence's start line when it
            // has no words.
            int lineIdx = info.words.size() > 0 ? info.words.get(0).getPositionLineIdx(0) : info.sentence.getStartLineIdx();
            g.fillRect(0, lineIdx * height / lineCnt, width, 3);
        }
    }

    //********************************************************************
    // 装飾
    //********************************************************************

    /**
     * テキスト全体の装飾(構文色・エラー色)<br>
     * ドキュメント変更の通知中にも呼ばれるため、イベントキューで行う
     */
    public void setDecorationAll() {
        // Queued because it may be called while the document is notifying listeners, when its
        // attributes cannot be changed.
        SwingUtilities.invokeLater(this::decorate);
    }

    /** テキスト全体の装飾 */
    private void decorate() {
        isUpdateForDecoration = false;
        // Everything is reset to the base colour first. Later passes override earlier ones:
        // syntax, then comments, then errors, then text past the end column.
        setAttribute(0, document.getLength(), Const.textColor);
        for (Sentence sentence : source.getSentences()) {
            for (Word word : sentence.getWords()) {
                if (word.isExtendedWord()) continue;        // コピー展開された単語は対象外
                Color color = SimpleEditor.judgeColorForWord(word);
                if (color != null) setWordAttribute(word, color);
            }
        }
        for (Word comment : source.getCommentWords()) {
            setWordAttribute(comment, Const.textCommentColor);
        }
        for (ErrorInfo info : errorInfos) {
            if (!info.sentence.getSourceName().equals(getSourceName())) continue;
            for (Word word : info.words) setWordAttribute(word, Const.textErrorColor);
        }
        // 終了桁を超える部分
        int cnt = document.getDefaultRootElement().getElementCount();
        for (int i = 0; i < cnt; i++) {
            String line = getLineText(i);
            int n = MultiChar.getOverPoint(line, ifm.getSourceEndCol());
            // With the split point n from MultiChar.getOverPoint, everything from n to the line
            // end is coloured as an error.
            if (n > 0) setAttribute(getLineStart(i) + n, line.length() - n, Const.textErrorColor);
        }
        repaintSideMarkPane();
    }

    /** 単語の装飾 */
    private void setWordAttribute(Word word, Color color) {
        for (int k = 0; k < word.getPositionSize(); k++) {
            // A word may cover several positions; each is coloured, and positions that are out of
            // range are skipped.
            int start = getOffset(word.getPositionLineIdx(k), word.getPositionCol(k));
            if (start >= 0) setAttribute(start, word.getPositionLength(k), color);
        }
    }

    /** 文字色の設定 */
    private void setAttribute(int start, int length, Color color) {
        // Lengths of zero or less, and ranges past the document end, are ignored, since word
        // positions may be stale after edits.
        if (length <= 0 || start + length > document.getLength()) return;
        SimpleAttributeSet attribute = new SimpleAttributeSet();
        StyleConstants.setForeground(attribute, color);
        // Replace mode clears earlier attributes on the range instead of merging with them.
        document.setCharacterAttributes(start, length, attribute, true);
    }

    /**
     * メインソース変化後の再表示(装飾・マーク・タイトル)
     */
    public void refreshPanel() {
        setDecorationAll();
        setHighLight();
        repaintSideMarkPane();
        int idx = tabs.indexOfComponent(this);
        if (idx >= 0) tabs.setTitleAt(idx, editTabTitle());
    }

    //********************************************************************
    // 検索・置換
    //********************************************************************

    /**
     * 検索文字列を全てハイライト表示する
     * @param text 検索文字列
     * @param isWord 単語比較
     * @return 件数
     */
    public int setHighlightFind(String text, boolean isWord) {
        // Old find highlights are removed before the new matches are marked.
        clearFindIndicator();
        ArrayList<FindInfo> infos = findAllProc(text, isWord);
        for (FindInfo info : infos) {
            int start = getOffset(info.getLineIdx(), info.getCol());
            addHighlight(findTags, start, start + info.length(), Const.findTextColor);
        }
        return infos.size();
    }

    /**
     * 次の一致を選択して表示する
     * @param text 検索文字列
     * @param vector 1:進む 2:遡る 3:先頭から
     * @param isWord 単語比較
     * @param panelChanged パネルが替わった(先頭から、遡る時は末尾から)
     * @return 検索結果(見つからない時 find=false)
     */
    public FindInfo findProc(String text, int vector, boolean isWord, boolean panelChanged) {
        // Forward searches start at the selection end so the current match is skipped; backward
        // searches start at the selection start.
        int offset = (vector == 2) ? textPane.getSelectionStart() : textPane.getSelectionEnd();
        int line = getLineIdx(offset);
        Point current = new Point(offset - getLineStart(line), line);
        if (panelChanged) {
            // When the panel changes, a backward search starts from the end (maximum point) and a
            // forward search starts from the top (vector 3).
            if (vector == 2) current = new Point(Integer.MAX_VALUE, Integer.MAX_VALUE);
            else vector = 3;
        }
        FindInfo info = new FindClass(textPane, ifm).getNextInfo(text, current, vector, isWord);
        // Reset before the result is known, so a failed search leaves no earlier match behind.
        lastFindInfo = null;
        if (!info.find) return info;
        int start = getOffset(info.getLineIdx(), info.getCol());
        textPane.select(start, start + info.length());
        try {
            textPane.scrollRectToVisible(textPane.modelToView2D(start).getBounds());
        } catch (BadLocationException e) {
            System.err.printf("%s %s \n", ClassString.get(), e);
        }
        lastFindInfo = info;
        return info;
    }

    /**
     * 直前の検索結果(検索失敗、又はその後に変更があればnull)
     */
    public FindInfo getLastFindInfo() {
        return lastFindInfo;
    }

    /**
     * 全ての一致を返す
     * @param text 検索文字列
     * @param isWord 単語比較
     * @return 検索結果リスト
     */
    public ArrayList<FindInfo> findAllProc(String text, boolean isWord) {
        FindClass findClass = new FindClass(textPane, ifm);
        ArrayList<FindInfo> infos = isWord ? findClass.findAllWord(text) : findClass.findAll(text);
        // A null result from FindClass becomes an empty list, so callers can always iterate.
        return infos == null ? new ArrayList<FindInfo>() : infos;
    }

    /**
     * 一致部分を置換する(一度の元に戻すで戻る)
     * @param infos 置換する検索結果
     * @param newText 置換文字列("<削除>"は削除)
     */
    public void changeText(ArrayList<FindInfo> infos, String newText) {
        // The delete marker string from the Javadoc is replaced by empty text, so the matches are
        // removed.
        replaceInfos(infos, newText.equals("<削除>") ? "" : newText, changeTags);
    }

    /**
     * 検索結果の位置を後ろから順に置換する(１つの編集履歴グループ)
     * @param infos 検索結果
     * @param text 置換文字列
     * @param tags 置換後の文字列をハイライトする時のタグリスト(しない時null)
     * @return 置換した件数
     */
    private int replaceInfos(ArrayList<FindInfo> infos, String text, ArrayList<Object> tags) {
        ArrayList<FindInfo> list = new ArrayList<FindInfo>(infos);
        // Sorted by line and column and then applied from the last match back, so each replacement
        // leaves earlier offsets unchanged.
        list.sort(Comparator.comparingInt((FindInfo info) -> info.getLineIdx()).thenComparingInt(info -> info.getCol()));
        int cnt = 0;
        // All removals and insertions form one history group, so a single undo reverts the whole
        // replacement.
        historyGroup = 1;
        try {
            for (int i = list.size() - 1; i >= 0; i--) {
                FindInfo info = list.get(i);
                int start = getOffset(info.getLineIdx(), info.getCol());
                if (start < 0) continue;
                // Byte-width change of the line: replacing a 2-byte name with a 4-byte one gives
                // diff 2.
                int diff = MultiChar.getByte(text) - MultiChar.getByte(info.findString);
                // The removal goes through StyledDocumentEx and writes any pending line to Source
                // before the text changes.
                document.remove(start, info.length());
                document.insertString(start, text, null);
                // The line may have changed length, so the area after the end column is moved back
                // to its original column.
                keepAreaAfterEndCol(info.getLineIdx(), start + text.length(), diff);
                if (tags != null) addHighlight(tags, start, start + text.length(), Const.changeTextColor);
                cnt++;
            }
        } catch (BadLocationException e) {
            System.err.printf("%s 置換失敗 %s \n", ClassString.get(), e);
        }
        // Group mode ends and the line still pending is written to Source, since single-line
        // replacements are only held in editingLineIdx.
        historyGroup = 0;
        editingLineConfirm();
        return cnt;
    }

    /**
     * 置換で長さが変わった行の終了桁(72桁)より後ろを元の桁に保つ(その直前の空白で調整する)
     * @param lineIdx 行番号
     * @param replacedEnd 置換後の文字列の終わり(オフセット)
     * @param diff 置換による桁数の増減
     */
    private void keepAreaAfterEndCol(int lineIdx, int replacedEnd, int diff) throws BadLocationException {
        String line = getLineText(lineIdx);
        // The split point is looked up at end column plus diff, where the old area after the end
        // column now starts.
        int n = MultiChar.getOverPoint(line, ifm.getSourceEndCol() + diff);
        int lineStart = getLineStart(lineIdx);
        // Nothing is done when the length did not change, the line never reached that column, or
        // the area starts before the replaced text ends.
        if (diff == 0 || n < 0 || lineStart + n < replacedEnd) return;
        if (diff < 0) {
            // The line got shorter: -diff spaces are inserted before the area. With diff -3, three
            // spaces move the area back 3 columns.
            document.insertString(lineStart + n, StringEx.loopCharacter(' ', -diff), null);
            return;
        }
        // The line got longer: up to diff spaces just before the area are removed, stopping at a
        // non-space or at the replaced text, so the shift is undone only as far as padding allows.
        int k = n;
        while (k > n - diff && lineStart + k > replacedEnd && line.charAt(k - 1) == ' ') k--;
        document.remove(lineStart + k, n - k);
    }

    /** 置換のハイライト解除 */
    public void changeInfosClear() {
        // Highlights are added by changeText; this and clearFindIndicator are the only places that
        // remove them.
        for (Object tag : changeTags) textPane.getHighlighter().removeHighlight(tag);
        changeTags.clear();
    }

    /** 検索のハイライト解除 */
    public void clearFindIndicator() {
        for (Object tag : findTags) textPane.getHighlighter().removeHighlight(tag);
        findTags.clear();
    }

    //********************************************************************
    // 名前の変更
    //********************************************************************

    /**
     * 項目名の定義・参照位置
     * @param item 項目
     * @return 位置リスト(コピー展開された単語を含む時null)
     */
    public ArrayList<FindInfo> getRefactoringInfosItem(Item item) {
        ArrayList<Word> words = new ArrayList<Word>();
        for (Sentence sentence : source.getSentences()) {
            for (Identifier ident : sentence.getIdentifiers()) {
                // Only data-item identifiers are considered; constants are skipped.
                if (!ident.isDataItem() || ident.isConstant()) continue;
                ArrayList<String> qualifications = ident.getQualificationNames();
                for (Word word : ident.getWords()) {
                    if (!word.getText().equals(item.getName())) continue;
                    Item found = null;
                    if (word == ident.getNameWord()) {
                        // For the name word, the item is resolved from the whole identifier.
                        found = im.getItemByIdentifier(ident);
                    } else {
                        // 修飾語：その後ろの修飾語を上位として項目を求める
                        int q = qualifications.lastIndexOf(word.getText());
                        ArrayList<String> roots = new ArrayList<String>();
                        for (int i = qualifications.size() - 1; i > q; i--) roots.add(qualifications.get(i));
                        found = im.getItemByAboutRoots(word.getText(), roots);
                    }
                    // Only words that resolve to this exact item object are kept, so same-named
                    // items elsewhere are not renamed.
                    if (found == item && !words.contains(word)) words.add(word);
                }
            }
        }
        return setRefactoringInfos(1, words);
    }

    /**
     * ファイル名の定義・参照位置
     * @param fileInfo ファイル情報
     * @return 位置リスト(コピー展開された単語を含む時null)
     */
    public ArrayList<FindInfo> getRefactoringInfosFile(FileInfo fileInfo) {
        String name = fileInfo.getName();
        ArrayList<Word> words = new ArrayList<Word>();
        for (Sentence sentence : source.getSentences()) {
            // The file name is collected from SELECT and file-definition sentences and from
            // file-name identifiers.
            if (sentence instanceof Select) addNameWord(words, ((Select) sentence).fileWord, name);
            if (sentence instanceof FileDefine) addNameWord(words, ((FileDefine) sentence).fileWord, name);
            for (Identifier ident : sentence.getIdentifiers()) {
                if (ident.isFileName()) addNameWord(words, ident.getNameWord(), name);
            }
        }
        return setRefactoringInfos(2, words);
    }

    /**
     * SECTION名の定義・参照位置
     * @param ss SECTION構造
     * @return 位置リスト(コピー展開された単語を含む時null)
     */
    public ArrayList<FindInfo> getRefactoringInfosSection(SectionStructure ss) {
        String name = ss.getName();
        ArrayList<Word> words = new ArrayList<Word>();
        for (Sentence sentence : source.getSentences()) {
            // A SECTION definition counts when its name word matches; references are section
            // identifiers with that name.
            if (sentence instanceof Section) addNameWord(words, ((Section) sentence).nameWord, name);
            for (Identifier ident : sentence.getIdentifiers()) {
                if (ident.isSection()) addNameWord(words, ident.getNameWord(), name);
            }
        }
        return setRefactoringInfos(3, words);
    }

    /**
     * 段落名の定義・参照位置
     * @param paragraph 段落
     * @return 位置リスト(コピー展開された単語を含む時null)
     */
    public ArrayList<FindInfo> getRefactoringInfosParagraph(Paragraph paragraph) {
        ArrayList<Word> words = new ArrayList<Word>();
        for (Sentence sentence : source.getSentences()) {
            // Only this paragraph's own sentence counts as the definition. References must be
            // paragraph identifiers in the same section name.
            if (sentence == paragraph) addNameWord(words, paragraph.nameWord, paragraph.name);
            for (Identifier ident : sentence.getIdentifiers()) {
                if (ident.isParagraph() && ident.getSectionName().equals(paragraph.sectionName)) {
                    addNameWord(words, ident.getNameWord(), paragraph.name);
                }
            }
        }
        return setRefactoringInfos(4, words);
    }

    /** 名前が一致する単語を重複なく追加 */
    private void addNameWord(ArrayList<Word> words, Word word, String name) {
        // Null words, other names and words already collected are skipped.
        if (word != null && word.getText().equals(name) && !words.contains(word)) words.add(word);
    }

    /**
     * 単語の位置を名前の変更対象として記憶して返す
     * @param type 種別(1:項目 2:ファイル 3:SECTION 4:段落)
     * @param words 対象単語
     * @return 位置リスト(コピー展開された単語を含む時null)
     */
    private ArrayList<FindInfo> setRefactoringInfos(int type, ArrayList<Word> words) {
        ArrayList<FindInfo> infos = new ArrayList<FindInfo>();
        for (Word word : words) {
            // Any copy-expanded word makes the whole result null, and the stored rename state
            // keeps its previous value.
            if (word.isExtendedWord()) return null;
            FindInfo info = new FindInfo();
            info.findString = word.getText();
            info.location = new Point(word.getPositionCol(0), word.getPositionLineIdx(0));
            int start = getOffset(info.getLineIdx(), info.getCol());
            try {
                // find is true only when the word has one position and the document still holds
                // its text there; a word spread over positions or an edited location gives false.
                info.find = start >= 0 && word.getPositionSize() == 1
                    && document.getText(start, info.length()).equals(info.findString);
            } catch (BadLocationException e) {
                info.find = false;
            }
            infos.add(info);
        }
        // Saved for refactoring, which can only use the last collected list and only when called
        // with the same type.
        refactoringType = type;
        refactoringInfos = infos;
        return infos;
    }

    /**
     * 直前に求めた対象の名前を変更する
     * @param type 種別(1:項目 2:ファイル 3:SECTION 4:段落)
     * @param newName 新しい名前
     * @return 変更した件数
     */
    public int refactoring(int type, String newName) {
        // Nothing is renamed without a prior matching collection; e.g. collecting with type 2 and
        // calling with type 1 returns 0.
        if (type != refactoringType || refactoringInfos == null) return 0;
        int cnt = replaceInfos(refactoringInfos, newName, null);
        // The list is used once; a second call returns 0 until the targets are collected again.
        refactoringInfos = null;
        return cnt;
    }
}
