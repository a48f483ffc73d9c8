/*
 * Stores the signed-in user's profile and leave values in a private SharedPreferences file and
 * reads them back one key at a time. createUserLoginSession writes every value through one shared
 * editor and commits them together. Each getter then reads its key straight from the same
 * preferences object. Getters return null for any key not yet written, so callers see null until a
 * login session has been created.
 */
package pellenex.lcsmobileapp;

import android.content.Context;
import android.content.SharedPreferences;

public class SessionManager {

    /**
     * Opened once in the constructor; all getters read from this instance.
     */
    SharedPreferences pref;
    /**
     * Created once and reused; its pending edits reach the file only when createUserLoginSession
     * commits.
     */
    SharedPreferences.Editor editor;
    Context _context;
    /**
     * Only this app can read the file.
     */
    int PRIVATE_MODE = Context.MODE_PRIVATE;
    /**
     * Name of the preferences file; every SessionManager in this app opens the same file, so all
     * instances see the same stored values.
     */
    private static final String PREFER_NAME = "PELLENEX";
    private static final String IS_USER_LOGIN = "IsUserLoggedIn";
    public static final String KEY_EMAILID = "EmailId";
    public static final String KEY_UID = "uid";
    public static final String KEY_FULLNAME = "FullName";
    public static final String KEY_USERNAME = "UserName";
    public static final String KEY_LWP = "LWP";
    public static final String KEY_SL = "SL";
    public static final String KEY_CL = "CL";
    public static final String KEY_CON = "Contigency";
    public static final String KEY_PL = "PL";
    public static final String KEY_HD = "HD";
    public static final String KEY_SHLV = "SHLV";

    public SessionManager(Context context){
        this._context = context;
        pref = _context.getSharedPreferences(PREFER_NAME,PRIVATE_MODE);
        editor = pref.edit();
    }
    /**
     * Puts the login flag and all eleven string values, then commits synchronously, so the values
     * are on disk when this returns; a null argument is treated like a remove, so that key's
     * getter returns null.
     */
    public void createUserLoginSession(String emailId, String uid, String FullName, String Username, String LWP ,String SL, String CL,String CON,String PL,String HD, String SHLV){
        editor.putBoolean(IS_USER_LOGIN,true);
        editor.putString(KEY_EMAILID,emailId);
        editor.putString(KEY_UID,uid);
        editor.putString(KEY_FULLNAME,FullName);
        editor.putString(KEY_USERNAME,Username);
        editor.putString(KEY_LWP,LWP);
        editor.putString(KEY_SL,SL);
        editor.putString(KEY_CL,CL);
        editor.putString(KEY_CON,CON);
        editor.putString(KEY_PL,PL);
        editor.putString(KEY_HD,HD);
        editor.putString(KEY_SHLV,SHLV);
        editor.commit();
    }
    public String getUserId()
    {
        return pref.getString(KEY_UID,null);
    }
    public String getFullName()
    {
        return pref.getString(KEY_FULLNAME,null);
    }
    public String getUserName()
    {
        return pref.getString(KEY_USERNAME,null);
    }
    public String getLWP()
    {
        return pref.getString(KEY_LWP,null);
    }
    public String getSL()
    {
        return pref.getString(KEY_SL,null);
    }
    public String getCL()
    {
        return pref.getString(KEY_CL,null);
    }
    public String getContigency()
    {
        return pref.getString(KEY_CON,null);
    }
    public String getPL()
    {
        return pref.getString(KEY_PL,null);
    }
    public String getHD()
    {
        return pref.getString(KEY_HD,null);
    }
    public String getSHLV()
    {
        return pref.getString(KEY_SHLV,null);
    }
}
