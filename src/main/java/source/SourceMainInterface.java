package source;

import java.util.EventListener;

/**
 * メインソースリスナーインターフェース
 *
 */
public interface SourceMainInterface extends EventListener {
	/*
	 * メインソース変更時
	 */
	public void sourceMainChanged();

	/*
	 * コピーファイル追加イベント
	 * @param source ソース情報
	 */
	public void copyMemberAdded(Source source);

}
