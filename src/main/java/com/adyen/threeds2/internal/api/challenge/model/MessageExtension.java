/*
 * Represents one message extension entry of a challenge message. parseList walks a JSON array and
 * builds an instance from each element that is a JSON object, through the private constructor,
 * which reads name, id, criticality flag and data and rejects bad values with
 * ThreeDS2ChallengeException. The public constructor builds an instance directly, always
 * non-critical and without those checks. toJson writes the four fields back out as an org.json
 * object, the getters expose them (getVersion reads a version string nested inside data), and
 * clear drops the references. Several methods also advance the shared static counter fields on
 * each call.
 */
package com.adyen.threeds2.internal.api.challenge.model;

import android.graphics.Color;
import android.media.AudioTrack;
import android.text.TextUtils;
import android.widget.ExpandableListView;

import atd.decoding.AssistContent;

import com.adyen.threeds2.ChallengeResult;
import com.adyen.threeds2.InitializeResultKt;
import com.adyen.threeds2.internal.api.JsonExtensionsKt;
import com.adyen.threeds2.internal.api.JsonObjectExtensionsKt;
import com.adyen.threeds2.internal.api.challenge.model.type.ErrorType;
import com.adyen.threeds2.internal.exception.ThreeDS2ChallengeException;
import com.adyen.threeds2.internal.result.MessageField;
import com.adyen.threeds2.internal.result.Result;
import com.adyen.threeds2.internal.result.ResultCode;

import java.util.ArrayList;
import java.util.List;

import kotlinx.serialization.json.JsonArray;
import kotlinx.serialization.json.JsonObject;

import org.json.JSONException;
import org.json.JSONObject;

final class MessageExtension {
    private static int decodeSeed = 1;
    private static int decodeCounter;
    private static long decodeKey;
    private static int flowSeed = 1;
    private static int flowCounter;
    /**
     * Extension name, limited to 64 characters when parsed; null after clear.
     */
    private String name;
    private String id;
    /**
     * Parsed instances only reach a constructed state when this is false, because a true value
     * makes the private constructor throw.
     */
    private boolean criticalityIndicator;
    /**
     * Free-form extension payload, kept as a kotlinx JsonObject and converted to org.json only in
     * toJson.
     */
    private JsonObject data;

    static {
        initDecodeKey();
        Color.argb(0, 0, 0, 0);
        TextUtils.indexOf("", "", 0, 0);
        TextUtils.indexOf("", '0', 0, 0);
        int next = flowSeed + 71;
        flowCounter = next % 128;
        if (next % 2 != 0) {
            int unused = 29 / 0;
        }
    }

