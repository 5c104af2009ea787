/*
 * Keeps one device UUID in two places: an encrypted, Base64-encoded string in GuidPrefs, and an
 * encrypted file written and read through FileRequestManager. init starts a file load whose result
 * arrives in callbacks. On success, the file's UUID is copied to preferences when they hold none.
 * On failure, the preference UUID is written back to the file, or a fresh random UUID is generated
 * and saved to both. getGuid returns the cached guid field and fills it from preferences while it
 * is empty. The CryptoCodec in crypto is shared by the preference code and both request
 * subclasses.
 */
package com.yy.mobile.guid;

import android.content.Context;

import com.yy.mobile.config.AppConfig;
import com.yy.mobile.file.FileRequest;
import com.yy.mobile.file.FileRequestException;
import com.yy.mobile.file.FileRequestManager;
import com.yy.mobile.file.FileUtils;
import com.yy.mobile.file.FileResponse;
import com.yy.mobile.file.FileErrorCallback;
import com.yy.mobile.file.FileSuccessCallback;
import com.yy.mobile.file.data.FileTarget;
import com.yy.mobile.file.data.DataRequestParams;
import com.yy.mobile.file.data.FileGetRequest;
import com.yy.mobile.file.data.FileWriteRequest;
import com.yy.mobile.util.Base64Utils;
import com.yy.mobile.util.log.Logger2;

import java.util.UUID;

/**
 * Keeps the device UUID in preferences and in an encrypted file on external storage.
 */
public class DefaultGuidService implements GuidService {
    /**
     * Every FileTarget built here uses this key with GUID_FILE_PATH, so loading and saving address
     * the same target.
     */
    public static final String UUID_KEY = "uuid";
    public static final String GUID_FILE_PATH = "Android/data/.dat";
    /**
     * Starts empty so that getGuid's length check triggers a preference read; it is reset to empty
     * when that read throws.
     */
    protected String guid = "";
    /**
     * Set to an AesCrypto by the constructor; it is protected, so subclasses can swap the codec.
     */
    protected CryptoCodec crypto;
    private String sdCardUuid;

    public DefaultGuidService() {
        crypto = new AesCrypto();
    }

    @Override
    public void init() {
        Logger2.info("GUID_LOG", "init");
        loadUuidFromSdCard();
    }

    @Override
    public String getGuid() {
        try {
            // An empty cache means preferences are read on every call until a valid UUID is found,
            // because loadUuidFromPref returns empty for missing or bad data.
            if (guid.length() < 1) {
                guid = loadUuidFromPref();
            }
        } catch (Throwable t) {
            Logger2.errorWithCause("GUID_LOG", "getGuid error:", t);
            guid = "";
        }
        return guid;
    }

    /**
     * UUID.randomUUID gives the canonical form of 32 hex digits in five hyphen-separated groups,
     * 36 characters in all, which passes isValidUuid.
     */
    protected String generateUuid() {
        String uuid = "";
        UUID randomUuid = UUID.randomUUID();
        uuid = randomUuid.toString();
        if (!Logger2.isAboveDebug()) {
            Logger2.debug("GUID_LOG", "Generate UUID =%s", uuid);
        }
        return uuid;
    }

    /**
     * Queues the file write first and then writes preferences.
     */
    protected void saveUuid(String uuid) {
        saveUuidToSdCard(uuid);
        saveUuidToPref(uuid);
    }

    protected void saveUuidToPref(String uuid) {
        if (!Logger2.isAboveDebug()) {
            Logger2.debug("GUID_LOG", "Save UUID to pref=%s", uuid);
        }
        String saveValue = uuid;
        // getBytes uses the platform default charset, and loadUuidFromPref converts back with the
        // same default.
        byte[] data = uuid.getBytes();
        byte[] saveData = crypto.encrypt(data);
        // If encryption returns null, the plain UUID is stored in place of the Base64 ciphertext.
        if (saveData != null) {
            saveValue = Base64Utils.encodeToString(saveData, 2);
        }
        if (!Logger2.isAboveDebug()) {
            Logger2.debug("GUID_LOG", "Save UUID to pref after encode=%s", saveValue);
        }
        GuidPrefs.getInstance().saveUuid(saveValue);
    }

