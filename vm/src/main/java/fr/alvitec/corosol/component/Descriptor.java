package fr.alvitec.corosol.component;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Reads method descriptors such as "(I[JLjava/lang/String;)V". A type descriptor of one letter
 * names a primitive type; the others ("Ljava/lang/String;", "[I") name classes and arrays.
 */
public class Descriptor {

  /**
   * Gives the parameter descriptors of a method descriptor, in order.
   * @param methodDescriptor a method descriptor
   * @return an Iterator of String
   */
  public static Iterator parseParameter(String methodDescriptor) {
    List list = new ArrayList();
    // Only the text between '(' and ')' is scanned. "(I[JLjava/lang/String;)V" gives "I", "[J" and
    // "Ljava/lang/String;", and "()V" gives none.
    int end = methodDescriptor.indexOf(')');
    int i = methodDescriptor.indexOf('(') + 1;
    while (i < end) {
      int next = nextType(methodDescriptor, i);
      list.add(methodDescriptor.substring(i, next));
      i = next;
    }
    return list.iterator();
  }

  /**
   * Gives the return descriptor of a method descriptor, e.g. "V".
   * @param methodDescriptor a method descriptor
   * @return the descriptor after ')'
   */
  public static String parseReturnType(String methodDescriptor) {
    // Everything after ')', so "(I)[Ljava/lang/String;" gives "[Ljava/lang/String;".
    return methodDescriptor.substring(methodDescriptor.indexOf(')') + 1);
  }

  /**
   * Returns the index just after the type descriptor starting at index.
   */
  private static int nextType(String desc, int index) {
    // Leading '[' belong to one array type, so "[[I" is read as a single descriptor. A class type
    // ends at the next ';'.
    while (desc.charAt(index) == '[') {
      index++;
    }
    if (desc.charAt(index) == 'L') {
      return desc.indexOf(';', index) + 1;
    }
    return index + 1;
  }
}