    /**
     * Checks the fields in a fixed order (name, id, criticality, data) and throws at the first
     * failure. For example, a 65-character name fails before id is even read, while a 64-character
     * name passes.
     */
    private MessageExtension(final JsonObject json) throws ThreeDS2ChallengeException {
        // The lookup result is unwrapped with getOrThrow before the length check, so the check
        // only ever sees a string value.
        name = JsonObjectExtensionsKt.getString(json, MessageField.MESSAGE_EXTENSION_NAME).getOrThrow();
        if (name.length() > 64) {
            float minVolume = AudioTrack.getMinVolume();
            int offset = minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1;
            Object[] decoded = new Object[1];
            decodeString("", offset, decoded);
            String message = ((String) decoded[0]).intern();
            throw new ThreeDS2ChallengeException(message, ErrorType.DATA_ELEMENT_INVALID_FORMAT, ResultCode.MESSAGE_FIELD_TOO_LONG, MessageField.MESSAGE_EXTENSION_NAME);
        }
        id = JsonObjectExtensionsKt.getString(json, MessageField.MESSAGE_EXTENSION_ID).getOrThrow();
        if (id.length() > 64) {
            int offset = android.os.Process.myTid() >> 22;
            Object[] decoded = new Object[1];
            decodeString("", offset, decoded);
            String message = ((String) decoded[0]).intern();
            throw new ThreeDS2ChallengeException(message, ErrorType.DATA_ELEMENT_INVALID_FORMAT, ResultCode.MESSAGE_FIELD_TOO_LONG, MessageField.MESSAGE_EXTENSION_ID);
        }
        criticalityIndicator = JsonObjectExtensionsKt.getBoolean(json, MessageField.MESSAGE_EXTENSION_CRITICALITY_INDICATOR).getOrThrow();
        // Any extension marked critical is rejected with MESSAGE_EXTENSION_IS_CRITICAL, whatever
        // its name or id, so a critical entry never becomes an instance.
        if (criticalityIndicator) {
            int offset = -1 - TextUtils.lastIndexOf("", '0', 0);
            Object[] decoded = new Object[1];
            decodeString("", offset, decoded);
            String message = ((String) decoded[0]).intern();
            throw new ThreeDS2ChallengeException(message, ErrorType.MESSAGE_EXTENSION_MISSING, ResultCode.MESSAGE_EXTENSION_IS_CRITICAL);
        }
        // Data is the last field read, so an oversized payload is only reported once name, id and
        // the flag have all passed.
        data = JsonObjectExtensionsKt.getJsonObject(json, MessageField.MESSAGE_EXTENSION_DATA).getOrThrow();
        // The limit applies to the serialized JSON text, not the number of keys. A payload whose
        // toString() is 8060 characters long is rejected, and one of 8059 is accepted.
        if (data.toString().length() > 8059) {
            int offset = ExpandableListView.getPackedPositionGroup(0L);
            Object[] decoded = new Object[1];
            decodeString("", offset, decoded);
            String message = ((String) decoded[0]).intern();
            throw new ThreeDS2ChallengeException(message, ErrorType.DATA_ELEMENT_INVALID_FORMAT, ResultCode.MESSAGE_FIELD_TOO_LONG, MessageField.MESSAGE_EXTENSION_DATA);
        }
    }

    static void initDecodeKey() {
        decodeKey = 254788429054016197L;
    }

    /**
     * Unlike the parsing constructor, this one applies no length limits and forces the criticality
     * flag to false, so callers must keep name and id within 64 characters themselves if the
     * object is later sent out.
     */
    public MessageExtension(final String name, final String id, final JsonObject data) {
        this.name = name;
        this.id = id;
        criticalityIndicator = false;
        this.data = data;
    }

    // Decodes an obfuscated string and stores the result in out[0].
    private static void decodeString(String encoded, int offset, Object[] out) {
        char[] chars = null;
        if (encoded != null) {
            chars = encoded.toCharArray();
        }
        AssistContent state = new AssistContent();
        char[] decoded = AssistContent.unpack(decodeKey ^ 0x1e22cd2f140bc253L, chars, offset);
        state.index = 4;
        int next = decodeSeed + 15;
        decodeCounter = next % 128;
        while (state.index < decoded.length) {
            int step = decodeCounter + 95;
            decodeSeed = step % 128;
            state.position = state.index - 4;
            decoded[state.index] = ChallengeResult.Cancelled.decodeChar(decoded[state.index] ^ decoded[state.index % 4], state.position, decodeKey);
            InitializeResultKt.advance(state, state);
        }
        String str = new String(decoded, 4, decoded.length - 4);
        int after = decodeSeed + 103;
        decodeCounter = after % 128;
        if (after % 2 != 0) {
            int unused = 50 / 0;
            out[0] = str;
            return;
        }
        out[0] = str;
    }

    /**
     * Elements that are not JSON objects are skipped silently, because only a Result.Success is
     * turned into an instance. An object element that fails validation throws out of the loop, so
     * the caller gets either the whole list or an exception, never a partial list. An empty array
     * yields an empty list.
     */
    static List<MessageExtension> parseList(final JsonArray json) throws ThreeDS2ChallengeException {
        List<MessageExtension> list = new ArrayList<>();
        for (int i = 0; i < json.getSize(); i++) {
            Result<JsonObject> result = JsonObjectExtensionsKt.asJsonObject(json.get(i), MessageField.NONE);
            if (result instanceof Result.Success) {
                list.add(new MessageExtension(((Result.Success<JsonObject>) result).getValue()));
            }
            int next = flowSeed + 17;
            flowCounter = next % 128;
        }
        int next = flowSeed + 91;
        flowCounter = next % 128;
        if (next % 2 != 0) {
            int unused = 32 / 0;
        }
        return list;
    }

