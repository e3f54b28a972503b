/*
 * Shared look-and-feel constants and fixed text for the editor. It holds three fonts of one
 * Japanese Gothic face at 14, 12 and 10 points, named RGB colours and line borders. It also holds
 * two spacing numbers, a version label, a help-page address and the menu and button labels. Every
 * member is public static final and is created once when the class loads. Font, Color and these
 * borders are not changed by use, so one instance can be set on many components, and editing a
 * value here changes every reader.
 */
package common;

import java.awt.Color;
import java.awt.Font;

import javax.swing.border.LineBorder;

public class Const {

    /**
     * The fonts differ only in point size; the family name is resolved on the running system, and
     * Java substitutes a default face when that family is not installed.
     */
    public static final Font  textFont              = new Font("ＭＳ ゴシック", Font.PLAIN, 14);
    public static final Font  middleFont            = new Font("ＭＳ ゴシック", Font.PLAIN, 12);
    public static final Font  smallFont             = new Font("ＭＳ ゴシック", Font.PLAIN, 10);

    /**
     * Text colours are named for kinds of text such as reserved words, constants, comments,
     * variables and errors; apart from black and gray they are red, green, blue triples from 0 to
     * 255.
     */
    public static final Color textColor             = Color.black;
    public static final Color textReserveColor      = new Color(153, 0, 204);
    public static final Color textConstantColor     = new Color(51, 0, 255);
    public static final Color textCommentColor      = new Color(0, 102, 0);
    public static final Color textVariableColor     = new Color(255, 51, 255);
    public static final Color textErrorColor        = new Color(255, 51, 0);
    public static final Color textColorGray         = Color.gray;
    public static final Color guidanceColor         = Color.blue;
    public static final Color referenceMarkColor    = new Color(255, 255, 153);
    public static final Color referenceMarkUpdateColor = new Color(255, 204, 0);
    public static final Color errorMarkColor        = new Color(255, 0, 0);
    /**
     * Background and highlight colours for the main window, dialogs, text panes, search and
     * replace matches, table headers and info labels, again as RGB triples.
     */
    public static final Color mainBackground        = new Color(234, 255, 255);
    public static final Color dialogBackground      = new Color(255, 234, 255);
    public static final Color textPaneBack1         = new Color(230, 230, 230);
    public static final Color textPaneSelection     = new Color(0, 204, 255);
    public static final Color findTextColor         = new Color(153, 255, 51);
    public static final Color changeTextColor       = new Color(204, 204, 0);
    public static final Color textPaneLineMarker    = new Color(230, 230, 255);
    public static final Color tableHeaderBackground = new Color(0, 204, 255);
    public static final Color itemInfoBackground    = new Color(151, 255, 153);
    public static final Color infoLabelBackground   = new Color(240, 240, 240);
    /**
     * Three line-number backgrounds, from plain light gray to pale blue and pale green, so callers
     * can mark lines in different states.
     */
    public static final Color lineNumberBackground0 = Color.LIGHT_GRAY;
    public static final Color lineNumberBackground1 = new Color(213, 213, 234);
    public static final Color lineNumberBackground2 = new Color(204, 255, 204);

    /**
     * Tree node backgrounds shade from deep blue through cyan to green.
     */
    public static final Color treeNodeBackground1 = new Color(0, 152, 255);
    public static final Color treeNodeBackground2 = new Color(0, 255, 255);
    public static final Color treeNodeBackground3 = new Color(51, 204, 0);

    /**
     * Border names give the width in pixels and a colour letter: 1B is black at 1 pixel, 2G is
     * green at 2 pixels.
     */
    public static final LineBorder borderLine1B = new LineBorder(Color.black, 1);
    public static final LineBorder borderLine1Gray = new LineBorder(Color.gray, 1);
    public static final LineBorder borderLine1R = new LineBorder(Color.red, 1);
    public static final LineBorder borderLine1G = new LineBorder(Color.green, 1);
    public static final LineBorder borderLine2B = new LineBorder(Color.black, 2);
    public static final LineBorder borderLine2G = new LineBorder(Color.green, 2);

    /**
     * Spacing in pixels: margin is 2, and rowTextHeight is 20, the height used for one row of
     * text.
     */
    public static final int margin                  = 2;
    public static final int rowTextHeight           = 20;

    public static final String versionString        = "Ver1.0";
    public static final String siteURL              = "http://www.editor-site.example/cobeditor/cobeditor.php";

    /**
     * Menu and button labels are Japanese; the four top-level menu labels end with their key
     * letter in parentheses, F, E, V and T.
     */
    public static final String menuFileString           = "ファイル(F)";
    public static final String menuMainNewString        = "メイン新規";
    public static final String menuCopyNewString        = "コピー新規";
    public static final String menuSettingString        = "設定";
    public static final String menuMainReadString       = "メイン読込";
    public static final String menuMainSaveString       = "メイン保存";
    public static final String menuMainSave2String      = "メイン別名保存";
    public static final String menuCopySaveString       = "コピー保存";
    public static final String menuCloseString          = "終了";

    /**
     * Edit menu entries: cut, copy, paste, undo, find, rename, right and left indent, and the
     * expanded copy view.
     */
    public static final String menuEditString           = "編集(E)";
    public static final String menuCutString            = "切り取り";
    public static final String menuCopyString           = "コピー";
    public static final String menuPasteString          = "貼り付け";
    public static final String menuUndoString           = "元に戻す";
    public static final String menuFindString           = "検索";
    public static final String menuRefactoringString    = "名前の変更";
    public static final String menuIndentRightString    = "右インデント";
    public static final String menuIndentLeftString     = "左インデント";
    public static final String menuCopyViewString       = "コピー展開表示";
    /**
     * View and tool menu labels follow, then help entries and the instant-check, expand-all and
     * save-button texts.
     */
    public static final String menuViewString           = "表示(V)";
    public static final String menuErrorViewString      = "エラー一覧";
    public static final String menuPerformMapString     = "PERFORMマップ";
    public static final String menuToolString           = "ツール(T)";
    public static final String menuPartsString          = "部品パターン挿入";
    public static final String menuBuildString          = "項目によるソース構築";
    public static final String menuRefreshString        = "リフレッシュ";
    public static final String menuHelpString           = "ヘルプ";
    public static final String menuBrowserString        = "解説サイトへ";
    public static final String menuVersionString        = "バージョン";
    public static final String menuCheckString          = "即時チェック";
    public static final String menuAllExtendString      = "全て展開";
    public static final String menuSaveButtonString     = "保存";

}
