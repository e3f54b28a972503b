/*
 * Keeps an ordered list of jumps, each a source name paired with a Word, along with a cursor idx
 * into that list. backJump and forwardJump move the cursor, and the getters read the entry it last
 * landed on.
 */
package panel;

import java.util.ArrayList;

import source.Word;

/**
 *ソースブラウザー上のジャンプ履歴管理
 *
 */
public class JumpHistoryManager
{
	private ArrayList<JumpDetail>	jumps		= new ArrayList<>();
	private int						idx			= -1;
	private JumpDetail				jump		= null;
	
	//コンストラクタ
	public JumpHistoryManager()
	{
		jumps.clear();
		idx = -1;
	}
	/**
	 * リストを空にする
	 */
	public void clear()
	{
		jumps.clear();
		idx = -1;
	}
	/**
	 * ジャンプの追加
	 */
	public void addJump(String sourceName,Word word)
	{
		jump = new JumpDetail(sourceName, word);
		jumps.add(jump);
		// The cursor is set one past the last entry, so after two adds idx is 2 and backJump lands
		// on index 1, the newest jump.
		idx = jumps.size();
	}
	/**
	 * 前に戻る
	 * @return true=OK false=NG
	 */
	public boolean backJump()
	{
		// A move is refused at either end, and then idx and jump stay unchanged.
		if(idx - 1 < 0	 )	return	false;
		if(idx - 1 >= jumps.size())	return	false;
		idx--;
		jump = jumps.get(idx);
		return	true;
	}
	/**
	 * 次に進む
	 * @return true=OK false=NG
	 */
	public boolean forwardJump()
	{
		if(idx + 1 < 0	 )	return	false;
		if(idx + 1 >= jumps.size())	return	false;
		idx++;
		jump = jumps.get(idx);
		return	true;
	}
	/**
	 * Returns the entry set by the last add or successful move.
	 */
	public String getJumpSourceName()
	{
		return jump.sourceName;
	}
	public Word	getJumpWord()
	{
		return	jump.word;
	}
	
	// ジャンプの詳細 class
	class JumpDetail
	{
		String sourceName = null;
		Word	word = null;
		JumpDetail(String sourceName,Word word)
		{
			this.sourceName = sourceName;
			this.word = word;
		}
	}
}
