/*
 * Base for bodies whose isRepeatable() always reports true.
 */
package body;

public abstract class RepeatableBody<T> implements HttpBody<T>{

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
