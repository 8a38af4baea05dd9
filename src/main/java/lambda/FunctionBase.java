/*
 * Base for function objects; arity records how many arguments one takes.
 */
package lambda;

public abstract class FunctionBase {
    public final int arity;

    public FunctionBase(int arity) {
        this.arity = arity;
    }
}
