/*
 * Single-method contract for content that can produce its JSON form.
 */
package app.message.content;

public interface JsonSource {
    Object toJson();
}
