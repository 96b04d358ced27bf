/*
 * Process-wide holder of the signed-in user's data: name, password, account, signature, login
 * flag, coins, credit, rank and roles. It is stored on disk through Java serialization.
 * getInstance builds a single shared object on first call by restoring it from a fixed cache file,
 * and creates and saves an empty one if the restore yields null. Changes made through setters or
 * reset stay in memory until save writes the object back to the same file.
 */
package com.sytanix.wujiang.bean;

import com.sytanix.wujiang.utils.BaseUtils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamException;
import java.io.Serializable;

public class User implements Serializable, Cloneable {

    /**
     * A fixed serial version id. Previously saved files stay readable after class changes that
     * keep the field layout compatible.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Used as the file name at the end of the cache path in both getInstance and save, so both
     * read and write the same file.
     */
    public static final String TAG = "User";
    private String userName;
    private String passWord;
    private String userAccount;

    private String sign;    //签名
    /**
     * The initializer runs only on construction. An object read back from the cache gets its saved
     * value instead.
     */
    private boolean isLogin = false;
    private String coins;
    private String TotalCredit; //总学分
    private String ScoreRank;   //学分排行
    private String roles;
    private String Cion;

    public String getCion() {
        return Cion;
    }

    public void setCion(String cion) {
        Cion = cion;
    }

    public String getRoles() {
        return roles;
    }

    public void setRoles(String roles) {
        this.roles = roles;
    }

    public String getScoreRank() {
        return ScoreRank;
    }

    public void setScoreRank(String scoreRank) {
        ScoreRank = scoreRank;
    }

    public String getTotalCredit() {
        return TotalCredit;
    }

    public void setTotalCredit(String totalCredit) {
        TotalCredit = totalCredit;
    }

    public String getPassWord() {
        return passWord;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public void setLogin(boolean login) {
        isLogin = login;
    }

    public String getCoins() {
        return coins;
    }

    public void setCoins(String coins) {
        this.coins = coins;
    }

    /**
     * Private, so outside code cannot construct a User and must go through getInstance.
     */
    private User() {
    }

    /**
     * Clears only name, login flag, sign, credit, roles and coins. Password, account, rank and
     * Cion keep their values. The result is not written to disk until save is called.
     */
    public void reset() {
        this.userName = null;
        this.isLogin = false;
        this.sign = null;
        this.TotalCredit = null;
        this.roles = null;
        this.coins = null;
    }

    /**
     * Only the first call touches the disk. Later calls return the cached static field without
     * reading or writing the file again.
     */
    public static User getInstance() {
        if (instance == null) {
            User user = (User) BaseUtils.restoreObject("/data/data/com.sytanix.hefei/cache/" + TAG);
            // When the restore yields null, a new empty User is created and saved right away, so
            // the file exists for the next getInstance.
            if (user == null) {
                user = new User();
                BaseUtils.saveObject("/data/data/com.sytanix.hefei/cache/" + TAG, user);
            }
            instance = user;
        }
        return instance;
    }

    public void save() {
        BaseUtils.saveObject("/data/data/com.sytanix.hefei/cache/" + TAG, this);
    }

    private static User instance;

    /**
     * Replaces the shared instance with a shallow copy made by Object.clone. This works because
     * User implements Cloneable. Later getInstance calls then return that copy.
     */
    public User readResolve() throws ObjectStreamException, CloneNotSupportedException {
        instance = (User) this.clone();
        return instance;
    }

    /**
     * Performs only default field restoration, so every non-transient field takes its serialized
     * value.
     */
    private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
        ois.defaultReadObject();
    }

    /**
     * Capitalized, so it is a separate method from Object.clone. It returns a field-by-field copy
     * that shares the same String references.
     */
    public Object Clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
