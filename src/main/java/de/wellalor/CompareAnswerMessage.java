/*
 * Defines an immutable protocol-buffer message with six required fields, its builder, and a
 * read-only interface that both share. The fields are five byte strings (student answer, correct
 * answer, its transcription, an example, a config file path) and a case-sensitivity flag. Wire
 * bytes enter through PARSER, which runs the private stream constructor and keeps unrecognised
 * tags as raw unknown bytes. Builders collect values and presence bits, and buildPartial copies
 * both into a fresh message. On output, writeTo and getSerializedSize emit only present fields in
 * field-number order, followed by the preserved unknown bytes. Presence lives in bitField0_, and
 * build rejects any message that lacks one of the six fields.
 */
package de.wellalor;

/**
 * Serves only as a namespace for the message, its builder and the shared read interface; the
 * private constructor keeps it from being instantiated.
 */
public final class CompareAnswerMessage {
  private CompareAnswerMessage() {
  }

  /**
   * Does nothing because no extensions are declared among these types, but callers can still pass
   * a registry in the usual way.
   */
  public static void registerAllExtensions(com.google.protobuf.ExtensionRegistryLite registry) {
  }

  /** Protobuf type {@code CompareMessage} */
  public static final class CompareMessage extends
      com.google.protobuf.GeneratedMessageLite implements
      // @@protoc_insertion_point(message_implements:CompareMessage)
      CompareMessageOrBuilder {
    // Use CompareMessage.newBuilder() to construct.
    private CompareMessage(com.google.protobuf.GeneratedMessageLite.Builder builder) {
      // The builder's accumulated unknown bytes are taken over here, so bytes merged or parsed
      // into the builder survive into the built message.
      super(builder);
      this.unknownFields = builder.getUnknownFields();
    }
    private CompareMessage(boolean noInit) {
      // Used only for the default instance, which starts with no unknown bytes; its field values
      // are filled in afterwards by initFields in the static block.
      this.unknownFields = com.google.protobuf.ByteString.EMPTY;
    }

    /**
     * Shared, field-less message returned for every default lookup and used by the builder's clear
     * methods as the source of default values.
     */
    private static final CompareMessage defaultInstance;
    public static CompareMessage getDefaultInstance() {
      return defaultInstance;
    }

    public CompareMessage getDefaultInstanceForType() {
      return defaultInstance;
    }

    private final com.google.protobuf.ByteString unknownFields;
    private CompareMessage(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      // Defaults must be in place before reading, because any field absent from the input keeps
      // its initFields value while its presence bit stays clear.
      initFields();
      // Bytes for tags this message does not recognise are copied into this buffer instead of
      // being dropped, so writeTo can emit them again unchanged.
      com.google.protobuf.ByteString.Output unknownFieldsOutput =
          com.google.protobuf.ByteString.newOutput();
      com.google.protobuf.CodedOutputStream unknownFieldsCodedOutput =
          com.google.protobuf.CodedOutputStream.newInstance(
              unknownFieldsOutput);
      boolean done = false;
      try {
        while (!done) {
          // A tag packs field number and wire type as (number << 3) | type; readTag returns 0 at
          // the end of input, which ends the loop.
          int tag = input.readTag();
          switch (tag) {
            case 0:
              done = true;
              break;
            // Unrecognised tags go to parseUnknownField, which writes them to the unknown-byte
            // stream; a false return stops the loop. Putting the default label before the other
            // cases does not change which case matches.
            default: {
              if (!parseUnknownField(input, unknownFieldsCodedOutput,
                                     extensionRegistry, tag)) {
                done = true;
              }
              break;
            }
            // Tag 10 is field 1 with wire type 2, length-delimited: 1 << 3 | 2 = 10; tags 18, 26,
            // 34 and 42 follow the same pattern for fields 2 to 5. The bit is set even for an
            // empty value, and a repeated tag overwrites the earlier value.
            case 10: {
              bitField0_ |= 0x00000001;
              studentAnswer_ = input.readBytes();
              break;
            }
            case 18: {
              bitField0_ |= 0x00000002;
              correctAnswer_ = input.readBytes();
              break;
            }
            case 26: {
              bitField0_ |= 0x00000004;
              correctAnswerTranscription_ = input.readBytes();
              break;
            }
            case 34: {
              bitField0_ |= 0x00000008;
              correctAnswerExample_ = input.readBytes();
              break;
            }
            case 42: {
              bitField0_ |= 0x00000010;
              pathToAcsConfigFile_ = input.readBytes();
              break;
            }
            // Tag 48 is field 6 with wire type 0, varint: 6 << 3 | 0 = 48, decoded as a boolean.
            case 48: {
              bitField0_ |= 0x00000020;
              caseSensitive_ = input.readBool();
              break;
            }
          }
        }
      } catch (com.google.protobuf.InvalidProtocolBufferException e) {
        // The partly filled message is attached to the exception, so Builder.mergeFrom can recover
        // the fields read before the failure.
        throw e.setUnfinishedMessage(this);
      } catch (java.io.IOException e) {
        // Other I/O errors are wrapped as the protocol exception type so they get the same
        // partial-message handling.
        throw new com.google.protobuf.InvalidProtocolBufferException(
            e.getMessage()).setUnfinishedMessage(this);
      } finally {
        try {
          // Runs whether parsing succeeded or failed, so the unknown bytes read so far are flushed
          // into the buffer and stored before the constructor exits.
          unknownFieldsCodedOutput.flush();
        } catch (java.io.IOException e) {
        } finally {
          unknownFields = unknownFieldsOutput.toByteString();
        }
        makeExtensionsImmutable();
      }
    }
    /**
     * Every parseFrom and parseDelimitedFrom variant and Builder.mergeFrom go through this parser;
     * parsePartialFrom just runs the stream constructor and does not check required fields.
     */
    public static com.google.protobuf.Parser<CompareMessage> PARSER =
        new com.google.protobuf.AbstractParser<CompareMessage>() {
      public CompareMessage parsePartialFrom(
          com.google.protobuf.CodedInputStream input,
          com.google.protobuf.ExtensionRegistryLite extensionRegistry)
          throws com.google.protobuf.InvalidProtocolBufferException {
        return new CompareMessage(input, extensionRegistry);
      }
    };

    @java.lang.Override
    public com.google.protobuf.Parser<CompareMessage> getParserForType() {
      return PARSER;
    }

    /**
     * Presence bits: 0x01 for field 1, 0x02 for field 2, doubling up to 0x20 for field 6. A has
     * method tests one bit, so a field holding an empty byte string still counts as present.
     */
    private int bitField0_;
    public static final int STUDENTANSWER_FIELD_NUMBER = 1;
    private com.google.protobuf.ByteString studentAnswer_;
    /**
     * <code>required bytes studentAnswer = 1;</code>
     */
    public boolean hasStudentAnswer() {
      return ((bitField0_ & 0x00000001) == 0x00000001);
    }
    /**
     * <code>required bytes studentAnswer = 1;</code>
     */
    public com.google.protobuf.ByteString getStudentAnswer() {
      // Returns ByteString.EMPTY when the field was never read; hasStudentAnswer distinguishes
      // that case from an explicitly empty value.
      return studentAnswer_;
    }

    public static final int CORRECTANSWER_FIELD_NUMBER = 2;
    private com.google.protobuf.ByteString correctAnswer_;
    /**
     * <code>required bytes correctAnswer = 2;</code>
     */
    public boolean hasCorrectAnswer() {
      return ((bitField0_ & 0x00000002) == 0x00000002);
    }
    /**
     * <code>required bytes correctAnswer = 2;</code>
     */
    public com.google.protobuf.ByteString getCorrectAnswer() {
      return correctAnswer_;
    }

    public static final int CORRECTANSWERTRANSCRIPTION_FIELD_NUMBER = 3;
    private com.google.protobuf.ByteString correctAnswerTranscription_;
    /**
     * <code>required bytes correctAnswerTranscription = 3;</code>
     */
    public boolean hasCorrectAnswerTranscription() {
      return ((bitField0_ & 0x00000004) == 0x00000004);
    }
    /**
     * <code>required bytes correctAnswerTranscription = 3;</code>
     */
    public com.google.protobuf.ByteString getCorrectAnswerTranscription() {
      return correctAnswerTranscription_;
    }

    public static final int CORRECTANSWEREXAMPLE_FIELD_NUMBER = 4;
    private com.google.protobuf.ByteString correctAnswerExample_;
    /**
     * <code>required bytes correctAnswerExample = 4;</code>
     */
    public boolean hasCorrectAnswerExample() {
      return ((bitField0_ & 0x00000008) == 0x00000008);
    }
    /**
     * <code>required bytes correctAnswerExample = 4;</code>
     */
    public com.google.protobuf.ByteString getCorrectAnswerExample() {
      return correctAnswerExample_;
    }

    public static final int PATHTOACSCONFIGFILE_FIELD_NUMBER = 5;
    private com.google.protobuf.ByteString pathToAcsConfigFile_;
    /**
     * <code>required bytes pathToAcsConfigFile = 5;</code>
     */
    public boolean hasPathToAcsConfigFile() {
      return ((bitField0_ & 0x00000010) == 0x00000010);
    }
    /**
     * <code>required bytes pathToAcsConfigFile = 5;</code>
     */
    public com.google.protobuf.ByteString getPathToAcsConfigFile() {
      return pathToAcsConfigFile_;
    }

    public static final int CASESENSITIVE_FIELD_NUMBER = 6;
    private boolean caseSensitive_;
    /**
     * <code>required bool caseSensitive = 6;</code>
     */
    public boolean hasCaseSensitive() {
      return ((bitField0_ & 0x00000020) == 0x00000020);
    }
    /**
     * <code>required bool caseSensitive = 6;</code>
     */
    public boolean getCaseSensitive() {
      // Returns false both when the field is unset and when it was sent as false; only
      // hasCaseSensitive separates the two.
      return caseSensitive_;
    }

    /**
     * Supplies the values that unset fields report; it leaves bitField0_ alone, so no field
     * becomes present here.
     */
    private void initFields() {
      studentAnswer_ = com.google.protobuf.ByteString.EMPTY;
      correctAnswer_ = com.google.protobuf.ByteString.EMPTY;
      correctAnswerTranscription_ = com.google.protobuf.ByteString.EMPTY;
      correctAnswerExample_ = com.google.protobuf.ByteString.EMPTY;
      pathToAcsConfigFile_ = com.google.protobuf.ByteString.EMPTY;
      caseSensitive_ = false;
    }
    /**
     * Caches isInitialized: -1 means not yet computed, 0 means a required field is missing, 1
     * means complete. The cache holds because nothing in this class changes a message's fields or
     * bits after it is returned.
     */
    private byte memoizedIsInitialized = -1;
    public final boolean isInitialized() {
      byte isInitialized = memoizedIsInitialized;
      if (isInitialized == 1) return true;
      if (isInitialized == 0) return false;

      // All six fields are required, so the first missing presence bit decides; for example, a
      // message parsed without field 6 caches 0 and returns false.
      if (!hasStudentAnswer()) {
        memoizedIsInitialized = 0;
        return false;
      }
      if (!hasCorrectAnswer()) {
        memoizedIsInitialized = 0;
        return false;
      }
      if (!hasCorrectAnswerTranscription()) {
        memoizedIsInitialized = 0;
        return false;
      }
      if (!hasCorrectAnswerExample()) {
        memoizedIsInitialized = 0;
        return false;
      }
      if (!hasPathToAcsConfigFile()) {
        memoizedIsInitialized = 0;
        return false;
      }
      if (!hasCaseSensitive()) {
        memoizedIsInitialized = 0;
        return false;
      }
      memoizedIsInitialized = 1;
      return true;
    }

    public void writeTo(com.google.protobuf.CodedOutputStream output)
                        throws java.io.IOException {
      // Fills the size cache before writing; the returned value itself is not used here.
      getSerializedSize();
      // Fields go out in ascending field number, each only when its presence bit is set, so absent
      // fields take no bytes on the wire.
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        output.writeBytes(1, studentAnswer_);
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        output.writeBytes(2, correctAnswer_);
      }
      if (((bitField0_ & 0x00000004) == 0x00000004)) {
        output.writeBytes(3, correctAnswerTranscription_);
      }
      if (((bitField0_ & 0x00000008) == 0x00000008)) {
        output.writeBytes(4, correctAnswerExample_);
      }
      if (((bitField0_ & 0x00000010) == 0x00000010)) {
        output.writeBytes(5, pathToAcsConfigFile_);
      }
      if (((bitField0_ & 0x00000020) == 0x00000020)) {
        output.writeBool(6, caseSensitive_);
      }
      // Unknown bytes captured while parsing or merged on a builder are appended unchanged after
      // the known fields.
      output.writeRawBytes(unknownFields);
    }

