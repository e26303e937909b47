package com.dz.lib.utils.debug;

import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;

import org.json.JSONObject;

public class DebugController{

    /**
     * Process-wide flag; only checkDebugConfig sets it, and insertLog checks it before building
     * any entry.
     */
    public static boolean debugEnabled = false;

    public static boolean isValidSignedConfig(String configJson){
        return verifySignature(configJson);
    }

    public static void checkDebugConfig(Application application, final DebugCallback callback) {
        //获取是否能调试标识
        String debugJson = DebugResolver.readConfig(application);
        // When no config is stored, nothing happens: the callback is not called and no observer is
        // registered.
        if (!TextUtils.isEmpty(debugJson)) {
            // Deleted before validation, so a config is consumed on first read whether or not it
            // passes.
            DebugResolver.deleteConfig(application);
            if (!verifySignature(debugJson)) {
                Log.d("debugJson", "验签失败");
                callback.onConfig(null);
                return;
            }
            // saveTime must be a positive number; a missing field or unparsable JSON yields 0 and
            // is rejected.
            long saveTime = getSaveTime(debugJson);
            if (saveTime <= 0) {
                callback.onConfig(null);
                return;
            }
            // 10 * 2000L is 20,000 ms: a config saved 5,000 ms ago passes, one saved 25,000 ms ago
            // is rejected. A saveTime in the future gives a negative difference and passes.
            if(System.currentTimeMillis() - saveTime > 10 * 2000L){
                Log.d("debugJson", "超时不可用");
                //超时不可用
                callback.onConfig(null);
                return;
            }

            DebugController.debugEnabled = true;
            if (callback != null) {
                callback.onConfig(debugJson);
            }

            // The observer is registered for descendant URIs too, and its onChange runs on the
            // main thread through the main-looper handler.
            DebugResolver.registerCommandObserver(application, new ContentObserver(new Handler(Looper.getMainLooper())) {
                @Override
                public void onChange(boolean selfChange, Uri uri) {
                    String uriStr = uri.toString();
                    // An empty result means no usable param and the change is ignored; a command
                    // failing the signature check is dropped without reaching the callback.
                    String command = DebugResolver.readParam(uri);
                    if (callback != null && !TextUtils.isEmpty(command)) {
                        if (!isValidSignedConfig(command)) {
                            return;
                        }
                        callback.onCommand(command);
                    }
                }
            });

        }
    }

