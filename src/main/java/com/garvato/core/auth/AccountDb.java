package com.garvato.core.auth;

import android.database.sqlite.SQLiteDatabase;

import com.garvato.core.CoreError;
import com.garvato.core.CoreManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.field.DatabaseFieldConfig;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.j256.ormlite.table.TableUtils;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.util.log.Logger2;

import java.lang.reflect.Field;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The accounts that signed in on this device (table Auth_AccountInfo, on SQLite through ORMLite), with
 * whether each signs in again by itself. The last login account is the one signed in most recently.
 */
public class AccountDb extends OrmLiteSqliteOpenHelper {
    private static final String TAG = "AccountDb";
    private static final String DB_NAME = "account.db";
    private static final String TABLE = "Auth_AccountInfo";

    private Dao<LastLoginAccountInfo, Long> dao;

    public AccountDb() {
        super(AppConfig.getInstance().getContext(), DB_NAME, null, 1);
    }

    /** The AccountInfo columns, plus the auto-login flag and the third-party type of each account. */
    private DatabaseTableConfig<LastLoginAccountInfo> tableConfig() throws SQLException {
        List<DatabaseFieldConfig> fields = new ArrayList<>();
        for (Class<?> c = LastLoginAccountInfo.class; c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                DatabaseFieldConfig config = DatabaseFieldConfig.fromField(getConnectionSource().getDatabaseType(), TABLE, f);
                if (config != null) {
                    fields.add(config);
                }
            }
        }
        DatabaseFieldConfig autoLogin = new DatabaseFieldConfig("autoLogin");
        autoLogin.setColumnName(LastLoginAccountInfo.AUTO_LOGIN);
        fields.add(autoLogin);
        DatabaseFieldConfig thirdType = new DatabaseFieldConfig("thirdPartyType");
        thirdType.setColumnName(AccountInfo.THIRD_PARTY_TYPE);
        fields.add(thirdType);
        return new DatabaseTableConfig<>(LastLoginAccountInfo.class, TABLE, fields);
    }

    private synchronized Dao<LastLoginAccountInfo, Long> dao() throws SQLException {
        if (dao == null) {
            dao = DaoManager.createDao(getConnectionSource(), tableConfig());
        }
        return dao;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTableIfNotExists(connectionSource, tableConfig());
        } catch (SQLException e) {
            Logger2.error(TAG, "create table failed", e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    }

    public LastLoginAccountInfo getLastLoginAccount() {
        try {
            return dao().queryBuilder().orderBy(AccountInfo.LOGIN_TIME_FIELD, false).queryForFirst();
        } catch (SQLException e) {
            Logger2.error(TAG, "getLastLoginAccount failed", e);
            return null;
        }
    }

    public void saveLoginAccount(LastLoginAccountInfo account) {
        try {
            dao().createOrUpdate(account);
        } catch (SQLException e) {
            Logger2.error(TAG, "saveLoginAccount failed", e);
        }
    }

    public void updateLoginAccount(LastLoginAccountInfo account) {
        saveLoginAccount(account);
    }

    /** Forgets the last login account. */
    public void clearLoginAccount() {
        LastLoginAccountInfo last = getLastLoginAccount();
        if (last != null) {
            deleteAccount(last);
        }
    }

    public void deleteAccount(AccountInfo account) {
        try {
            dao().deleteById(account.userId);
        } catch (SQLException e) {
            Logger2.error(TAG, "deleteAccount failed", e);
        }
    }

    /** Answers IAuthDbClient.onQueryAllAccounts with the accounts, the most recent first. */
    public void requestAll() {
        List<AccountInfo> accounts = new ArrayList<>();
        CoreError error = null;
        try {
            accounts.addAll(dao().queryBuilder().orderBy(AccountInfo.LOGIN_TIME_FIELD, false).query());
        } catch (SQLException e) {
            error = new CoreError(CoreError.Domain.Db, 0, e.getMessage(), e);
        }
        CoreManager.notifyClients(IAuthDbClient.class, "onQueryAllAccounts", error == null ? accounts : null, error);
    }
}
