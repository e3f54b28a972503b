/*
 * Holds a level, a name and a times count, printed as "level name" with "N times" added only when
 * times is positive.
 */
package source;

public class Root {
	public int level = 0;
	public String name = "";
	public int times = 0;
	
	public Root(int level, String name, int times) {
		this.level = level;
		this.name = name;
		this.times = times;
	}
	
	@Override
	public String toString() {
		String ans = String.format("%d %s ", level, name);
		if (times > 0) ans += String.format("%d times ", times);
		return ans;
	}

}
