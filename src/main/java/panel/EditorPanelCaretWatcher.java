/*
 * Background thread that every 100 ms polls each EditorPanel in the two tabbed panes and reacts
 * once a panel's caret has been still for over a second. It keeps the last recorded caret point
 * per source name. When a settled caret differs from that point, it calls the panel's
 * caretStayProcess and stores the new point. If a settled panel changed line and reports
 * isUpdateForDecoration, every panel is redecorated. setBypass suspends the checks without
 * stopping the thread.
 */
package panel;

import common.ClassString;
import common.Debug;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import javax.swing.JTabbedPane;

public class EditorPanelCaretWatcher extends Thread{
	/* EditorPanelが格納されているTabbedPaneを２つ示す */
	private JTabbedPane tabbedPane1 = null;
	private JTabbedPane tabbedPane2 = null;
	
	/* Source名と最後に記録したキャレット位置 */
	private HashMap<String ,Point> caretPointMap =  new HashMap<String ,Point>();

	/* true:caretStayProcess等の処理を省略する */
	private boolean bypass = false;

	/**
	 * コンストラクタ
	 */
	public EditorPanelCaretWatcher(JTabbedPane panes1 ,JTabbedPane panes2) {
		tabbedPane1 = panes1;
		tabbedPane2 = panes2;
	}
	
	/**
	 * 100ms毎にキャレットの停止を監視する
	 */
	@Override
	public void run() {
		// Loops forever: an interrupt is only logged and does not end the thread, and an
		// IndexOutOfBoundsException from a scan is logged so polling continues.
		while(true) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				System.err.println(ClassString.get() + e.toString());
			}
			try {
				watchProcess();
			} catch (IndexOutOfBoundsException e) {
				System.err.println(ClassString.get() + e.toString());
			}
		}
	}
	
	/**
	 * キャレットが1秒以上停止したパネルのcaretStayProcessを呼び出す
	 */
	private void watchProcess() {
		if (bypass) return;
		Date date = new Date();
		Long now = date.getTime();			// 現在の時刻
		
		// 全TabbedPaneのEditorPanelを集める
		ArrayList<EditorPanel> panels = new ArrayList<EditorPanel>();
		for(int i=0;i<tabbedPane1.getTabCount();i++) {
			// Each tab component is cast to EditorPanel, so both panes must hold only
			// EditorPanels.
			EditorPanel panel = (EditorPanel)tabbedPane1.getComponentAt(i);
			panels.add(panel);
		}
		for(int i=0;i<tabbedPane2.getTabCount();i++) {
			EditorPanel panel = (EditorPanel)tabbedPane2.getComponentAt(i);
			panels.add(panel);
		}
		
		boolean decoration = false;
		for(int i=0;i<panels.size();i++) {
			EditorPanel panel = panels.get(i);
			
			String panelName = panel.getSourceName();
			Point point = panel.getCaretPoint();
			long moveTime = panel.getCaretLastMoveTime();
			
			Point targetPoint = caretPointMap.get(panelName);
			
			// The first sighting of a source only records its point; action waits for a later
			// poll.
			if (targetPoint == null){
				// firstPoint未存在時、　一度記録しておく
				caretPointMap.put(panelName, point);
			} else if ((now - moveTime) > 1000L) {
				if (!targetPoint.equals(point)) {
					// 移動あり
					Debug.print("caretStayProcess実行 panel=" + panelName);
					panel.caretStayProcess();
					caretPointMap.put(panelName, point);
				}
				// targetPoint still holds the point from before this poll, so the line comparison
				// sees the move even after the map was just updated.
				if ((targetPoint.y != point.y) && panel.isUpdateForDecoration()) {
					// 行が移動した 装飾を更新させる
					decoration = true;
				}
			}
		}
		// Redecorates every panel, not only the one whose caret changed line.
		if (decoration) {
			for(int i=0;i<panels.size();i++) {
				EditorPanel panel = panels.get(i);
				panel.setDecorationAll();
			}
		}
	}
	
	/** bypassの設定 */
	public void setBypass(boolean bypass) {
		this.bypass = bypass;
	}

	/** caretPointMapの要素をすべて削除する */
	public void clearCaretPointMap() {
		caretPointMap.clear();
	}
}
