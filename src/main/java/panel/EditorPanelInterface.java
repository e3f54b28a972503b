package panel;

import language.sentence.Identifier;

import source.Source;

/**
 * EditorPanelからのEvent通知を受け取るIFを定義する
 */
public interface EditorPanelInterface {
	/**
	 * キャレットの移動が1 秒間以上行われないときに通信される
	 * @param identifier
	 */
	public void editorPanelCaretChanged(Identifier identifier);
	
	/**
	 * MainWindow通知 EditorPanelがFocus獲得時
	 * @param sourcename 
	 */
	public void editorPanelFocusGained(String sourcename ,EditorPanel panel );
	/**
	 * MainWindow通知 EditorPanelの編集中状態を示す
	 * @param sourcename 
	 */
	public void editorPanelUpdateChanged(String sourcename, String text);

	/**
	 * MainWindowにキャレット付近の単語を引数通知する
	 * @param identifier 通知単語
	 * @param sourcename　Source名
	 */
	public void jumpIdentifier(Identifier identifier ,String sourcename);
	
	/**
	 * All methods below return void, so any result must reach the panel through other calls on it.
	 */
	public void startFindPanel(String findString, String update);
	
	public void startRefactoringDialog(Identifier id);
	
	public void startBuildSourceByItemDialog(Identifier id);

	public void startCopyViewDialog(Source source ,int lineIdx);

	public void jumpBackForward(int dir);

	public void switchActivePanel();
}
