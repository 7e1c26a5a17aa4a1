/*
 * Wraps one string as a protobuf-lite message under field 1, and serves as the element type of
 * MessageDetails' item list. The lite runtime creates, merges and parses instances through
 * dynamicMethod, starting from the frozen DEFAULT_INSTANCE built in the static block. parser()
 * hands out the lazily built parser used for nested reads. An empty value_ counts as unset: it is
 * neither written nor counted in the size.
 */
package app.proto;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Parser;

import java.io.IOException;

public final class StringMessage extends
        GeneratedMessageLite<StringMessage, StringMessage.Builder> implements
        StringMessageOrBuilder {
    private static final StringMessage DEFAULT_INSTANCE;
    private static volatile Parser<StringMessage> PARSER;
    /**
     * Never null; empty means unset.
     */
    private String value_ = "";

    private StringMessage() {
    }

    public static Parser<StringMessage> parser() {
        // Returns the parser cached by GET_PARSER, so MessageDetails reads every nested item with
        // one shared parser instead of a new one per call.
        return DEFAULT_INSTANCE.getParserForType();
    }

    @Override
    public void writeTo(com.google.protobuf.CodedOutputStream output) throws IOException {
        if (!value_.isEmpty()) output.writeString(1, value_);
    }

    @Override
    public int getSerializedSize() {
        // Example: value_ "abc" gives 1 tag byte + 1 length byte + 3 data bytes = 5. An empty
        // value gives 0, but it still costs two bytes inside MessageDetails: its field-13 tag and
        // a zero length.
        return value_.isEmpty() ? 0 : com.google.protobuf.CodedOutputStream.computeStringSize(1, value_);
    }

    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE : {
                return new StringMessage();
            }
            case IS_INITIALIZED : {
                return DEFAULT_INSTANCE;
            }
            case MAKE_IMMUTABLE : {
                // Nothing to freeze, since the only field is a String.
                return null;
            }
            case NEW_BUILDER : {
                return new StringMessage.Builder();
            }
            case VISIT : {
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                StringMessage message = (StringMessage) arg1;

                // Under a merge, a non-empty value in message replaces this one, and an empty one
                // leaves it unchanged.
                value_ = visitor.visitString(
                    !value_.isEmpty(), value_,
                    !message.value_.isEmpty(), message.value_);
                GeneratedMessageLite.MergeFromVisitor _unused = GeneratedMessageLite.MergeFromVisitor.INSTANCE;
                return this;
            }
            case MERGE_FROM_STREAM : {
                com.google.protobuf.CodedInputStream input = (com.google.protobuf.CodedInputStream) arg0;
                com.google.protobuf.ExtensionRegistryLite extensionRegistry = (com.google.protobuf.ExtensionRegistryLite) arg1;

                boolean done = false;
                while (!done) {
                    try {
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            // Field 1 with wire type 2 gives (1 << 3) | 2 = 10. If field 1
                            // repeats, the last value wins.
                            case 10:
                                value_ = input.readStringRequireUtf8();
                                break;
                            default:
                                // Unknown fields are dropped. skipField returns false on an
                                // end-group tag, which also ends the loop.
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                        }
                    } catch (com.google.protobuf.InvalidProtocolBufferException e) {
                        // Attaches the partial message and wraps the exception, because
                        // dynamicMethod cannot throw checked exceptions.
                        e.setUnfinishedMessage(this);
                        throw new RuntimeException(e);
                    } catch (IOException e) {
                        com.google.protobuf.InvalidProtocolBufferException wrapped = new com.google.protobuf.InvalidProtocolBufferException(e.getMessage());
                        wrapped.setUnfinishedMessage(this);
                        throw new RuntimeException(wrapped);
                    }
                }
            }
            case GET_DEFAULT_INSTANCE : {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER : {
                // Double-checked locking on the class. PARSER is volatile so other threads see a
                // fully built parser.
                if (PARSER == null) {
                    synchronized (StringMessage.class) {
                        if (PARSER == null) {
                            PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            }
        }
        throw new UnsupportedOperationException();
    }

    static {
        // The default is created and frozen once, when the class loads.
        StringMessage defaultInstance = new StringMessage();
        DEFAULT_INSTANCE = defaultInstance;
        defaultInstance.makeImmutable();
    }

    public static final class Builder extends
            GeneratedMessageLite.Builder<StringMessage, Builder> implements
            StringMessageOrBuilder {
        private Builder() {
            super(StringMessage.DEFAULT_INSTANCE);
        }
    }
}
