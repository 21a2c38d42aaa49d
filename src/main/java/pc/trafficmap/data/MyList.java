/*
 * ArrayList whose toString joins the toString of each element with commas and adds no brackets or
 * spaces; an empty list gives an empty string.
 */
package pc.trafficmap.data;

import java.util.ArrayList;

/**
 * 拓展ArrayList，虽然这个类尽量生产环境是避免用，但是在某些情况下会更简洁<br>
 * 拓展以下功能：<br>
 * 重写toString方法<br>
 */
public class MyList<T> extends ArrayList<T> {

	private static final long serialVersionUID = 1L;

	@Override
	public String toString() {
		String s = "";
		if (this.size() <= 0) {
			return s;
		}
		StringBuffer buff = new StringBuffer();
		for (int i = 0; i < this.size(); i++) {
			buff.append(this.get(i).toString() + ",");
		}
		if (buff.length() > 0) {
			// Each element gets a trailing comma, so a and b build "a,b," and this trims it to
			// "a,b".
			buff = buff.delete(buff.length() - 1, buff.length());
		}
		s = buff.toString();
		return s;
	}
}
