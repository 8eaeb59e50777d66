/*
 * Builds content URIs for preference lookups. The factory derives a default and a backup base URI
 * once, and each UriBuilder from newBuilder picks one of them, then appends optional group and key
 * segments and a backup query flag. Creating a builder also swaps the factory's shared context for
 * the application context.
 */
package com.galtenor.lebian.preferences.provider;

import android.app.Application;
import android.content.Context;
import android.net.Uri;

import com.galtenor.lebian.preferences.core.BackupMode.Mode;

class UriFactory {

    /**
     * Not final because each UriBuilder constructor reassigns it.
     */
    private Context context;

    private final Uri defaultUri;
    private final Uri backupUri;

    public UriFactory(Context context) {
        this.context = context;
        defaultUri = PreferenceUris.getDefault(context);
        backupUri = PreferenceUris.getBackup(context);
    }

    public UriBuilder newBuilder() {
        return new UriBuilder(context);
    }

    public Uri getDefaultUri() {
        return defaultUri;
    }

    public final class UriBuilder {
        private String key;
        private String group;
        private boolean backup;
        private Mode backupMode = Mode.UNDEFINED;

        /**
         * The swap is skipped when a non-Application context has no application context, leaving
         * the factory's context as it was.
         */
        public UriBuilder(Context context) {
            if (!(context instanceof Application)) {
                if (context.getApplicationContext() == null) {
                    return;
                }
                context = context.getApplicationContext();
            }
            UriFactory.this.context = context;
        }

        /**
         * The order is base URI, group, key, then query. For example, group "g", key "k", backup
         * false and mode USER give the default URI plus /g/k?backup=true. Any other defined mode
         * gives backup=false, and UNDEFINED adds no query.
         */
        public Uri build() {
            Uri uri = backup ? backupUri : defaultUri;
            Uri.Builder builder = uri.buildUpon();
            if (group != null) {
                builder.appendPath(group);
            }
            if (key != null) {
                builder.appendPath(key);
            }
            if (backupMode != Mode.UNDEFINED) {
                builder.appendQueryParameter("backup", String.valueOf(Mode.USER.equals(backupMode)));
            }
            return builder.build();
        }

        public UriBuilder setBackupMode(Mode mode) {
            this.backupMode = mode;
            return this;
        }

        public UriBuilder setKey(String key) {
            this.key = key;
            return this;
        }

        public UriBuilder setBackup(boolean backup) {
            this.backup = backup;
            return this;
        }

        public UriBuilder setGroup(String group) {
            this.group = group;
            return this;
        }
    }
}
