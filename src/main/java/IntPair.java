/**
 * A pair of integers.
 */
public final class IntPair {
    public int row, column;

    /** The method simpliy stores its arguments in instance field */
public final void setRowColumn(int x, int y) {
  // x goes to row and y to column.
  row = x;
  column = y;
}
}
