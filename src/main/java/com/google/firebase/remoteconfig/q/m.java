package com.google.firebase.remoteconfig.q;

/** The accessor interface that the message l and its Builder implement. */
public interface m extends com.google.protobuf.MessageLiteOrBuilder {
}
