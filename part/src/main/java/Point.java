/**
 * A point with integer coordinates, made and printed by the example programs.
 */
public class Point {
	private int x;
	private int y;

	/**
	 * Leaves the point at (0, 0); the Class.newInstance calls in the tests need it.
	 */
	public Point() {
	}

	public Point(int x, int y) {
		set(x, y);
	}

	public void set(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public String toString() {
		return "(" + x + ", " + y + ")";
	}
}
