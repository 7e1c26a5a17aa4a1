/*
 * Base for bodies whose isRepeatable() always reports false.
 */
package body;

public abstract class NonRepeatableBody<T> implements HttpBody<T> {

    @Override
    public boolean isRepeatable() {
        return false;
    }
}
