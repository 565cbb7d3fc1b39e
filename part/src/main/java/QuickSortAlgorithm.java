/**
 * Sorts an int array in place, ascending, by recursive quicksort. It partitions around the value
 * of the middle element and then sorts each side. Empty or single-element arrays are left as they
 * are.
 */
public class QuickSortAlgorithm extends SortAlgorithm {
	private void sort(int a[], int l, int r)
	{
		int j=r;
		int i=l;
		int m;
		// nothing to sort for ranges of less than two elements
		if(r>l) {
			m=a[(l+r)/2];
			do {
				while(i<r && a[i]<m){
					i++;
				}
				while(j>l && a[j]>m){
					j--;
				}
				if(i<=j){
					swap(a,i,j);
					i++;
					j--;
				}
			}while(i<=j);
			if(l<j)
				sort(a,l,j);
			if(i<r)
				sort(a,i,r);
		}
	}
    public void sort(int[] array) {
		sort(array,0,array.length-1);
    }
    public String getName() {
        return "quick sort algorithm";
    }
}
