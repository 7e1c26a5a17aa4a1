/*
 * Holds a protobuf-lite message with eight string fields, three int64 times, an int32 count and a
 * repeated list of StringMessage items, with its wire encoding written out by hand. parseFrom
 * hands bytes to the GeneratedMessageLite runtime, which works through dynamicMethod: it creates a
 * mutable instance, fills it through MERGE_FROM_STREAM and freezes it through MAKE_IMMUTABLE.
 * writeTo and getSerializedSize walk the same fields in the same order with the same skip checks,
 * so the reported size matches the bytes written. The static block builds the shared
 * DEFAULT_INSTANCE, which parseFrom, the parser and the builder all start from.
 */
package app.proto;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Parser;

import java.io.IOException;

public final class MessageDetails extends
        GeneratedMessageLite<MessageDetails, MessageDetails.Builder> implements
        MessageDetailsOrBuilder {
    /**
     * Shared empty message, set once in the static block and frozen there. Its getters return
     * empty strings, zeros and an empty item list.
     */
    private static final MessageDetails DEFAULT_INSTANCE;
    /**
     * Built lazily in GET_PARSER. It is volatile so the double-checked lock there shows other
     * threads a fully built parser.
     */
    private static volatile Parser<MessageDetails> PARSER;
    /**
     * No code in this class sets a bit here. VISIT only ORs in the other message's bits during a
     * merge.
     */
    private int bitField0_;
    /**
     * Zero is the unset value for all three long fields. A zero is never written, so it reads back
     * the same as a field that was never sent.
     */
    private long endTime_;
    private long startTime_;
    private long updatedAt_;
    /**
     * Starts as the shared empty immutable list, so it has to be swapped for a mutable copy before
     * the first add, as MERGE_FROM_STREAM does.
     */
    private com.google.protobuf.Internal.ProtobufList<StringMessage> items_ = GeneratedMessageLite.emptyProtobufList();
    private int count_;
    /**
     * String fields default to empty, not null. Empty means unset, and writeTo, getSerializedSize
     * and VISIT all treat an empty string as absent.
     */
    private String name_ = "";
    private String code_ = "";
    private String url_ = "";
    private String label_ = "";
    private String summary_ = "";
    private String description_ = "";
    private String type_ = "";
    private String reference_ = "";

    /**
     * Private, so instances come only from the static block, NEW_MUTABLE_INSTANCE or the builder.
     */
    private MessageDetails() {
    }

    public static MessageDetails parseFrom(
            byte[] data) throws com.google.protobuf.InvalidProtocolBufferException {
        // Uses DEFAULT_INSTANCE as the prototype for the parsed message. Malformed input surfaces
        // as InvalidProtocolBufferException, the checked type this method declares.
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public String getName() {
        return name_;
    }

    /**
     * Returns 0 both when the field was sent as zero and when it was absent, since zero is never
     * written.
     */
    public long getStartTime() {
        return startTime_;
    }

    public long getUpdatedAt() {
        return updatedAt_;
    }

    public String getUrl() {
        return url_;
    }

    public long getEndTime() {
        return endTime_;
    }

    public String getCode() {
        return code_;
    }

    @Override
    public void writeTo(com.google.protobuf.CodedOutputStream output) throws IOException {
        // Fields go out in ascending field number, and each is skipped while it holds its default.
        if (!name_.isEmpty()) output.writeString(1, name_);
        if (!code_.isEmpty()) output.writeString(2, code_);
        // writeInt64 writes a varint, so a negative long takes ten bytes on the wire.
        if (startTime_ != 0L) output.writeInt64(3, startTime_);
        if (!url_.isEmpty()) output.writeString(4, url_);
        if (endTime_ != 0L) output.writeInt64(5, endTime_);
        if (updatedAt_ != 0L) output.writeInt64(6, updatedAt_);
        if (!label_.isEmpty()) output.writeString(7, label_);
        if (!summary_.isEmpty()) output.writeString(8, summary_);
        if (!description_.isEmpty()) output.writeString(9, description_);
        if (!type_.isEmpty()) output.writeString(10, type_);
        if (!reference_.isEmpty()) output.writeString(11, reference_);
        if (count_ != 0) output.writeInt32(12, count_);
        // Each item is written as its own length-delimited field 13 in list order, and the parser
        // restores that order by appending. An empty list writes nothing.
        for (StringMessage item : items_) output.writeMessage(13, item);
    }

    @Override
    public int getSerializedSize() {
        // Must match writeTo check for check, or the size given to callers and the bytes written
        // will disagree. Example: with only name_ set to "ab", the size is 1 tag byte + 1 length
        // byte + 2 data bytes = 4.
        int size = 0;
        if (!name_.isEmpty()) size += com.google.protobuf.CodedOutputStream.computeStringSize(1, name_);
        if (!code_.isEmpty()) size += com.google.protobuf.CodedOutputStream.computeStringSize(2, code_);
        if (startTime_ != 0L) size += com.google.protobuf.CodedOutputStream.computeInt64Size(3, startTime_);
        if (!url_.isEmpty()) size += com.google.protobuf.CodedOutputStream.computeStringSize(4, url_);
        if (endTime_ != 0L) size += com.google.protobuf.CodedOutputStream.computeInt64Size(5, endTime_);
        if (updatedAt_ != 0L) size += com.google.protobuf.CodedOutputStream.computeInt64Size(6, updatedAt_);
        if (!label_.isEmpty()) size += com.google.protobuf.CodedOutputStream.computeStringSize(7, label_);
        if (!summary_.isEmpty()) size += com.google.protobuf.CodedOutputStream.computeStringSize(8, summary_);
        if (!description_.isEmpty()) size += com.google.protobuf.CodedOutputStream.computeStringSize(9, description_);
        if (!type_.isEmpty()) size += com.google.protobuf.CodedOutputStream.computeStringSize(10, type_);
        if (!reference_.isEmpty()) size += com.google.protobuf.CodedOutputStream.computeStringSize(11, reference_);
        if (count_ != 0) size += com.google.protobuf.CodedOutputStream.computeInt32Size(12, count_);
        for (StringMessage item : items_) size += com.google.protobuf.CodedOutputStream.computeMessageSize(13, item);
        return size;
    }

    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        // The lite runtime drives creation, merging, parsing and freezing through this switch. A
        // method with no case here ends at the UnsupportedOperationException below.
        switch (method) {
            case NEW_MUTABLE_INSTANCE : {
                return new MessageDetails();
            }
            case IS_INITIALIZED : {
                return DEFAULT_INSTANCE;
            }
            case MAKE_IMMUTABLE : {
                // Only the list needs freezing, because every other field is a String or a
                // primitive.
                items_.makeImmutable();
                return null;
            }
            case NEW_BUILDER : {
                return new MessageDetails.Builder();
            }
            case VISIT : {
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                MessageDetails message = (MessageDetails) arg1;

                // Each field is passed with a has-flag worked out the same way as in writeTo.
                // Under the merge visitor, a non-default value in message replaces this one, and a
                // default leaves this one unchanged.
                name_ = visitor.visitString(
                    !name_.isEmpty(), name_,
                    !message.name_.isEmpty(), message.name_);
                code_ = visitor.visitString(
                    !code_.isEmpty(), code_,
                    !message.code_.isEmpty(), message.code_);
                startTime_ = visitor.visitLong(
                        startTime_ != 0L, startTime_,
                        message.startTime_ != 0L, message.startTime_);
                url_ = visitor.visitString(
                    !url_.isEmpty(), url_,
                    !message.url_.isEmpty(), message.url_);
                endTime_ = visitor.visitLong(
                        endTime_ != 0L, endTime_,
                        message.endTime_ != 0L, message.endTime_);
                updatedAt_ = visitor.visitLong(
                        updatedAt_ != 0L, updatedAt_,
                        message.updatedAt_ != 0L, message.updatedAt_);
                label_ = visitor.visitString(
                    !label_.isEmpty(), label_,
                    !message.label_.isEmpty(), message.label_);
                summary_ = visitor.visitString(
                    !summary_.isEmpty(), summary_,
                    !message.summary_.isEmpty(), message.summary_);
                description_ = visitor.visitString(
                    !description_.isEmpty(), description_,
                    !message.description_.isEmpty(), message.description_);
                type_ = visitor.visitString(
                    !type_.isEmpty(), type_,
                    !message.type_.isEmpty(), message.type_);
                reference_ = visitor.visitString(
                    !reference_.isEmpty(), reference_,
                    !message.reference_.isEmpty(), message.reference_);
                count_ = visitor.visitInt(
                        count_ != 0, count_,
                        message.count_ != 0, message.count_);
                // Under a merge, message's items are appended to this list, which is first copied
                // if it is immutable.
                items_ = visitor.visitList(items_, message.items_);
                // The reference comparison with the singleton picks out a merge from any other
                // visitor, so the bits are ORed only when merging.
                if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
                    bitField0_ |= message.bitField0_;
                }
                return this;
            }
            case MERGE_FROM_STREAM : {
                com.google.protobuf.CodedInputStream input = (com.google.protobuf.CodedInputStream) arg0;
                com.google.protobuf.ExtensionRegistryLite extensionRegistry = (com.google.protobuf.ExtensionRegistryLite) arg1;

                boolean done = false;
                while (!done) {
                    try {
                        // Each tag is the field number shifted left three bits, plus the wire
                        // type. Field 1 as a length-delimited string gives (1 << 3) | 2 = 10, and
                        // field 3 as a varint gives (3 << 3) | 0 = 24.
                        int tag = input.readTag();
                        switch (tag) {
                            // readTag returns 0 at the end of input, which ends the loop.
                            case 0:
                                done = true;
                                break;
                            // If a scalar field appears more than once, each read overwrites the
                            // last, so the final occurrence wins.
                            case 10:
                                // readStringRequireUtf8 rejects bytes that are not valid UTF-8 by
                                // throwing InvalidProtocolBufferException.
                                name_ = input.readStringRequireUtf8();
                                break;
                            case 18:
                                code_ = input.readStringRequireUtf8();
                                break;
                            case 24:
                                startTime_ = input.readInt64();
                                break;
                            case 34:
                                url_ = input.readStringRequireUtf8();
                                break;
                            case 40:
                                endTime_ = input.readInt64();
                                break;
                            case 48:
                                updatedAt_ = input.readInt64();
                                break;
                            case 58:
                                label_ = input.readStringRequireUtf8();
                                break;
                            case 66:
                                summary_ = input.readStringRequireUtf8();
                                break;
                            case 74:
                                description_ = input.readStringRequireUtf8();
                                break;
                            case 82:
                                type_ = input.readStringRequireUtf8();
                                break;
                            case 90:
                                reference_ = input.readStringRequireUtf8();
                                break;
                            // Field 12 as a varint: (12 << 3) | 0 = 96.
                            case 96:
                                count_ = input.readInt32();
                                break;
                            // Field 13 as length-delimited: (13 << 3) | 2 = 106. Each occurrence
                            // appends one parsed StringMessage.
                            case 106: {
                                // Checked before every add. When isModifiable() is false, items_ is first
                                // replaced by mutableCopy(items_), so the add goes to the replacement.
                                if (!items_.isModifiable()) {
                                    items_ = GeneratedMessageLite.mutableCopy(items_);
                                }
                                items_.add(input.readMessage(StringMessage.parser(), extensionRegistry));
                                break;
                            }
                            default:
                                // Unknown fields are skipped and not kept anywhere. skipField
                                // returns false on an end-group tag, which also stops the loop.
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                        }
                    } catch (com.google.protobuf.InvalidProtocolBufferException e) {
                        // The partly filled message goes on the exception so a caller can see what
                        // was read before the failure. It is wrapped because dynamicMethod
                        // declares no checked exceptions.
                        e.setUnfinishedMessage(this);
                        throw new RuntimeException(e);
                    } catch (IOException e) {
                        // Other I/O errors are turned into InvalidProtocolBufferException so
                        // callers see one failure type.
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
                // The unlocked read skips the lock once PARSER exists. The second check inside the
                // lock stops two threads from each building a parser.
                if (PARSER == null) {
                    synchronized (MessageDetails.class) {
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
        MessageDetails defaultInstance = new MessageDetails();
        DEFAULT_INSTANCE = defaultInstance;
        // Freezing the default locks its empty item list, so anything that later adds to it must
        // work on a mutable copy.
        defaultInstance.makeImmutable();
    }

    public static final class Builder extends
            GeneratedMessageLite.Builder<MessageDetails, Builder> implements
            MessageDetailsOrBuilder {
        /**
         * Private, so builders come only from the NEW_BUILDER case.
         */
        private Builder() {
            super(MessageDetails.DEFAULT_INSTANCE);
        }
    }
}
