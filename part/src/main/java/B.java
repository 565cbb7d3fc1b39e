/**
 * Empty subclass of A that serves as the more specific argument type.
 */
public class B extends A {
}
