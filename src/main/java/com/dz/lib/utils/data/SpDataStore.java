/*
 * Typed get and put over a named SharedPreferences file, choosing the accessor from the runtime
 * type of the default or the value. Each call fetches the preferences from the application held by
 * AppContext2, and writes go through EditorCompat, which prefers apply and falls back to commit.
 */
package com.dz.lib.utils.data;

import android.content.Context;
import android.content.SharedPreferences;

import app.startup.AppContext2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SpDataStore {

    public String spName = "dz_base_sp_data";

    public SpDataStore(String spName){
        this.spName = spName;
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue(String key, Object defaultValue){
        SharedPreferences sp = AppContext2.getApplication().getSharedPreferences(spName, Context.MODE_PRIVATE);
        if(defaultValue instanceof String){
            return (T) sp.getString(key, (String) defaultValue);
        }
        else if(defaultValue instanceof Integer){
            return (T) Integer.valueOf(sp.getInt(key, (Integer) defaultValue));
        }
        else if(defaultValue instanceof Boolean){
            return (T) Boolean.valueOf(sp.getBoolean(key, (Boolean) defaultValue));
        }
        else if(defaultValue instanceof Float){
            return (T) Float.valueOf(sp.getFloat(key, (Float) defaultValue));
        }
        else if(defaultValue instanceof Long){
            return (T) Long.valueOf(sp.getLong(key, (Long) defaultValue));
        }
        return null;
    }

    public void putValue(String key, Object value){
        SharedPreferences sp = AppContext2.getApplication().getSharedPreferences(spName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if(value instanceof String){
            editor.putString(key, (String) value);
        }
        else if(value instanceof Integer){
            editor.putInt(key, (Integer) value);
        }
        else if(value instanceof Boolean){
            editor.putBoolean(key, (Boolean) value);
        }
        else if(value instanceof Float){
            editor.putFloat(key, (Float) value);
        }
        else if(value instanceof Long){
            editor.putLong(key, (Long) value);
        }else {
            // Types without a dedicated putter, such as Double, are saved as their toString text
            // and can be read back only as a String.
            editor.putString(key, value.toString());
        }
        EditorCompat.commitEditor(editor);
    }

    public static class EditorCompat {
        /**
         * Looked up once when the class is initialised; null when the Editor has no apply method.
         */
        public final static Method applyMethod = findApplyMethod();

        public static Method findApplyMethod() {
            try {
                Class<SharedPreferences.Editor> cls = SharedPreferences.Editor.class;
                return cls.getMethod("apply");
            } catch (NoSuchMethodException unused) {
                return null;
            }
        }

        /**
         * apply queues the disk write asynchronously; commit, used when apply is unavailable or
         * its invocation throws, writes synchronously.
         */
        public static void commitEditor(SharedPreferences.Editor editor) {
            if (applyMethod != null) {
                try {
                    applyMethod.invoke(editor);
                    return;
                } catch (IllegalArgumentException e) {
                } catch (IllegalAccessException e) {
                } catch (InvocationTargetException e) {
                }
            }
            editor.commit();
        }
    }

}