    /**
     * The three int arguments are ignored; only args is forwarded, and args[0] must be a
     * MessageExtension or the cast in nameOf fails.
     */
    public static Object dispatchNameOf(Object[] args, int key, int negatedKey, int hash) {
        return nameOf(args);
    }

    /**
     * Reads the name field of the instance passed in args[0], which lets getName go through the
     * shared dispatch signature.
     */
    private static Object nameOf(Object[] args) {
        MessageExtension extension = (MessageExtension) args[0];
        int next = flowCounter + 25;
        flowSeed = next % 128;
        if (next % 2 == 0) {
            ((Object) null).hashCode();
            throw null;
        }
        return extension.name;
    }

    /**
     * Keys come from the MessageField identifiers, so the output uses the same field names the
     * parsing constructor reads. After clear, org.json's put with a null value removes the
     * mapping, so name and id keys would be absent.
     */
    public final JSONObject toJson() throws JSONException {
        JSONObject object = new JSONObject();
        object.put(MessageField.MESSAGE_EXTENSION_NAME.getIdentifier(), name);
        object.put(MessageField.MESSAGE_EXTENSION_ID.getIdentifier(), id);
        object.put(MessageField.MESSAGE_EXTENSION_CRITICALITY_INDICATOR.getIdentifier(), criticalityIndicator);
        object.put(MessageField.MESSAGE_EXTENSION_DATA.getIdentifier(), JsonExtensionsKt.toJSONObject(data));
        int next = flowCounter + 93;
        flowSeed = next % 128;
        return object;
    }

    /**
     * Wraps this instance in a one-element array for dispatchNameOf. The key pair and identity
     * hash passed alongside are not used by that method.
     */
    public final String getName() {
        return (String) dispatchNameOf(new Object[]{this}, 500102484, -500102484, System.identityHashCode(this));
    }

    public final String getId() {
        int next = flowCounter + 115;
        int counter = next % 128;
        flowSeed = counter;
        if (next % 2 == 0) {
            throw null;
        }
        counter += 89;
        flowCounter = counter % 128;
        if (counter % 2 != 0) {
            int unused = 44 / 0;
        }
        return id;
    }

    public final JsonObject getData() {
        int counter = flowSeed;
        int next = counter + 13;
        flowCounter = next % 128;
        int after = counter + 61;
        flowCounter = after % 128;
        if (after % 2 != 0) {
            int unused = 2 / 0;
        }
        return data;
    }

    /**
     * Returns null when data is null, which is the case after clear or when the public constructor
     * was given null. It also returns null when the version lookup inside data does not yield a
     * Result.Success.
     */
    public final String getVersion() {
        int next = flowCounter + 57;
        flowSeed = next % 128;
        if (next % 2 == 0) {
            int unused = 27 / 0;
            if (data == null) {
                return null;
            }
        } else if (data == null) {
            return null;
        }
        // The version is looked up inside the data payload, not at the top level of the extension.
        Result<String> string = JsonObjectExtensionsKt.getString(data, MessageField.MESSAGE_EXTENSION_VERSION);
        if (string instanceof Result.Success) {
            String value = ((Result.Success<String>) string).getValue();
            int after = flowCounter + 11;
            flowSeed = after % 128;
            return value;
        }
        int after = flowSeed + 55;
        flowCounter = after % 128;
        if (after % 2 != 0) {
            throw null;
        }
        return null;
    }

    /**
     * Drops the name, id and data references, so afterwards getName and getId return null and
     * getVersion takes its null-data path.
     */
    public final void clear() {
        int counter = flowSeed;
        int next = counter + 27;
        flowCounter = next % 128;
        name = null;
        id = null;
        criticalityIndicator = next % 2 != 0;
        data = null;
        counter += 61;
        flowCounter = counter % 128;
        if (counter % 2 != 0) {
            throw null;
        }
    }
}
