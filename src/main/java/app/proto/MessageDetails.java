package app.proto;

import c.b.c.i_2;
import c.b.c.q;

import java.io.IOException;

/**
 * Field numbers: name 1, code 2, startTime 3, url 4, endTime 5, updatedAt 6, label 7, summary 8,
 * description 9, type 10, reference 11, count 12, items 13 (repeated StringMessage).
 */
public final class MessageDetails extends
        i_2<MessageDetails, MessageDetails.Builder> implements
        MessageDetailsOrBuilder {
    private static final MessageDetails DEFAULT_INSTANCE;
    private static volatile q<MessageDetails> PARSER;
    private int bitField0_;
    private long endTime_;
    private long startTime_;
    private long updatedAt_;
    private c.b.c.j_2.a_2<StringMessage> items_ = i_2.h();
    private int count_;
    private String name_ = "";
    private String code_ = "";
    private String url_ = "";
    private String label_ = "";
    private String summary_ = "";
    private String description_ = "";
    private String type_ = "";
    private String reference_ = "";

    private MessageDetails() {
    }

    public static MessageDetails parseFrom(
            byte[] data) throws c.b.c.k_2 {
        return i_2.a(DEFAULT_INSTANCE, data);
    }

    public String getName() {
        return name_;
    }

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
    protected final Object a(i_2.j_2 method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE : {
                return new MessageDetails();
            }
            case IS_INITIALIZED : {
                return DEFAULT_INSTANCE;
            }
            case MAKE_IMMUTABLE : {
                // Strings and primitives need no work here. Only the repeated items_ list is
                // touched.
                items_.r();
                return null;
            }
            case NEW_BUILDER : {
                return new MessageDetails.Builder();
            }
            case VISIT : {
                i_2.k_2 visitor = (i_2.k_2) arg0;
                MessageDetails message = (MessageDetails) arg1;

                // Presence for every scalar is inferred from a non-empty string or a non-zero
                // number. An explicit empty string or 0 therefore cannot be told apart from unset.
                name_ = visitor.a(
                    !name_.isEmpty(), name_,
                    !message.name_.isEmpty(), message.name_);
                code_ = visitor.a(
                    !code_.isEmpty(), code_,
                    !message.code_.isEmpty(), message.code_);
                startTime_ = visitor.a(
                        startTime_ != 0L, startTime_,
                        message.startTime_ != 0L, message.startTime_);
                url_ = visitor.a(
                    !url_.isEmpty(), url_,
                    !message.url_.isEmpty(), message.url_);
                endTime_ = visitor.a(
                        endTime_ != 0L, endTime_,
                        message.endTime_ != 0L, message.endTime_);
                updatedAt_ = visitor.a(
                        updatedAt_ != 0L, updatedAt_,
                        message.updatedAt_ != 0L, message.updatedAt_);
                label_ = visitor.a(
                    !label_.isEmpty(), label_,
                    !message.label_.isEmpty(), message.label_);
                summary_ = visitor.a(
                    !summary_.isEmpty(), summary_,
                    !message.summary_.isEmpty(), message.summary_);
                description_ = visitor.a(
                    !description_.isEmpty(), description_,
                    !message.description_.isEmpty(), message.description_);
                type_ = visitor.a(
                    !type_.isEmpty(), type_,
                    !message.type_.isEmpty(), message.type_);
                reference_ = visitor.a(
                    !reference_.isEmpty(), reference_,
                    !message.reference_.isEmpty(), message.reference_);
                count_ = visitor.a(
                        count_ != 0, count_,
                        message.count_ != 0, message.count_);
                // items_ is handed to the visitor as a whole list, not element by element.
                items_ = visitor.a(items_, message.items_);
                // bitField0_ bits are combined only for this one visitor. Any other visitor leaves
                // them as they are.
                if (visitor == i_2.i_3.a) {
                    bitField0_ |= message.bitField0_;
                }
                return this;
            }
            case MERGE_FROM_STREAM : {
                c.b.c.e_2 input = (c.b.c.e_2) arg0;
                c.b.c.g_2 extensionRegistry = (c.b.c.g_2) arg1;

                boolean done = false;
                while (!done) {
                    try {
                        int tag = input.q();
                        // Each case value is (field << 3) | wire type. Varint fields use type 0
                        // (24 = 3 << 3 | 0, 96 = 12 << 3 | 0). Strings and messages use type 2 (10
                        // = 1 << 3 | 2, 106 = 13 << 3 | 2).
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            case 10:
                                // A scalar tag seen twice overwrites the earlier value, so the
                                // last occurrence wins.
                                name_ = input.p();
                                break;
                            case 18:
                                code_ = input.p();
                                break;
                            case 24:
                                startTime_ = input.h();
                                break;
                            case 34:
                                url_ = input.p();
                                break;
                            case 40:
                                endTime_ = input.h();
                                break;
                            case 48:
                                updatedAt_ = input.h();
                                break;
                            case 58:
                                label_ = input.p();
                                break;
                            case 66:
                                summary_ = input.p();
                                break;
                            case 74:
                                description_ = input.p();
                                break;
                            case 82:
                                type_ = input.p();
                                break;
                            case 90:
                                reference_ = input.p();
                                break;
                            case 96:
                                count_ = input.d();
                                break;
                            case 106: {
                                // Checked before every add. When s() is false, items_ is first
                                // replaced by i_2.a(items_), so the add goes to the replacement.
                                if (!items_.s()) {
                                    items_ = i_2.a(items_);
                                }
                                // Repeated entries are appended in stream order, and duplicates
                                // are kept.
                                items_.add(input.a(StringMessage.parser(), extensionRegistry));
                                break;
                            }
                            default:
                                // Any other tag goes to input.d. A false result ends the loop, as
                                // tag 0 does.
                                if (!input.d(tag)) {
                                    done = true;
                                }
                                break;
                        }
                    } catch (c.b.c.k_2 e) {
                        e.a(this);
                        throw new RuntimeException(e);
                    } catch (IOException e) {
                        // A plain IOException is rewrapped as k_2, so both failure paths throw a
                        // RuntimeException around the same type.
                        c.b.c.k_2 wrapped = new c.b.c.k_2(e.getMessage());
                        wrapped.a(this);
                        throw new RuntimeException(wrapped);
                    }
                }
            }
            // MERGE_FROM_STREAM has no return or break, so after its loop control falls into this
            // case and returns DEFAULT_INSTANCE.
            case GET_DEFAULT_INSTANCE : {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER : {
                // PARSER is volatile and checked again inside the lock, so racing threads create
                // only one instance.
                if (PARSER == null) {
                    synchronized (MessageDetails.class) {
                        if (PARSER == null) {
                            PARSER = new i_2.c_2<>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            }
        }
        throw new UnsupportedOperationException();
    }

    static {
        // DEFAULT_INSTANCE is assigned here, before parser paths or Builder can read it.
        MessageDetails defaultInstance = new MessageDetails();
        DEFAULT_INSTANCE = defaultInstance;
        defaultInstance.f();
    }

    public static final class Builder extends
            i_2.b_2<MessageDetails, Builder> implements
            MessageDetailsOrBuilder {
        private Builder() {
            super(MessageDetails.DEFAULT_INSTANCE);
        }
    }
}
