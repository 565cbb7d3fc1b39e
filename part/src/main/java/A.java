/**
 * The superclass of B, for the dispatch examples.
 */
public class A {
}
