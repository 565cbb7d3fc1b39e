/**
 * Simple dissassembly example.
 */
public class Finally {
	/**
	 * The finally block runs wrapItUp whether tryItOut returns normally or throws.
	 */
	public void tryFinally() throws Exception {
		try {
			tryItOut();
		} finally {
			wrapItUp();
		}
	}

	public void tryItOut() throws Exception {
	}
	
	public void wrapItUp() {
	}

	public static void main(String[] args) throws Exception {
		new Finally().tryFinally();
	}
}
