/*
 * Plain record of a ViewHost owner with four edge coordinates and a state code.
 */
package ui;

public final class ViewState {
    public ViewHost owner;
    public int left;
    public int top;
    public int right;
    public int bottom;
    public int state;
}
