import java.util.Random;

/**
 * Delegates sort and getName to an algorithm chosen at run time. Both throw IllegalStateException
 * until one is set.
 */
public class SortTest extends SortAlgorithm {

    private SortAlgorithm algorithm;
    
    public SortTest() {
    }
    
    public SortTest(SortAlgorithm algorithm) {
        this.algorithm = algorithm;
    }
    
    public void setAlgorithm(SortAlgorithm algorithm) {
        this.algorithm = algorithm;
    }
    
    /**
     * {@inheritDoc}
     */
    public void sort(int[] array) {
        if (algorithm == null) {
            throw new IllegalStateException("there is no algorithm!");
        }
        algorithm.sort(array);
    }
    
    public String getName() {
        if (algorithm == null) {
            throw new IllegalStateException("there is no algorithm!");
        }
        return algorithm.getName();
    }
    
    /**
     * Print the content of the specified array.
     * @param array The array.
     */
    private static void printArray(int[] array) {
        for(int i = 0; i < array.length; i++) {
            System.out.print(array[i]);
            System.out.print(" ");
        }
    }
    
    /**
     * Print the content of the specified array on the standard output.
     * @param array The array.
     */
    public static void printlnArray(int[] array) {
        printArray(array);
        System.out.println();    
    }
    
    /**
     * Print the content of the specified array.
     * @param array The array.
     */
    private static void printObjArray(Object[] array) {
        for(int i = 0; i < array.length; i++) {
            // A null element throws NullPointerException.
            System.out.print(array[i].toString());
            System.out.print(" ");
        }
    }

    /**
     * Print the content of the specified array on the standard ouput.
     * @param array The array.
     */
    public static void printlnObjArray(Object[] array) {
        printObjArray(array);
        System.out.println();    
    }

    /**
     * Print the usage of this sort test.
     */
    private static void printUsage() {
        System.out.println("Usage : corosol SortTest [option] <nb elements>");
        System.out.println("where option is ");
        System.out.println("-b : bubble sort (default option)");
        System.out.println("-q : quick sort");
        
        // Ends the process with status 0, so callers never continue past this call.
        System.exit(0);
    }
    
    /**
     * The main method of this demo.
     * @param args The command line arguments.
     */
    public static void main(String[] args) {
        
        if (args.length < 1) {
            printUsage();
        }
        
        SortTest sort = new SortTest(new BubbleSortAlgorithm());
        // With two arguments the first is the option and the second the count. With one it is the
        // count, and bubble sort stays selected.
        String optionString = args.length == 2? args[0] : null;
        // A non-numeric count throws NumberFormatException; a negative one makes the array
        // allocation throw NegativeArraySizeException.
        int nbElements = Integer.parseInt(args[args.length == 2 ? 1 : 0]);

        if (optionString != null) {
            if (optionString.equals("-q")) {
                sort.setAlgorithm(new QuickSortAlgorithm());
            } else if (!optionString.equals("-b")) {
                System.err.println("Unknown option : " + optionString);
                printUsage();
            } 
        }
        Random rand = new Random();
        int[] array = new int[nbElements];
        for(int i = 0; i < array.length; i++) {
            // Values lie in 0..nbElements-1, so duplicates are likely. A count of 0 leaves the
            // array empty and never calls nextInt.
            array[i] = rand.nextInt(nbElements);
        }
        printlnArray(array);
        System.out.println(sort.getName());
        sort.sort(array);
        printlnArray(array);
    }

}
