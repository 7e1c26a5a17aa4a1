package com.google.firebase.remoteconfig.q;

public final class l extends c.b.c.i_2<com.google.firebase.remoteconfig.q.l, com.google.firebase.remoteconfig.q.Builder> implements com.google.firebase.remoteconfig.q.m {

    private static final com.google.firebase.remoteconfig.q.l DEFAULT_INSTANCE;
    private static volatile c.b.c.q<com.google.firebase.remoteconfig.q.l> PARSER;

    private int bitField0_;
    private int e;
    private long f;
    private java.lang.String g = "";

    private l() {
    }

    @Override
    protected final java.lang.Object a(c.b.c.i_2.j_2 method, java.lang.Object arg0, java.lang.Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new com.google.firebase.remoteconfig.q.l();
            }
            case IS_INITIALIZED: {
                return DEFAULT_INSTANCE;
            }
            case MAKE_IMMUTABLE: {
                return null;
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case VISIT: {
                c.b.c.i_2.k_2 visitor = (c.b.c.i_2.k_2) arg0;
                com.google.firebase.remoteconfig.q.l other = (com.google.firebase.remoteconfig.q.l) arg1;
                e = visitor.a(k(), e,
                        other.k(), other.e);
                f = visitor.a(i(), f,
                        other.i(), other.f);
                g = visitor.a(j(), g,
                        other.j(), other.g);
                if (visitor == c.b.c.i_2.i_3.a) {
                    bitField0_ |= other.bitField0_;
                }
                return this;
            }
            case MERGE_FROM_STREAM: {
                c.b.c.e_2 input = (c.b.c.e_2) arg0;
                c.b.c.g_2 extensionRegistry = (c.b.c.g_2) arg1;
                boolean done = false;
                while (!done) {
                    try {
                        int tag = input.q();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            case 8: {
                                // field 1, varint
                                bitField0_ |= 0x00000001;
                                e = input.g();
                                break;
                            }
                            case 17: {
                                // field 2, fixed 64-bit
                                bitField0_ |= 0x00000002;
                                f = input.f();
                                break;
                            }
                            case 26: {
                                // field 3, length-delimited string
                                java.lang.String s = input.o();
                                bitField0_ |= 0x00000004;
                                g = s;
                                break;
                            }
                            default: {
                                if (!super.a(tag, input)) {
                                    done = true;
                                }
                                break;
                            }
                        }
                    } catch (c.b.c.k_2 e) {
                        e.a(this);
                        throw new java.lang.RuntimeException(e);
                    } catch (java.io.IOException e) {
                        c.b.c.k_2 wrapped = new c.b.c.k_2(
                                e.getMessage());
                        wrapped.a(this);
                        throw new java.lang.RuntimeException(wrapped);
                    }
                }
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                if (PARSER == null) {
                    synchronized (com.google.firebase.remoteconfig.q.l.class) {
                        if (PARSER == null) {
                            PARSER = new c.b.c.i_2.c_2<>(
                                    DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            }
            default: {
                throw new java.lang.UnsupportedOperationException();
            }
        }
    }

    static {
        DEFAULT_INSTANCE = new com.google.firebase.remoteconfig.q.l();
        DEFAULT_INSTANCE.f();
    }

    public static c.b.c.q<com.google.firebase.remoteconfig.q.l> parser() {
        return DEFAULT_INSTANCE.d();
    }
    public boolean i() {
        return ((bitField0_ & 0x00000002) == 0x00000002);
    }

    public boolean j() {
        return ((bitField0_ & 0x00000004) == 0x00000004);
    }

    public boolean k() {
        return ((bitField0_ & 0x00000001) == 0x00000001);
    }

    public static final class Builder extends
            c.b.c.i_2.b_2<
                    com.google.firebase.remoteconfig.q.l, com.google.firebase.remoteconfig.q.Builder>
            implements
            com.google.firebase.remoteconfig.q.m {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }

    }

}
