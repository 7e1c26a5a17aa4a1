/*
 * Declares a protobuf lite read interface that adds no members to MessageLiteOrBuilder.
 */
package app.proto;

public interface StringMessageOrBuilder extends com.google.protobuf.MessageLiteOrBuilder {
}
