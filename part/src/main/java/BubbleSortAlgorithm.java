/**
 * Sorts an int array in ascending order, in place, by swapping neighbours, and stops early once a
 * full pass makes no swap.
 */
public class BubbleSortAlgorithm extends SortAlgorithm {
	public void sort(int a[]) {
		for(int i = a.length; --i >= 0; ) {
			boolean swapped = false;
			for(int j = 0; j < i; j++) {
				if(a[j] > a[j + 1]) {
					int temp = a[j];
					a[j] = a[j + 1];
					a[j + 1] = temp;
					swapped = true;
				}
			}
			if(!swapped) return;
		}
	}

	public String getName() {
		return "bubble sort algorithm";
	}
}