    public static long getSaveTime(String configJson) {
        long saveTime = 0L;
        try {
            JSONObject object = new JSONObject(configJson);
            saveTime = object.optLong("saveTime", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return saveTime;
    }

    public static void writeLog(Context context,  String tag, String content) {
        //客户端将日志信息存入调试库
        DebugResolver.insertLog(context, tag, content);
    }

    // 去掉 sign 字段后，用默认公钥校验剩余内容的签名
    public static boolean verifySignature(String configJson) {
        // The signature covers the JSON text re-serialised by org.json after sign is removed, so
        // the signer must produce the same serialisation; any parse or verification error returns
        // false.
        try {
            JSONObject object = new JSONObject(configJson);
            String sign = object.optString("sign", null);
            if (TextUtils.isEmpty(sign)) {
                return false;
            }
            object.remove("sign");
            return DebugResolver.RsaSigner.verifyWithDefaultKey(object.toString(), sign);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * onConfig gets the verified config, or null when the config fails the signature or freshness
     * checks; onCommand gets each verified command text.
     */
    public interface DebugCallback {
        void onConfig(String config);

        void onCommand(String command);
    }

    public static class DebugResolver {

        /**
         * 调试指令监听
         */
        public static void registerCommandObserver(Context context, ContentObserver observer) {
            context.getContentResolver().registerContentObserver(Uri.parse("content://dz.android.debug/command"), true, observer);
        }

        /**
         * 指令读取
         */
        public static String readParam(Uri uri) {
            try {
                String param = uri.getQueryParameter("param");
                if (!TextUtils.isEmpty(param)) {
                    // Decoded with NO_WRAP; invalid Base64 or a decoding error is caught and
                    // yields "".
                    byte[] bytes = Base64Codec.decode(param);
                    return new String(bytes, "UTF-8");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }

        /**
         * 配置文件读取
         */
        public static String readConfig(Application context) {
            try {
                Uri uri = Uri.parse("content://dz.android.debug/config");
                // Sorted by _id descending so the first row is the newest config.
                Cursor mCursor = context.getContentResolver().query(uri, null, null, null, "_id DESC");
                if (mCursor == null) {
                    return "";
                }
                try {
                    // On an empty result moveToNext fails and getString throws; the finally closes
                    // the cursor and the outer catch returns "". A missing config column ends the
                    // same way.
                    mCursor.moveToNext();
                    return mCursor.getString(mCursor.getColumnIndex("config"));
                } finally {
                    mCursor.close();
                }
            }catch (Exception e){
                return "";
            }
        }

        /**
         * 配置文件删除
         */
        public static void deleteConfig(Application context) {
            try {
                Uri uri = Uri.parse("content://dz.android.debug/config");
                // Passes no selection, so the provider is asked to delete all config rows, not
                // just the one read.
                int codes = context.getContentResolver().delete(uri, null, null);
                if (codes > 0) {//返回成功删除数据数目
                    Log.d("ResolverUtil", "删除成功！");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        public static void insertLog(Context context, String tag, String content) {
            try {

                if(!DebugController.debugEnabled){
                    return;
                }

                ContentValues values = new ContentValues();
                JSONObject jsonObject = new JSONObject();

                // The pattern has no year and ends with a space; it uses the default locale and
                // time zone.
                SimpleDateFormat format = new SimpleDateFormat("[MM/dd HH:mm:ss.SSS] ");
                java.util.Date date = new Date(System.currentTimeMillis());

                jsonObject.put("systemTime",  format.format(date));
                jsonObject.put("tag", tag);
                jsonObject.put("packageName", context.getPackageName());
                jsonObject.put("content", content);

                // encrypt returns null on any failure, and the entry is still inserted with that
                // value.
                String encrypted = RsaSigner.encrypt(jsonObject.toString());
                values.put("log", encrypted);
                Uri uri = Uri.parse("content://dz.android.debug/log");
                uri = context.getContentResolver().insert(uri, values);

                // API 24 added the notifyChange overload taking an int flags argument; older
                // versions use the two-argument form.
                if (Build.VERSION.SDK_INT >= 24) {
                    context.getContentResolver().notifyChange(
                            Uri.parse("content://dz.android.debug/log"), null,
                            32768
                    );
                }else{
                    context.getContentResolver().notifyChange(
                            Uri.parse("content://dz.android.debug/log"), null
                    );
                }

                // If insert returned null, parseId throws and the catch below ignores it, as it
                // does every other failure here.
                long id = ContentUris.parseId(uri);
                if (id > 0) {//返回插入的id
                    Log.d("ResolverUtil", "保存成功");
                }
            } catch (Exception e) {

            }
        }

        public static class Base64Codec {
            public static byte[] decode(String data) {
                return Base64.decode(data, Base64.NO_WRAP);
            }

            public static String encode(byte[] data) {
                return Base64.encodeToString(data, Base64.NO_WRAP);
            }
        }

        public static class RsaSigner {

            public static String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCs8Phmr3Vc/AbI9T+kh8j9bE/IgMPQd3L2oTBJyqzx4ykhq0nF1WW4zU4RGXJV+K8aHe/dqgSuAn3/RcGPPMjieNOcsQi8sxBh7uLoCAAUilqI1HLXZxBAQnzlRhyeeuUFKDph0/d/tec/OoDJVHtCaVlTiUdoWLpPufY03FrTAQIDAQAB";
            public static String CIPHER_TRANSFORMATION = "RSA/ECB/PKCS1Padding";

            private static final String ALGORITHM = "RSA";

            public static String encrypt(String data) {
                try {
                    Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
                    cipher.init(Cipher.ENCRYPT_MODE, loadPublicKey(PUBLIC_KEY));
                    // getBytes uses the platform default charset.
                    byte[] dataBytes = data.getBytes();
                    ByteArrayInputStream is = new ByteArrayInputStream(dataBytes);
                    ByteArrayOutputStream os = new ByteArrayOutputStream();
                    // The input is split into 117-byte chunks, each encrypted by its own doFinal
                    // and appended; e.g. 300 bytes become chunks of 117, 117 and 66, giving three
                    // cipher blocks joined before Base64 encoding.
                    byte[] buffer = new byte[117];
                    int length = 0;
                    while ((length = is.read(buffer)) != -1) {
                        byte[] bufferSplit = buffer;
                        // The last chunk is usually shorter, so only the bytes actually read are
                        // copied into a new array.
                        if (buffer.length != length) {
                            bufferSplit = new byte[length];
                            for (int i = 0; i < length; i++) {
                                bufferSplit[i] = buffer[i];
                            }
                        }
                        byte[] encodeByte = cipher.doFinal(bufferSplit);
                        os.write(encodeByte);
                    }
                    String str = Base64Codec.encode(os.toByteArray());
                    return str;
                }catch (InvalidKeyException e) {
                    e.printStackTrace();
                    return null;
                } catch (IllegalBlockSizeException e) {
                    e.printStackTrace();
                    return null;
                } catch (BadPaddingException e) {
                    e.printStackTrace();
                    return null;
                }catch (Exception e){
                    e.printStackTrace();
                }
                return null;
            }

            // 把base64字符串的公钥字符串转换成公钥对象
            public static PublicKey loadPublicKey(String publicKeyStr) throws Exception {
                // Expects Base64 of an X.509 SubjectPublicKeyInfo structure; decoding or key
                // errors propagate to the caller.
                byte[] buffer = Base64Codec.decode(publicKeyStr);
                X509EncodedKeySpec keySpec = new X509EncodedKeySpec(buffer);
                return KeyFactory.getInstance("RSA").generatePublic(keySpec);
            }


            /**
             * Checks against a key embedded here, a different string from PUBLIC_KEY used by
             * encrypt.
             */
            public static boolean verifyWithDefaultKey(String signContent, String signature) {
                return verify(signContent, signature,"MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCm4Y8O8j5KE5eVQA+Uk8fz6/tMVQnYyTPrhLyn59FXBl6nTrd6uY2FLZUPpPevUotbGlr4s2DjBWi0GJSiAEnKfc+SkzghANG0nwkK/ICLXrIfx+idWBMz8YF17FFzC5fTpn9QF26kg1N6JmYKNJFzSdJQzoqe+cMCl2yiUZ9FwwIDAQAB");
            }

            public static boolean verify(String signContent, String signature, String publicKey) {

                try {
                    KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM);
                    byte[] encodedKey = Base64Codec.decode(publicKey);
                    PublicKey pubKey = keyFactory.generatePublic(new X509EncodedKeySpec(encodedKey));

                    // SHA-256 digest with an RSA PKCS#1 signature over the UTF-8 bytes; the
                    // signature string is Base64-decoded with NO_WRAP, and any exception yields
                    // false.
                    java.security.Signature sign = java.security.Signature.getInstance("SHA256WithRSA");

                    sign.initVerify(pubKey);
                    sign.update(signContent.getBytes("UTF-8"));

                    boolean bverify = sign.verify(Base64Codec.decode(signature));
                    return bverify;

                } catch (Exception e) {
                    e.printStackTrace();
                }

                return false;
            }

        }
    }


}
