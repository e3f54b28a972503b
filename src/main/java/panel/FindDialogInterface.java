/*
 * Callback through which the dialog asks its host to show the named panel where a match was found.
 */
package panel;

public interface FindDialogInterface {
	abstract public void findPanelChanged(String panelName);		// 検索パネルの切り替え
}
