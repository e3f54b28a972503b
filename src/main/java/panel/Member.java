/*
 * Holds one file or directory entry with its name, parent path, modification time and size, and
 * builds its full name and a text summary from them.
 */
package panel;

import java.text.SimpleDateFormat;

/**
 * 対象フォルダー配下のファイル構造を管理する
 * 
 *
 */
public class Member
{
	String name = "";
	String path = "";
	long lastModified = 0;
	long size = 0;
	boolean isDirectory = false;
	SimpleDateFormat df = new SimpleDateFormat("yy/MM/dd HH:mm");
	
	//コンストラクタ
	public Member(String name,String path,long lastModified,long size,boolean isDirectory)
	{
		this.name = name;
		this.path = path;
		this.lastModified = lastModified;
		this.size = size;
		this.isDirectory = isDirectory;
	}
	// Absolute File Nameを返す
	public String getAbsoluteFileName(char fileDelimiter)
	{
		// An empty path yields the bare name; otherwise path "src", name "a.txt" and '/' give
		// "src/a.txt".
		if(path.length() == 0)
		{
			return name;
		}
		return path + fileDelimiter + name;
	}
	@Override
	public String toString()
	{
		// lastModified is read as epoch milliseconds for the date pattern, and size is printed
		// with digit grouping.
		String ans = String.format("name=%s lastModified=%s size=%,d ",
				name,
				df.format(lastModified),
				size);
		return ans;
	}
}
