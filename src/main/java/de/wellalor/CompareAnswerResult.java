/*
 * Protobuf-lite message with one required bool, equal (field 1), plus its parser, builder and read
 * interface. Bytes are read by the stream constructor through PARSER, and a Builder assembles
 * instances through buildPartial and build. A bit in bitField0_ records whether equal was set, and
 * that bit decides serialization, merging and isInitialized. Bytes with unrecognized tags are kept
 * in unknownFields and written back unchanged by writeTo.
 */
package de.wellalor;

/**
 * Reply of the native answer comparison (see Wellalor.compareAnswerResult): one bool "equal".
 */
public final class CompareAnswerResult {
  /**
   * A holder only; it is never instantiated.
   */
  private CompareAnswerResult() {
  }

  /** Protobuf type {@code CompareResult} */
  public static final class CompareResult extends
      com.google.protobuf.GeneratedMessageLite implements
      // @@protoc_insertion_point(message_implements:CompareResult)
      CompareResultOrBuilder {
    /**
     * The builder's unknown fields go into the message; buildPartial copies the value and has-bit.
     */
    private CompareResult(com.google.protobuf.GeneratedMessageLite.Builder builder) {
      super(builder);
      this.unknownFields = builder.getUnknownFields();
    }
    /**
     * Used only for the default instance, which starts with no unknown fields.
     */
    private CompareResult(boolean noInit) {
      this.unknownFields = com.google.protobuf.ByteString.EMPTY;
    }

    /**
     * Created in the static block; equal is false and its has-bit is clear.
     */
    private static final CompareResult defaultInstance;
    public static CompareResult getDefaultInstance() {
      return defaultInstance;
    }

    public CompareResult getDefaultInstanceForType() {
      return defaultInstance;
    }

    /**
     * Unrecognized wire bytes, kept so that writeTo can emit them again.
     */
    private final com.google.protobuf.ByteString unknownFields;
    /**
     * Reads tags until 0, meaning end of input, or until parseUnknownField returns false.
     */
    private CompareResult(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      initFields();
      com.google.protobuf.ByteString.Output unknownFieldsOutput =
          com.google.protobuf.ByteString.newOutput();
      com.google.protobuf.CodedOutputStream unknownFieldsCodedOutput =
          com.google.protobuf.CodedOutputStream.newInstance(
              unknownFieldsOutput);
      boolean done = false;
      try {
        while (!done) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              done = true;
              break;
            default: {
              // Any tag other than field 1 is copied into the unknown-fields stream.
              if (!parseUnknownField(input, unknownFieldsCodedOutput,
                                     extensionRegistry, tag)) {
                done = true;
              }
              break;
            }
            // 8 = 1<<3|0: varint field 1
            case 8: {
              // The has-bit is set even when the value read is false, which the plain default
              // cannot show.
              bitField0_ |= 0x00000001;
              equal_ = input.readBool();
              break;
            }
          }
        }
      } catch (com.google.protobuf.InvalidProtocolBufferException e) {
        // The partly read message travels with the exception, so Builder.mergeFrom can still merge
        // it.
        throw e.setUnfinishedMessage(this);
      } catch (java.io.IOException e) {
        throw new com.google.protobuf.InvalidProtocolBufferException(
            e.getMessage()).setUnfinishedMessage(this);
      } finally {
        // Runs on success and failure alike, so unknownFields is always assigned.
        try {
          unknownFieldsCodedOutput.flush();
        } catch (java.io.IOException e) {
        } finally {
          unknownFields = unknownFieldsOutput.toByteString();
        }
        makeExtensionsImmutable();
      }
    }
    /**
     * Shared parser; parsePartialFrom does not check that equal is present.
     */
    public static com.google.protobuf.Parser<CompareResult> PARSER =
        new com.google.protobuf.AbstractParser<CompareResult>() {
      public CompareResult parsePartialFrom(
          com.google.protobuf.CodedInputStream input,
          com.google.protobuf.ExtensionRegistryLite extensionRegistry)
          throws com.google.protobuf.InvalidProtocolBufferException {
        return new CompareResult(input, extensionRegistry);
      }
    };

    @java.lang.Override
    public com.google.protobuf.Parser<CompareResult> getParserForType() {
      return PARSER;
    }

    /**
     * Bit 0x1 is set when equal was read or assigned.
     */
    private int bitField0_;
    public static final int EQUAL_FIELD_NUMBER = 1;
    private boolean equal_;
    /**
     * <code>required bool equal = 1;</code>
     */
    public boolean hasEqual() {
      // Distinguishes an explicit false from an absent field.
      return ((bitField0_ & 0x00000001) == 0x00000001);
    }
    /**
     * <code>required bool equal = 1;</code>
     */
    public boolean getEqual() {
      return equal_;
    }

    private void initFields() {
      equal_ = false;
    }
    /**
     * Cached result: -1 means not computed, 0 means false, 1 means true.
     */
    private byte memoizedIsInitialized = -1;
    public final boolean isInitialized() {
      byte isInitialized = memoizedIsInitialized;
      if (isInitialized == 1) return true;
      if (isInitialized == 0) return false;

      // The field is required, so a message without it is not initialized.
      if (!hasEqual()) {
        memoizedIsInitialized = 0;
        return false;
      }
      memoizedIsInitialized = 1;
      return true;
    }

    public void writeTo(com.google.protobuf.CodedOutputStream output)
                        throws java.io.IOException {
      // Computes and caches the size before any bytes are written.
      getSerializedSize();
      // An unset field writes nothing, so only unknown fields are output.
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        output.writeBool(1, equal_);
      }
      output.writeRawBytes(unknownFields);
    }

    /**
     * Cached size; -1 means not computed. With equal set the size is 2 (one tag byte plus one bool
     * byte) plus the unknown bytes.
     */
    private int memoizedSerializedSize = -1;
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      size = 0;
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        size += com.google.protobuf.CodedOutputStream
          .computeBoolSize(1, equal_);
      }
      size += unknownFields.size();
      memoizedSerializedSize = size;
      return size;
    }

    protected java.lang.Object writeReplace()
        throws java.io.ObjectStreamException {
      return super.writeReplace();
    }

    public static Builder newBuilder() { return Builder.create(); }
    public Builder newBuilderForType() { return newBuilder(); }
    public static Builder newBuilder(CompareResult prototype) {
      return newBuilder().mergeFrom(prototype);
    }
    public Builder toBuilder() { return newBuilder(this); }

    /** Protobuf type {@code CompareResult} */
    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          CompareResult, Builder> implements
        // @@protoc_insertion_point(builder_implements:CompareResult)
        CompareResultOrBuilder {
      private Builder() {
      }

      private static Builder create() {
        return new Builder();
      }

      /**
       * Resets both the value and its has-bit.
       */
      public Builder clear() {
        super.clear();
        equal_ = false;
        bitField0_ = (bitField0_ & ~0x00000001);
        return this;
      }

      public Builder clone() {
        // Copies through buildPartial, so an unset field stays unset in the clone.
        return create().mergeFrom(buildPartial());
      }

      public CompareResult getDefaultInstanceForType() {
        return CompareResult.getDefaultInstance();
      }

      public CompareResult build() {
        CompareResult result = buildPartial();
        // Rejects a message without equal; buildPartial skips this check.
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return result;
      }

      public CompareResult buildPartial() {
        CompareResult result = new CompareResult(this);
        int from_bitField0_ = bitField0_;
        int to_bitField0_ = 0;
        // The has-bit is carried over only when it was set on the builder.
        if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
          to_bitField0_ |= 0x00000001;
        }
        result.equal_ = equal_;
        result.bitField0_ = to_bitField0_;
        return result;
      }

      public Builder mergeFrom(CompareResult other) {
        // Merging the default instance is a no-op.
        if (other == CompareResult.getDefaultInstance()) return this;
        // Only a set field overwrites, while unknown fields are appended rather than replaced.
        if (other.hasEqual()) {
          setEqual(other.getEqual());
        }
        setUnknownFields(
            getUnknownFields().concat(other.unknownFields));
        return this;
      }

      public final boolean isInitialized() {
        return hasEqual();
      }

      public Builder mergeFrom(
          com.google.protobuf.CodedInputStream input,
          com.google.protobuf.ExtensionRegistryLite extensionRegistry)
          throws java.io.IOException {
        CompareResult parsedMessage = null;
        try {
          parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (com.google.protobuf.InvalidProtocolBufferException e) {
          // On failure the partial message is still merged in the finally block before the
          // exception is rethrown.
          parsedMessage = (CompareResult) e.getUnfinishedMessage();
          throw e;
        } finally {
          if (parsedMessage != null) {
            mergeFrom(parsedMessage);
          }
        }
        return this;
      }
      private int bitField0_;

      private boolean equal_;
      /**
       * <code>required bool equal = 1;</code>
       */
      public boolean hasEqual() {
        return ((bitField0_ & 0x00000001) == 0x00000001);
      }
      /**
       * <code>required bool equal = 1;</code>
       */
      public boolean getEqual() {
        return equal_;
      }
      /**
       * <code>required bool equal = 1;</code>
       */
      public Builder setEqual(boolean value) {
        // Setting the value also marks it present, which isInitialized requires.
        bitField0_ |= 0x00000001;
        equal_ = value;
        return this;
      }

      // @@protoc_insertion_point(builder_scope:CompareResult)
    }

    static {
      // Built with the constructor that skips parsing, then given its default field values.
      defaultInstance = new CompareResult(true);
      defaultInstance.initFields();
    }

    // @@protoc_insertion_point(class_scope:CompareResult)
  }

  /**
   * Read side shared by the message and its builder.
   */
  public interface CompareResultOrBuilder extends
      com.google.protobuf.MessageLiteOrBuilder {

    // required bool equal = 1;
    /**
     * <code>required bool equal = 1;</code>
     */
    boolean hasEqual();
    /**
     * <code>required bool equal = 1;</code>
     */
    boolean getEqual();
  }
}