    /**
     * -1 marks the size as not yet computed; any computed size, including 0, is cached.
     */
    private int memoizedSerializedSize = -1;
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      size = 0;
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        // For a 3-byte value this adds 1 tag byte, 1 length byte and 3 data bytes, 5 in all;
        // values of 128 bytes or more need a longer length prefix.
        size += com.google.protobuf.CodedOutputStream
          .computeBytesSize(1, studentAnswer_);
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        size += com.google.protobuf.CodedOutputStream
          .computeBytesSize(2, correctAnswer_);
      }
      if (((bitField0_ & 0x00000004) == 0x00000004)) {
        size += com.google.protobuf.CodedOutputStream
          .computeBytesSize(3, correctAnswerTranscription_);
      }
      if (((bitField0_ & 0x00000008) == 0x00000008)) {
        size += com.google.protobuf.CodedOutputStream
          .computeBytesSize(4, correctAnswerExample_);
      }
      if (((bitField0_ & 0x00000010) == 0x00000010)) {
        size += com.google.protobuf.CodedOutputStream
          .computeBytesSize(5, pathToAcsConfigFile_);
      }
      if (((bitField0_ & 0x00000020) == 0x00000020)) {
        // A boolean field costs 2 bytes here: one tag byte and one varint byte.
        size += com.google.protobuf.CodedOutputStream
          .computeBoolSize(6, caseSensitive_);
      }
      // Unknown bytes count toward the size because writeTo writes them out too.
      size += unknownFields.size();
      memoizedSerializedSize = size;
      return size;
    }

    /**
     * Java serialization calls writeReplace; the object actually written is whatever the
     * superclass returns.
     */
    protected java.lang.Object writeReplace()
        throws java.io.ObjectStreamException {
      return super.writeReplace();
    }

    /**
     * These parseFrom variants use the parser's parseFrom, which, unlike parsePartialFrom, fails
     * with InvalidProtocolBufferException when a required field is missing.
     */
    public static CompareMessage parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static CompareMessage parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static CompareMessage parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static CompareMessage parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static CompareMessage parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return PARSER.parseFrom(input);
    }
    public static CompareMessage parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return PARSER.parseFrom(input, extensionRegistry);
    }
    /**
     * Reads a varint length prefix and then that many bytes, so several messages can follow one
     * another on one stream; at end of stream it returns null instead of throwing.
     */
    public static CompareMessage parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      return PARSER.parseDelimitedFrom(input);
    }
    public static CompareMessage parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return PARSER.parseDelimitedFrom(input, extensionRegistry);
    }
    public static CompareMessage parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return PARSER.parseFrom(input);
    }
    public static CompareMessage parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return PARSER.parseFrom(input, extensionRegistry);
    }

    public static Builder newBuilder() { return Builder.create(); }
    public Builder newBuilderForType() { return newBuilder(); }
    public static Builder newBuilder(CompareMessage prototype) {
      // Copies only the prototype's present fields and its unknown bytes, so presence is preserved
      // in the new builder.
      return newBuilder().mergeFrom(prototype);
    }
    public Builder toBuilder() { return newBuilder(this); }

    /** Protobuf type {@code CompareMessage} */
    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          CompareMessage, Builder> implements
        // @@protoc_insertion_point(builder_implements:CompareMessage)
        CompareMessageOrBuilder {
      // Construct using CompareMessage.newBuilder()
      private Builder() {
        maybeForceBuilderInitialization();
      }

      private static Builder create() {
        return new Builder();
      }

      /**
       * Each value is reset together with its bit, so has and get stay consistent and build fails
       * until all six fields are set again.
       */
      public Builder clear() {
        super.clear();
        studentAnswer_ = com.google.protobuf.ByteString.EMPTY;
        bitField0_ = (bitField0_ & ~0x00000001);
        correctAnswer_ = com.google.protobuf.ByteString.EMPTY;
        bitField0_ = (bitField0_ & ~0x00000002);
        correctAnswerTranscription_ = com.google.protobuf.ByteString.EMPTY;
        bitField0_ = (bitField0_ & ~0x00000004);
        correctAnswerExample_ = com.google.protobuf.ByteString.EMPTY;
        bitField0_ = (bitField0_ & ~0x00000008);
        pathToAcsConfigFile_ = com.google.protobuf.ByteString.EMPTY;
        bitField0_ = (bitField0_ & ~0x00000010);
        caseSensitive_ = false;
        bitField0_ = (bitField0_ & ~0x00000020);
        return this;
      }

      public Builder clone() {
        // Snapshots the current state with buildPartial and merges it into a fresh builder,
        // carrying over values, presence bits and unknown bytes.
        return create().mergeFrom(buildPartial());
      }

      public CompareMessage getDefaultInstanceForType() {
        return CompareMessage.getDefaultInstance();
      }

      public CompareMessage build() {
        // Example: a builder with five fields set produces a result whose isInitialized is false,
        // so an exception is thrown instead of returning it.
        CompareMessage result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return result;
      }

      public CompareMessage buildPartial() {
        // Values are copied unconditionally, while only set bits carry over; with bitField0_ =
        // 0x21, only fields 1 and 6 are present in the result, and fields 2 to 5 hold their
        // defaults.
        CompareMessage result = new CompareMessage(this);
        int from_bitField0_ = bitField0_;
        int to_bitField0_ = 0;
        if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
          to_bitField0_ |= 0x00000001;
        }
        result.studentAnswer_ = studentAnswer_;
        if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
          to_bitField0_ |= 0x00000002;
        }
        result.correctAnswer_ = correctAnswer_;
        if (((from_bitField0_ & 0x00000004) == 0x00000004)) {
          to_bitField0_ |= 0x00000004;
        }
        result.correctAnswerTranscription_ = correctAnswerTranscription_;
        if (((from_bitField0_ & 0x00000008) == 0x00000008)) {
          to_bitField0_ |= 0x00000008;
        }
        result.correctAnswerExample_ = correctAnswerExample_;
        if (((from_bitField0_ & 0x00000010) == 0x00000010)) {
          to_bitField0_ |= 0x00000010;
        }
        result.pathToAcsConfigFile_ = pathToAcsConfigFile_;
        if (((from_bitField0_ & 0x00000020) == 0x00000020)) {
          to_bitField0_ |= 0x00000020;
        }
        result.caseSensitive_ = caseSensitive_;
        // The builder's own state is left in place, so it can be changed and built again without
        // affecting this result.
        result.bitField0_ = to_bitField0_;
        return result;
      }

      public Builder mergeFrom(CompareMessage other) {
        // The shared default instance has no presence bits and no unknown bytes, so merging it
        // would change nothing; the identity check skips the work.
        if (other == CompareMessage.getDefaultInstance()) return this;
        // A field overwrites the builder's value only when it is present in other; fields absent
        // in other keep the builder's values and bits.
        if (other.hasStudentAnswer()) {
          setStudentAnswer(other.getStudentAnswer());
        }
        if (other.hasCorrectAnswer()) {
          setCorrectAnswer(other.getCorrectAnswer());
        }
        if (other.hasCorrectAnswerTranscription()) {
          setCorrectAnswerTranscription(other.getCorrectAnswerTranscription());
        }
        if (other.hasCorrectAnswerExample()) {
          setCorrectAnswerExample(other.getCorrectAnswerExample());
        }
        if (other.hasPathToAcsConfigFile()) {
          setPathToAcsConfigFile(other.getPathToAcsConfigFile());
        }
        if (other.hasCaseSensitive()) {
          setCaseSensitive(other.getCaseSensitive());
        }
        // Unknown bytes accumulate: the builder's existing ones come first, then other's.
        setUnknownFields(
            getUnknownFields().concat(other.unknownFields));
        return this;
      }

      /**
       * Makes the same checks as the message's isInitialized but caches nothing, because builder
       * fields can still change.
       */
      public final boolean isInitialized() {
        if (!hasStudentAnswer()) {
          
          return false;
        }
        if (!hasCorrectAnswer()) {
          
          return false;
        }
        if (!hasCorrectAnswerTranscription()) {
          
          return false;
        }
        if (!hasCorrectAnswerExample()) {
          
          return false;
        }
        if (!hasPathToAcsConfigFile()) {
          
          return false;
        }
        if (!hasCaseSensitive()) {
          
          return false;
        }
        return true;
      }

      public Builder mergeFrom(
          com.google.protobuf.CodedInputStream input,
          com.google.protobuf.ExtensionRegistryLite extensionRegistry)
          throws java.io.IOException {
        // Whatever was parsed before an error is merged in the finally block, so the builder keeps
        // those fields and the exception is still rethrown.
        CompareMessage parsedMessage = null;
        try {
          // Required fields are not checked at this point; that check happens in build.
          parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (com.google.protobuf.InvalidProtocolBufferException e) {
          parsedMessage = (CompareMessage) e.getUnfinishedMessage();
          throw e;
        } finally {
          if (parsedMessage != null) {
            mergeFrom(parsedMessage);
          }
        }
        return this;
      }
      private int bitField0_;

      private com.google.protobuf.ByteString studentAnswer_ = com.google.protobuf.ByteString.EMPTY;
      /**
       * <code>required bytes studentAnswer = 1;</code>
       */
      public boolean hasStudentAnswer() {
        return ((bitField0_ & 0x00000001) == 0x00000001);
      }
      /**
       * <code>required bytes studentAnswer = 1;</code>
       */
      public com.google.protobuf.ByteString getStudentAnswer() {
        return studentAnswer_;
      }
      /**
       * <code>required bytes studentAnswer = 1;</code>
       */
      public Builder setStudentAnswer(com.google.protobuf.ByteString value) {
        // Null is rejected before any state changes, so a failed call leaves the bit and value as
        // they were; the other byte-string setters follow the same rule.
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000001;
        studentAnswer_ = value;
        return this;
      }
      /**
       * <code>required bytes studentAnswer = 1;</code>
       */
      public Builder clearStudentAnswer() {
        bitField0_ = (bitField0_ & ~0x00000001);
        // The default instance's value here is ByteString.EMPTY, set by initFields in the static
        // block.
        studentAnswer_ = getDefaultInstance().getStudentAnswer();
        return this;
      }

      private com.google.protobuf.ByteString correctAnswer_ = com.google.protobuf.ByteString.EMPTY;
      /**
       * <code>required bytes correctAnswer = 2;</code>
       */
      public boolean hasCorrectAnswer() {
        return ((bitField0_ & 0x00000002) == 0x00000002);
      }
      /**
       * <code>required bytes correctAnswer = 2;</code>
       */
      public com.google.protobuf.ByteString getCorrectAnswer() {
        return correctAnswer_;
      }
      /**
       * <code>required bytes correctAnswer = 2;</code>
       */
      public Builder setCorrectAnswer(com.google.protobuf.ByteString value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000002;
        correctAnswer_ = value;
        return this;
      }
      /**
       * <code>required bytes correctAnswer = 2;</code>
       */
      public Builder clearCorrectAnswer() {
        bitField0_ = (bitField0_ & ~0x00000002);
        correctAnswer_ = getDefaultInstance().getCorrectAnswer();
        return this;
      }

      private com.google.protobuf.ByteString correctAnswerTranscription_ = com.google.protobuf.ByteString.EMPTY;
      /**
       * <code>required bytes correctAnswerTranscription = 3;</code>
       */
      public boolean hasCorrectAnswerTranscription() {
        return ((bitField0_ & 0x00000004) == 0x00000004);
      }
      /**
       * <code>required bytes correctAnswerTranscription = 3;</code>
       */
      public com.google.protobuf.ByteString getCorrectAnswerTranscription() {
        return correctAnswerTranscription_;
      }
      /**
       * <code>required bytes correctAnswerTranscription = 3;</code>
       */
      public Builder setCorrectAnswerTranscription(com.google.protobuf.ByteString value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000004;
        correctAnswerTranscription_ = value;
        return this;
      }
      /**
       * <code>required bytes correctAnswerTranscription = 3;</code>
       */
      public Builder clearCorrectAnswerTranscription() {
        bitField0_ = (bitField0_ & ~0x00000004);
        correctAnswerTranscription_ = getDefaultInstance().getCorrectAnswerTranscription();
        return this;
      }

      private com.google.protobuf.ByteString correctAnswerExample_ = com.google.protobuf.ByteString.EMPTY;
      /**
       * <code>required bytes correctAnswerExample = 4;</code>
       */
      public boolean hasCorrectAnswerExample() {
        return ((bitField0_ & 0x00000008) == 0x00000008);
      }
      /**
       * <code>required bytes correctAnswerExample = 4;</code>
       */
      public com.google.protobuf.ByteString getCorrectAnswerExample() {
        return correctAnswerExample_;
      }
      /**
       * <code>required bytes correctAnswerExample = 4;</code>
       */
      public Builder setCorrectAnswerExample(com.google.protobuf.ByteString value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000008;
        correctAnswerExample_ = value;
        return this;
      }
      /**
       * <code>required bytes correctAnswerExample = 4;</code>
       */
      public Builder clearCorrectAnswerExample() {
        bitField0_ = (bitField0_ & ~0x00000008);
        correctAnswerExample_ = getDefaultInstance().getCorrectAnswerExample();
        return this;
      }

      private com.google.protobuf.ByteString pathToAcsConfigFile_ = com.google.protobuf.ByteString.EMPTY;
      /**
       * <code>required bytes pathToAcsConfigFile = 5;</code>
       */
      public boolean hasPathToAcsConfigFile() {
        return ((bitField0_ & 0x00000010) == 0x00000010);
      }
      /**
       * <code>required bytes pathToAcsConfigFile = 5;</code>
       */
      public com.google.protobuf.ByteString getPathToAcsConfigFile() {
        return pathToAcsConfigFile_;
      }
      /**
       * <code>required bytes pathToAcsConfigFile = 5;</code>
       */
      public Builder setPathToAcsConfigFile(com.google.protobuf.ByteString value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000010;
        pathToAcsConfigFile_ = value;
        return this;
      }
      /**
       * <code>required bytes pathToAcsConfigFile = 5;</code>
       */
      public Builder clearPathToAcsConfigFile() {
        bitField0_ = (bitField0_ & ~0x00000010);
        pathToAcsConfigFile_ = getDefaultInstance().getPathToAcsConfigFile();
        return this;
      }

      private boolean caseSensitive_ ;
      /**
       * <code>required bool caseSensitive = 6;</code>
       */
      public boolean hasCaseSensitive() {
        return ((bitField0_ & 0x00000020) == 0x00000020);
      }
      /**
       * <code>required bool caseSensitive = 6;</code>
       */
      public boolean getCaseSensitive() {
        return caseSensitive_;
      }
      /**
       * <code>required bool caseSensitive = 6;</code>
       */
      public Builder setCaseSensitive(boolean value) {
        // There is no null check for a primitive; setting false still marks the field present,
        // which build requires.
        bitField0_ |= 0x00000020;
        caseSensitive_ = value;
        return this;
      }
      /**
       * <code>required bool caseSensitive = 6;</code>
       */
      public Builder clearCaseSensitive() {
        bitField0_ = (bitField0_ & ~0x00000020);
        caseSensitive_ = false;
        return this;
      }

      /**
       * The body is empty because no field is a nested message needing its own builder.
       */
      private void maybeForceBuilderInitialization() {
      }

      // @@protoc_insertion_point(builder_scope:CompareMessage)
    }

    static {
      // Created through the noInit constructor, so it involves no builder and no parsing;
      // initFields then supplies empty values. Its bitField0_ stays 0, so no field is present and
      // isInitialized returns false.
      defaultInstance = new CompareMessage(true);
      defaultInstance.initFields();
    }

    // @@protoc_insertion_point(class_scope:CompareMessage)
  }

  /**
   * Read-only view implemented by both the message and its builder, so code that only inspects
   * fields can accept either.
   */
  public interface CompareMessageOrBuilder extends
      com.google.protobuf.MessageLiteOrBuilder {

    // required bytes studentAnswer = 1;
    /**
     * <code>required bytes studentAnswer = 1;</code>
     */
    boolean hasStudentAnswer();
    /**
     * <code>required bytes studentAnswer = 1;</code>
     */
    com.google.protobuf.ByteString getStudentAnswer();

    // required bytes correctAnswer = 2;
    /**
     * <code>required bytes correctAnswer = 2;</code>
     */
    boolean hasCorrectAnswer();
    /**
     * <code>required bytes correctAnswer = 2;</code>
     */
    com.google.protobuf.ByteString getCorrectAnswer();

    // required bytes correctAnswerTranscription = 3;
    /**
     * <code>required bytes correctAnswerTranscription = 3;</code>
     */
    boolean hasCorrectAnswerTranscription();
    /**
     * <code>required bytes correctAnswerTranscription = 3;</code>
     */
    com.google.protobuf.ByteString getCorrectAnswerTranscription();

    // required bytes correctAnswerExample = 4;
    /**
     * <code>required bytes correctAnswerExample = 4;</code>
     */
    boolean hasCorrectAnswerExample();
    /**
     * <code>required bytes correctAnswerExample = 4;</code>
     */
    com.google.protobuf.ByteString getCorrectAnswerExample();

    // required bytes pathToAcsConfigFile = 5;
    /**
     * <code>required bytes pathToAcsConfigFile = 5;</code>
     */
    boolean hasPathToAcsConfigFile();
    /**
     * <code>required bytes pathToAcsConfigFile = 5;</code>
     */
    com.google.protobuf.ByteString getPathToAcsConfigFile();

    // required bool caseSensitive = 6;
    /**
     * <code>required bool caseSensitive = 6;</code>
     */
    boolean hasCaseSensitive();
    /**
     * <code>required bool caseSensitive = 6;</code>
     */
    boolean getCaseSensitive();
  }
}
