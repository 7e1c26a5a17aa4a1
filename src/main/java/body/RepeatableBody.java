package body;

/**
 * Base for bodies that report themselves as repeatable; the JSON bodies extend this.
 */
public abstract class RepeatableBody<T> implements RequestBody2<T>{

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
