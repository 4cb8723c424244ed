package com.ralrano.java.internal;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

/**
 * What the SDK keeps between runs (the auth token), as string pairs.
 */
public abstract class Storage {

    abstract String get(String key);

    abstract void put(String key, String value);

    /**
     * Writes what was put since the last call where the storage does not write at once.
     */
    public abstract void persist();

    /**
     * Writes each put at once to the app's shared preferences.
     */
    public static class SharedPreferencesStorage extends Storage {
        private final SharedPreferences preferences;

        public SharedPreferencesStorage(Context context) {
            preferences = context.getSharedPreferences("ralrano_sdk", Context.MODE_PRIVATE);
        }

        @Override
        String get(String key) {
            return preferences.getString(key, null);
        }

        @Override
        void put(String key, String value) {
            preferences.edit().putString(key, value).apply();
        }

        @Override
        public void persist() {
            // each put is already written
        }
    }

    /**
     * Reads the file once when made; puts stay in memory until persist writes them.
     */
    public static class FileStorage extends Storage {
        private final File file;
        private final Properties values = new Properties();

        public FileStorage(String path) {
            file = new File(path);
            if (file.exists()) {
                try (InputStream in = new FileInputStream(file)) {
                    values.load(in);
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
        }

        @Override
        synchronized String get(String key) {
            return values.getProperty(key);
        }

        @Override
        synchronized void put(String key, String value) {
            values.setProperty(key, value);
        }

        @Override
        public synchronized void persist() {
            try (OutputStream out = new FileOutputStream(file)) {
                values.store(out, "Ralrano SDK");
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }
}
