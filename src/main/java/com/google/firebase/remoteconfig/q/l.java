package com.google.firebase.remoteconfig.q;

public final class l extends com.google.protobuf.GeneratedMessageLite<com.google.firebase.remoteconfig.q.l, com.google.firebase.remoteconfig.q.l.Builder> implements com.google.firebase.remoteconfig.q.m {

    private static final com.google.firebase.remoteconfig.q.l DEFAULT_INSTANCE;
    private static volatile com.google.protobuf.Parser<com.google.firebase.remoteconfig.q.l> PARSER;

    private int bitField0_;
    private int e;
    private long f;
    private java.lang.String g = "";

    private l() {
    }

    @Override
    protected final java.lang.Object dynamicMethod(com.google.protobuf.GeneratedMessageLite.MethodToInvoke method, java.lang.Object arg0, java.lang.Object arg1) {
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
                com.google.protobuf.GeneratedMessageLite.Visitor visitor = (com.google.protobuf.GeneratedMessageLite.Visitor) arg0;
                com.google.firebase.remoteconfig.q.l other = (com.google.firebase.remoteconfig.q.l) arg1;
                e = visitor.visitInt(k(), e,
                        other.k(), other.e);
                f = visitor.visitLong(i(), f,
                        other.i(), other.f);
                g = visitor.visitString(j(), g,
                        other.j(), other.g);
                if (visitor == com.google.protobuf.GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
                    bitField0_ |= other.bitField0_;
                }
                return this;
            }
            case MERGE_FROM_STREAM: {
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
                            case 8: {
                                // field 1, varint
                                bitField0_ |= 0x00000001;
                                e = input.readInt32();
                                break;
                            }
                            case 17: {
                                // field 2, fixed 64-bit
                                bitField0_ |= 0x00000002;
                                f = input.readFixed64();
                                break;
                            }
                            case 26: {
                                // field 3, length-delimited string
                                java.lang.String s = input.readStringRequireUtf8();
                                bitField0_ |= 0x00000004;
                                g = s;
                                break;
                            }
                            default: {
                                if (!parseUnknownField(tag, input)) {
                                    done = true;
                                }
                                break;
                            }
                        }
                    } catch (com.google.protobuf.InvalidProtocolBufferException e) {
                        e.setUnfinishedMessage(this);
                        throw new java.lang.RuntimeException(e);
                    } catch (java.io.IOException e) {
                        com.google.protobuf.InvalidProtocolBufferException wrapped = new com.google.protobuf.InvalidProtocolBufferException(
                                e.getMessage());
                        wrapped.setUnfinishedMessage(this);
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
                            PARSER = new com.google.protobuf.GeneratedMessageLite.DefaultInstanceBasedParser<>(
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
        DEFAULT_INSTANCE.makeImmutable();
    }

    @Override
    public void writeTo(com.google.protobuf.CodedOutputStream output) throws java.io.IOException {
        if (k()) output.writeInt32(1, e);
        if (i()) output.writeFixed64(2, f);
        if (j()) output.writeString(3, g);
    }

    @Override
    public int getSerializedSize() {
        return (k() ? com.google.protobuf.CodedOutputStream.computeInt32Size(1, e) : 0)
                + (i() ? com.google.protobuf.CodedOutputStream.computeFixed64Size(2, f) : 0)
                + (j() ? com.google.protobuf.CodedOutputStream.computeStringSize(3, g) : 0);
    }

    public static com.google.protobuf.Parser<com.google.firebase.remoteconfig.q.l> parser() {
        return DEFAULT_INSTANCE.getParserForType();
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
            com.google.protobuf.GeneratedMessageLite.Builder<
                    com.google.firebase.remoteconfig.q.l, com.google.firebase.remoteconfig.q.l.Builder>
            implements
            com.google.firebase.remoteconfig.q.m {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }

    }

}
