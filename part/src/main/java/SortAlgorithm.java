public abstract class SortAlgorithm {

    /**
     * Sort the specified array of integer.
     * @param array The array to sort.
     */    
    public abstract void sort(int[] array);
    
    /**
     * Return the name of this algorithm.
     * @return The name of this algorithm.
     */
    public abstract String getName();
    
    /**
     * Swap two values of the array.
     * @param array The array.
     * @param i The first index.
     * @param j The second index.
     */
    protected void swap(int[] array, int i, int j) {
        // Swapping an index with itself leaves the array unchanged. An index out of range throws
        // ArrayIndexOutOfBoundsException.
        int tmp = array[i];
        array[i] = array[j];
        array[j] = tmp;     
    }
    
}
