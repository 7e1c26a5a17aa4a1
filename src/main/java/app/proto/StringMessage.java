package app.proto;

import c.b.c.i_2;
import c.b.c.q;

import java.io.IOException;

/**
 * Holds a single string field, field 1, in value_.
 */
public final class StringMessage extends
        i_2<StringMessage, StringMessage.Builder> implements
        StringMessageOrBuilder {
    private static final StringMessage DEFAULT_INSTANCE;
    private static volatile q<StringMessage> PARSER;
    private String value_ = "";

    private StringMessage() {
    }

    public static q<StringMessage> parser() {
        return DEFAULT_INSTANCE.d();
    }

    @Override
    protected final Object a(i_2.j_2 method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE : {
                return new StringMessage();
            }
            case IS_INITIALIZED : {
                return DEFAULT_INSTANCE;
            }
            case MAKE_IMMUTABLE : {
                return null;
            }
            case NEW_BUILDER : {
                return new StringMessage.Builder();
            }
            case VISIT : {
                i_2.k_2 visitor = (i_2.k_2) arg0;
                StringMessage message = (StringMessage) arg1;

                // Presence is judged by non-emptiness, so an explicit empty string is treated the
                // same as unset.
                value_ = visitor.a(
                    !value_.isEmpty(), value_,
                    !message.value_.isEmpty(), message.value_);
                i_2.i_3 _unused = i_2.i_3.a;
                return this;
            }
            case MERGE_FROM_STREAM : {
                c.b.c.e_2 input = (c.b.c.e_2) arg0;
                c.b.c.g_2 extensionRegistry = (c.b.c.g_2) arg1;

                boolean done = false;
                while (!done) {
                    try {
                        // Each case value is (field number << 3) | wire type: 10 = 1 << 3 | 2, a
                        // length-delimited field 1. Tag 0 ends the loop.
                        int tag = input.q();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            case 10:
                                // If field 1 appears more than once, each occurrence overwrites
                                // the last, so the final one wins.
                                value_ = input.p();
                                break;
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
                    synchronized (StringMessage.class) {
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
        // DEFAULT_INSTANCE is assigned here, before parser() or Builder can read it.
        StringMessage defaultInstance = new StringMessage();
        DEFAULT_INSTANCE = defaultInstance;
        defaultInstance.f();
    }

    public static final class Builder extends
            i_2.b_2<StringMessage, Builder> implements
            StringMessageOrBuilder {
        private Builder() {
            super(StringMessage.DEFAULT_INSTANCE);
        }
    }
}
