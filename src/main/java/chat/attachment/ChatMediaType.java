/*
 * Names the two chat attachment media kinds: photos and voice recordings.
 */
package chat.attachment;

public enum ChatMediaType {
    PHOTO_SHARING,
    VOICE_RECORDING;
}