    protected String loadUuidFromPref() {
        String pref = GuidPrefs.getInstance().loadUuid();
        if (!Logger2.isAboveDebug()) {
            Logger2.debug("GUID_LOG", "Query UUID from pref=%s", pref);
        }
        String uuid = pref;
        // An empty stored value is returned unchanged, without any decoding.
        if (pref != null && pref.length() > 0) {
            try {
                byte[] decodeBytes = Base64Utils.decode(pref, 2);
                byte[] uuidBytes = crypto.decrypt(decodeBytes);
                if (uuidBytes != null) {
                    uuid = new String(uuidBytes);
                    // Decrypted text that is not 36 letters, digits or hyphens is dropped, so
                    // callers get empty rather than garbage.
                    if (!isValidUuid(uuid)) {
                        Logger2.warn("GUID_LOG", "Query from pref error[invalid]");
                        uuid = "";
                    }
                } else {
                    Logger2.warn("GUID_LOG", "Query from pref error[null]");
                    uuid = "";
                }
            } catch (Exception e) {
                Logger2.warn("GUID_LOG", "Query from pref error[64]");
                uuid = "";
            }
        }
        if (!Logger2.isAboveDebug()) {
            Logger2.debug("GUID_LOG", "Query UUID from pref after=%s", uuid);
        }
        return uuid;
    }

    protected boolean isValidUuid(String uuid) {
        // Accepts exactly 36 characters drawn from letters, digits and hyphens in any order; a
        // random UUID string always fits.
        return uuid.matches("[A-Za-z0-9\\-]{36}");
    }

    protected void loadUuidFromSdCard() {
        // The outcome arrives through the callbacks below once FileRequestManager runs the
        // request; nothing here waits for it.
        FileTarget fileTarget = new FileTarget(GUID_FILE_PATH, UUID_KEY);
        FileRequest request = new LoadUuidRequest(AppConfig.getInstance().getContext(), fileTarget);
        request.setSuccessCallback(new FileSuccessCallback<byte[]>() {
            @Override
            public void onSuccess(byte[] data) {
                // The file content is taken as read; it reaches preferences only when they hold no
                // valid UUID, and the guid field is left untouched.
                sdCardUuid = new String(data);
                if (!Logger2.isAboveDebug()) {
                    Logger2.debug("GUID_LOG", "QueryUUIDFromSDCard = %s", sdCardUuid);
                }
                String prefUuid = loadUuidFromPref();
                if (prefUuid == null || prefUuid.length() < 1) {
                    saveUuidToPref(sdCardUuid);
                }
            }
        });
        request.setErrorCallback(new FileErrorCallback() {
            @Override
            public void onError(FileRequestException e) {
                Logger2.errorWithCause("GUID_LOG", "Guid request error:", e);
                // On a failed file load, a valid UUID in preferences wins; otherwise a new one is
                // made.
                String prefUuid = loadUuidFromPref();
                if (prefUuid == null || prefUuid.length() < 1) {
                    // The new value is cached in guid and written to both stores, so later getGuid
                    // calls return it without a read.
                    guid = generateUuid();
                    saveUuid(guid);
                } else {
                    guid = prefUuid;
                    // Writes the preference UUID back to the file so that both stores agree.
                    saveUuidToSdCard(guid);
                }
            }
        });
        FileRequestManager.getInstance().add(request);
    }

    /**
     * The plain UUID bytes are handed over here; SaveUuidRequest encrypts them just before the
     * write.
     */
    protected void saveUuidToSdCard(String uuid) {
        if (!Logger2.isAboveVerbose()) {
            Logger2.verbose("GUID_LOG", "saveUUIDToSDCard %s", uuid);
        }
        FileTarget fileTarget = new FileTarget(GUID_FILE_PATH, UUID_KEY);
        SaveUuidRequest request = new SaveUuidRequest(AppConfig.getInstance().getContext(), fileTarget,
                uuid.getBytes());
        FileRequestManager.getInstance().add(request);
    }

    class SaveUuidRequest extends FileWriteRequest {
        public SaveUuidRequest(Context context, DataRequestParams fileTarget, byte[] data) {
            super(context, fileTarget, data);
        }

        @Override
        public FileResponse performRequest() throws FileRequestException {
            // Replaces the plain bytes in the inherited data field with ciphertext, so the base
            // write stores only encrypted content; a crypto failure aborts the write with an
            // unchecked exception.
            data = crypto.encrypt(data);
            if (data == null) {
                throw new RuntimeException("Crypto decode error");
            }
            return super.performRequest();
        }
    }

    class LoadUuidRequest extends FileGetRequest {
        public LoadUuidRequest(Context context, DataRequestParams fileTarget) {
            super(context, fileTarget);
        }

        @Override
        public void processResult(FileResponse response) {
            // Nothing is decrypted or replaced when there is no response.
            if (response != null) {
                byte[] encodeData = response.getData();
                // Decrypts the whole file content and throws rather than passing on undecryptable
                // bytes; the result goes through FileUtils.fromBytes before being stored as the
                // response.
                byte[] data = crypto.decrypt(encodeData);
                if (data == null) {
                    throw new RuntimeException("Crypto decode error");
                }
                this.response = FileUtils.fromBytes(data);
            }
        }
    }
}
