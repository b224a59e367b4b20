/** The BooleanFlag class may be passed to functions to return a
  * boolean result. For convenience is it also possible to specify a default value.
  */
public final class BooleanFlag {
/**
 * The callee writes this field, and the caller reads it after the call.
 */
public boolean value;
public BooleanFlag(boolean x) {
 value = x;
}
}
