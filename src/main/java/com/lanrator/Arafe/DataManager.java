/*
 * Keeps one shared SQLite handle over a prebuilt database that ships in the app's assets. On its
 * first call, GetData creates the single instance. If no openable database exists in the app's
 * database folder, it copies the asset file there, then opens it read-write. Every query method
 * runs on that one handle. Reads return either a Cursor that the caller must close, or a single
 * value with a fallback such as "" or 1. Each method catches its own failures and yields null or
 * its fallback. The class also stores settings by key and derives a hex device identifier.
 */
package com.lanrator.Arafe;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.ArrayList;

public class DataManager extends SQLiteOpenHelper {
    /**
     * Keys of rows in the settings table, read through getVal and written through setVal. DoaArafe
     * reads Setting_LastAccessPage.
     */
    public static int Setting_LastAccessPage=1;
    public static int Setting_FontType=2;
    public static int Setting_FontSize=3;
    public static int Setting_Notes=4;
    public static int Setting_PurchaseCode=5;
    public static int Setting_MovementMethod=6;
    public static String ActivationSKU="movafaghiatDatrtablighbook1_activation";

    /**
     * Shared instance, created once per process. It keeps the Context from the first GetData call.
     */
    private static DataManager Dbm=null;

    /**
     * Dbm is assigned before setup runs, so if setup fails, later calls return the same instance
     * without retrying. An Exception is swallowed here. The Error thrown on a failed copy is not
     * an Exception, so it reaches the caller.
     */
    public static DataManager GetData(Context cont)
    {
        if (Dbm==null)
        {    Dbm=new DataManager(cont);
            try {
                Dbm.createDataBase();
                Dbm.openDataBase();
            }catch(Exception e)
            {e.getMessage();}
        }
        return Dbm;
    }





    private static String DB_PATH = "/data/data/com.lanrator.Arafe/databases/";
    private static String DB_NAME = "finaldb1";

    private SQLiteDatabase myDataBase;

    private final Context myContext;

    public DataManager(Context context) {

        super(context, DB_NAME, null, 1);
        this.myContext = context;
        // Replaces the static default with the platform's real database folder plus a trailing
        // slash. checkDataBase, copyDataBase and openDataBase all build their path as DB_PATH +
        // DB_NAME.
        DB_PATH = context.getDatabasePath(DB_NAME).getParent() + "/";
    }

    public void createDataBase() throws IOException {

        boolean dbExist = checkDataBase();
        if (dbExist) {

        } else {
            // Makes the helper create an empty database file, along with its folder, at this path.
            // FileOutputStream can then open the file, and copyDataBase overwrites it.
            this.getReadableDatabase();
            try {

                copyDataBase();

            } catch (IOException e) {

                throw new Error("Error copying database");

            }
        }

    }

    /**
     * Counts the database as present only if it opens read-write. A missing or unreadable file
     * raises SQLiteException, which leaves checkDB null, so the method returns false. The probe
     * handle is closed at once.
     */
    private boolean checkDataBase() {

        SQLiteDatabase checkDB = null;
        try {String MPath=DB_PATH+DB_NAME;
            checkDB = SQLiteDatabase.openDatabase(MPath, null,
                    SQLiteDatabase.OPEN_READWRITE);

        } catch (SQLiteException e) {
             e.getMessage();
        }
        if (checkDB != null) {

            checkDB.close();

        }
        return checkDB != null;
    }

    /**
     * Copies your database from your local assets-folder to the just created
     * empty database in the system folder, from where it can be accessed and
     * handled. This is done by transfering bytestream.
     * */
    private void copyDataBase() throws IOException {

        InputStream myInput = myContext.getAssets().open(DB_NAME);

        String outFileName = DB_PATH + DB_NAME;

        OutputStream myOutput = new FileOutputStream(outFileName);

        byte[] buffer = new byte[1024];
        int length;
        // read returns -1 at end of stream, which ends the loop. Each pass writes only the bytes
        // just read, so a 2,500-byte asset goes out as 1024, 1024 and 452.
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }

        // Close the streams
        myOutput.flush();
        myOutput.close();
        myInput.close();

    }

    /**
     * If opening fails, myDataBase stays null. Every later query then throws inside its own try
     * and returns its fallback.
     */
    public void openDataBase() throws SQLiteException {

        try{ String myPath = DB_PATH + DB_NAME;
            myDataBase = SQLiteDatabase.openDatabase(myPath, null,
                    SQLiteDatabase.OPEN_READWRITE);
        }catch (Exception e)
        {e.hashCode();}

    }

    /**
     * Closes the handle from openDataBase, then lets the helper close any handle it holds, such as
     * the one from getReadableDatabase.
     */
    @Override
    public synchronized void close() {

        if (myDataBase != null)
            myDataBase.close();

        super.close();

    }

    /**
     * Creates nothing; all tables arrive with the copied asset file.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }


    /**
     * Returns the direct children of parent code par, each with its code, title, child count and
     * row. The left join leaves chldcount null for a node that is no row's parent.
     */
    Cursor GetTreeChilds(String par)
    {
        Cursor cursor=null;
        try
        {cursor = myDataBase.rawQuery("select fehrest.code,fehrest.title,f.chldcount,fehrest.row from fehrest left join\n" +
                "(select count(*) as chldcount,parent from fehrest group by parent) as f \n" +
                "on f.[parent]=fehrest.code where fehrest.parent=?", new String[]{String.valueOf(par)});
        }catch (Exception E)
        {E.getMessage();}
        return cursor;
    }

    Cursor FindTreeNode(int uid)
    {
        Cursor cursor=null;

        try
        {cursor = myDataBase.rawQuery("select * from fehrest where row="+uid, null);
        }catch (Exception E)
        {E.getMessage();}
        return cursor;
    }

    Cursor FindTreeParentCode(int sr)
    {
        Cursor cursor=null;

        try
        {cursor = myDataBase.rawQuery("select Parent from fehrest where row="+sr, null);
        }catch (Exception E)
        {E.getMessage();}
        return cursor;
    }

    Cursor FindTreeuidbyCode(String sr)
    {
        Cursor cursor=null;

        try
        {cursor = myDataBase.rawQuery("select row from fehrest where code=?", new String[]{String.valueOf(sr)});
        }catch (Exception E)
        {E.getMessage();}
        return cursor;
    }

    /**
     * Matches titles that contain word anywhere, since the pattern has % on both sides. Only rows
     * numbered sr or higher are included.
     */
    Cursor FindTreeNode(String word,int sr)
    {
        Cursor cursor=null;

        try
        {cursor = myDataBase.rawQuery("select row from fehrest where title like (?) and row>="+sr, new String[]{"%"+word+"%"});
        }catch (Exception E)
        {E.getMessage();}
        return cursor;
    }

    /**
     * Returns every line stored for fehrest row did, in linenum order.
     */
    Cursor GetDoa(int did)
    {
        Cursor cursor=null;

        try
        {cursor = myDataBase.rawQuery("select * from mafatih where fehrest_row="+did+" order by linenum", null);
        }catch (Exception E)
        {E.getMessage();}
        return cursor;
    }


    /**
     * Cursor position follows key order, not the key's value.
     */
    Cursor getUserData()
    {
        Cursor cursor=null;

        try
        {cursor = myDataBase.rawQuery("select val from udata order by key", null);
        }catch (Exception E)
        {E.getMessage();}
        return cursor;
    }

    /**
     * Changes an existing row only; if no row has key k, nothing is written. setVal behaves the
     * same way.
     */
    void UpdateUData(int k,String v)
    {
        try
        {myDataBase.execSQL("update udata set val=? where key="+k, new Object[]{String.valueOf(v)});
        }catch (Exception E)
        {E.getMessage();}

    }


    Cursor getBookData(int bid)
    {
        Cursor cursor=null;

        try
        {cursor = myDataBase.rawQuery("select booktxt from bookText Where bookid="+bid, null);
        }catch (Exception E)
        {E.getMessage();}
        return cursor;
    }


    Cursor GetBooklist()
    {Cursor cursor=null;

        try
        {cursor = myDataBase.rawQuery("select * from booklist", null);
        }catch (Exception E)
        {E.getMessage();}
        return cursor;
    }

    /**
     * A row matches by weekday alone, by month with day 0, or by exact month and day. For example,
     * Weekday 5, month 9 and day 10 picks weekdays=5 rows, month-9 rows with day 0, and month-9
     * day-10 rows. distinct drops duplicate title/Row pairs from the join.
     */
    public Cursor GetAmal(int Weekday,int month,int day)
    {
        Cursor cursor=null;
            String Q="select distinct title,Row from [Fehrest_RuzMah] left join fehrest on\n" +
                    "fehrest.[Row]=[Fehrest_RuzMah].key where (weekdays = "+Weekday+") or ([month]="+month+" and [day]=0) or ([month]="+month+" and [day]="+day+")";

        try
        {cursor = myDataBase.rawQuery(Q, null);
        }catch (Exception E)
        {E.getMessage();}
        return cursor;
    }

    /**
     * Rows are ordered by day first and month second.
     */
    public Cursor GetMonasebat(String Typ)
    {
        Cursor cursor=null;
        String Q="select tatil,title,month,day from Days where type=? order by day,month";
        try
        {cursor = myDataBase.rawQuery(Q, new String[]{String.valueOf(Typ)});
        }catch (Exception E)
        {E.getMessage();}
        return cursor;
    }

    Cursor GetFehrest(String par)
    {
        Cursor cursor=null;
        try
        {cursor = myDataBase.rawQuery("select title,key,parent,'' as c from fmn where parent="+par+" order by title", null);
        }catch (Exception E)
        {E.getMessage();}
        return cursor;
    }

    /**
     * Returns "" when no row matches or the query fails. The finally block closes the cursor even
     * on the early return.
     */
    public String GetTitle(int t)
    {
        Cursor c=null;
        try{c=myDataBase.rawQuery("select title from fehrest where row="+t,null);
            if(c.moveToFirst())
                return c.getString(0);
        }catch (Exception e) {e.getMessage();}
        finally {if(c!=null) c.close();}
        return "";
    }



    /**
     * parid 0 lists chapters with their section counts. Because of the left join, a chapter with
     * no sections still counts as 1. Any other parid lists that chapter's titled sections, with
     * the constant 1 in second place, so both results have the same three columns.
     */
    Cursor GetList(int langid,int parid)
    {
        Cursor cursor=null;
        try
        {
            if(parid==0)
                cursor = myDataBase.rawQuery("select chaps.title,count(*),cid from chaps left join sections on sections.[Chapid]=chaps.[cid]\n" +
                        "group by cid \n" +
                        "order by cid", null);
            else
                cursor = myDataBase.rawQuery("select title,1,secid from sections where chapid="+parid+" and not title is null order by secid", null);
        }catch (Exception E)
        {E.getMessage();}
        return cursor;
    }
    String getText(int l,int o)
    {
        Cursor cr=null;
        try
        {
            cr = myDataBase.rawQuery("select txt from titles where langid="+l+" and ord="+o, null);
            if(cr.moveToFirst())
                return cr.getString(0);

        }catch (Exception E)
        {E.getMessage();}
        finally {if(cr!=null) cr.close();}
        return "";

    }
    /**
     * Returns "" when the setting row is missing or the query fails. Callers trim and test for
     * that.
     */
    String getVal(int l)
    {
        Cursor cr=null;
        try
        {
            cr = myDataBase.rawQuery("select val from settings where setting="+l, null);
            if(cr.moveToFirst())
                return cr.getString(0);

        }catch (Exception E)
        {E.getMessage();}
        finally {if(cr!=null) cr.close();}
        return "";

    }
    void setVal(int l,String v)
    {
        try
        {
            myDataBase.execSQL("update settings set val=? where setting="+l, new Object[]{String.valueOf(v)});
        }catch (Exception E)
        {
            E.getMessage();
        }

    }


    Cursor GEtBookRecords(int bookid)
    {

        Cursor cursor=null;
        try
        {
            cursor = myDataBase.rawQuery("select title,txt,secid,pagenum from sections where bookid="+bookid+" order by secid", null);
        }catch (Exception E)
        {E.getMessage();}
        return cursor;
    }
    Cursor GEtBookPage(int bookid,int pageid)
    {
        Cursor cursor=null;
        try
        {
            cursor = myDataBase.rawQuery("select txt from Parags where bookid="+bookid+" and pagenum="+pageid+" order by pagenum", null);
        }catch (Exception E)
        {E.getMessage();}
        return cursor;

    }
    /**
     * Finds the heading in force before pageid. Sections and chapters of the book are merged into
     * one (title, pg) list, the largest pg below pageid is chosen, and a title at that pg is
     * returned. With headings at 1, 5 and 12, pageid 8 gives the one at 5, and pageid 5 gives the
     * one at 1. Returns "" when no heading lies below pageid.
     */
    String GEtBookTitle(int bookid,int pageid)
    {
        String s=null;
        try{ String R="select title from \n" +
                "(select title,pagenum as pg from sections where bookid="+bookid+" union select title,cid as pg from chaps where bookid="+bookid+")\n" +
                "where pg in(\n" +
                "select max(pg) from\n" +
                "(select title,pagenum as pg from sections where bookid="+bookid+" union select title,cid as pg from chaps where "+
                "bookid="+bookid+")\n" +
                "where pg<"+pageid+")";
            Cursor cr=myDataBase.rawQuery(R,null);
            if(cr.moveToFirst())
                s=cr.getString(0);
            else
                s="";
            cr.close();
        }catch (Exception e) {e.getMessage();}
        return s;
    }
    String GEtBookName(int bookid)
    {String s=null;
        try{ String R="select booktitle from books where bookid="+bookid;
            Cursor cr=myDataBase.rawQuery(R,null);
            if(cr.moveToFirst())
                s=cr.getString(0);
            else
                s="";
            cr.close();
        }catch (Exception e) {e.getMessage();}
        return s;

    }
     Cursor GEtSubtitle(int sid)
    {
        Cursor cursor=null;
        try
        {
            cursor = myDataBase.rawQuery("select txt,indx from sub where subid="+sid, null);
        }catch (Exception E)
        {E.getMessage();}
        return cursor;

    }

    /**
     * Before matching, two code points in the term are mapped to two others. The stored text gets
     * the same two swaps plus removal of seven more code points, aliased as rtxt, so variant
     * spellings compare equal. Only rows with bookid above 0 are searched.
     */
    Cursor Search(String s,int T)
    {Cursor cursor=null;
        String s1=s.replace("\u064a","\u06cc").replace("\u0643", "\u06a9");
        try
        {String Q = "";
            ArrayList<String> args=new ArrayList<String>();
            if(T==0)
            {
                Q="select replace(replace(replace(replace(replace(replace(replace(replace(replace(txt,'\u064a','\u06cc'),'\u0643','\u06a9'),'\u0651',''),'\u0650',''),'\u064f',''),'\u064e',''),'\u064d',''),'\u064c',''),'\u064b','') as rtxt,pagenum,bookid from Parags where bookid>0 and ((rtxt like(?)) or (rtxt like(?)) or (rtxt like(?)))";
                // Mode 0 needs a space before the term and a space or period after it, or the term
                // inside double quotes.
                args.add("% "+s1+" %");
                args.add("% "+s1+".%");
                args.add("%\""+s1+"\"%");
            }
            else
            if(T==1)
            {
                // Mode 1 adds one AND clause per space-separated word, so a row must contain every
                // word.
                Q="select replace(replace(replace(replace(replace(replace(replace(replace(replace(txt,'\u064a','\u06cc'),'\u0643','\u06a9'),'\u0651',''),'\u0650',''),'\u064f',''),'\u064e',''),'\u064d',''),'\u064c',''),'\u064b','') as rtxt,pagenum,bookid from Parags where bookid>0  ";
                String R[]=s1.split(" ");
                for(String W:R)
                {
                    Q+=" and (rtxt like(?) )";
                    args.add("%"+W+"%");
                }
            }
            else
            if(T==2)
            {   Q="select replace(replace(replace(replace(replace(replace(replace(replace(replace(txt,'\u064a','\u06cc'),'\u0643','\u06a9'),'\u0651',''),'\u0650',''),'\u064f',''),'\u064e',''),'\u064d',''),'\u064c',''),'\u064b','') as rtxt,pagenum,bookid from Parags where bookid>0 and (1=2 ";
                // Runs of spaces count as one, so no empty word gives a pattern %% that matches every row.
                String R[]=s1.trim().split(" +");
                for(String W:R)
                {
                    // The false seed 1=2 lets every word append the same OR clause, so a row that
                    // contains any one word matches.
                    Q+=" OR (rtxt like(?) )";
                    args.add("%"+W+"%");
                }
                Q+=")";
            }
            Q+=" order by bookid,pagenum";
            cursor = myDataBase.rawQuery(Q, args.toArray(new String[0]));
        }catch (Exception E)
        {E.getMessage();}
        return cursor;
    }



    /**
     * The constant third column is 0 here and in Getsections and 1 in GetChapters. This lets one
     * caller tell chapter rows apart in the same three-column shape.
     */
    Cursor Getbooks()
    {Cursor cursor=null;
        try
        {
            cursor = myDataBase.rawQuery("select booktitle,bookid,0 as hc from books order by ID", null);
        }catch (Exception E)
        {E.getMessage();}
        return cursor;
    }

    Cursor Getsections(int chapter,int bookid)
    {
        Cursor cursor=null;
        try
        {
            cursor = myDataBase.rawQuery("select title,pagenum,0 as hc from sections where chapid="+chapter+" and not (title is null) order by pagenum", null);
        }catch (Exception E)
        {E.getMessage();}
        return cursor;

    }

    Cursor GetChapters(int bookid)
    {
        Cursor cursor=null;
        try
        {
            cursor = myDataBase.rawQuery("select title,ID,1 as hc from chaps where bookid="+bookid+" order by cid", null);
        }catch (Exception E)
        {E.getMessage();}
        return cursor;
    }

    /**
     * Returns chapters whose cid is at most pagenum, in cid order, so the last row has the largest
     * cid not past the page.
     */
    Cursor PagePreChapter(int pagenum,int bookid)
    {
        Cursor cursor=null;
        try
        {
            cursor = myDataBase.rawQuery("select title,id,cid from chaps where bookid="+bookid+" and cid<="+pagenum+" order by cid", null);
        }catch (Exception E)
        {E.getMessage();}
        return cursor;
    }

    Cursor PagePreSections(int pagenum,int bookid)
    {
        Cursor cursor=null;
        try
        {
            // Limits sections to the chapter with the largest ID among chapters whose cid is at
            // most pagenum. For example, chapters with (ID, cid) of (1, 1) and (2, 20), with
            // pagenum 25, restrict the result to chapid 2.
            cursor = myDataBase.rawQuery("select title,ID,pagenum from sections where bookid="+bookid+" and pagenum<="+pagenum+" and chapid=(select max(ID) from chaps where bookid="+bookid+" and cid<="+pagenum+") order by pagenum,ID", null);
        }catch (Exception E)
        {E.getMessage();}
        return cursor;
    }

    /**
     * count(*) always yields one row, so an unknown bookid gives 0. The fallback 1 appears only
     * when the query throws.
     */
    int GetPageCount(int bookid)
    {
        Cursor cr=null;
        try
        {
            cr = myDataBase.rawQuery("select count(*) from Parags where bookid="+bookid, null);
            if(cr.moveToFirst())
                return cr.getInt(0);

        }catch (Exception E)
        {E.getMessage();}
        finally {if(cr!=null) cr.close();}
        return 1;
    }

    /**
     * min over no rows still yields one row holding NULL, so the fallback 1 appears only when the
     * query throws.
     */
    int GetStartPage(int bookid)
    {
        Cursor cr=null;
        try
        {
            cr = myDataBase.rawQuery("select min(pagenum) from Parags where bookid="+bookid, null);
            if(cr.moveToFirst())
                return cr.getInt(0);

        }catch (Exception E)
        {E.getMessage();}
        finally {if(cr!=null) cr.close();}
        return 1;
    }




    // determine user
    public String GetUI(Context c) {
        String m_szDevIDShort = "0";
        String m_szLongID="0";
        String m_szUniqueID="9DDDF85AFF0A87974CE4541BD94D5F55";
        try {

            TelephonyManager TelephonyMgr = (TelephonyManager)c.getSystemService(Context.TELEPHONY_SERVICE);
            String m_szImei = TelephonyMgr.getDeviceId(); // Requires READ_PHONE_STATE

            m_szDevIDShort = "35" +
                    Build.BOARD.length()%10 + Build.BRAND.length()%10 +
                    Build.CPU_ABI.length()%10 + Build.DEVICE.length()%10 +
                    Build.DISPLAY.length()%10 + Build.HOST.length()%10 +
                    Build.ID.length()%10 + Build.MANUFACTURER.length()%10 +
                    Build.MODEL.length()%10 + Build.PRODUCT.length()%10 +
                    Build.TAGS.length()%10 + Build.TYPE.length()%10 +
                    Build.USER.length()%10;

            String m_szAndroidID = Settings.Secure.getString(c.getContentResolver(), Settings.Secure.ANDROID_ID);
            WifiManager wm = (WifiManager) c.getSystemService(Context.WIFI_SERVICE);
            String m_szWLANMAC = wm.getConnectionInfo().getMacAddress();
            String m_szBTMAC = BluetoothAdapter.getDefaultAdapter().getAddress();
            m_szLongID = m_szImei + m_szDevIDShort + m_szAndroidID + m_szWLANMAC + m_szBTMAC;

            MessageDigest m = MessageDigest.getInstance("MD5");
            m.update(m_szLongID.getBytes(), 0, m_szLongID.length());

            // get md5 bytes

            byte p_md5Data[] = m.digest();

            // create a hex string

            m_szUniqueID = new String();

            for (int i = 0; i < p_md5Data.length; i++) {
                // Masking turns the signed byte into 0..255, so byte -1 becomes 255 and prints as
                // ff rather than a negative value.
                int b = (0xFF & p_md5Data[i]);
                // if it is a single digit, make sure it have 0 in front (proper padding)
                if (b <= 0xF)
                    m_szUniqueID += "0";

                // add number to string
                m_szUniqueID += Integer.toHexString(b);
            }
            // hex string to uppercase
            m_szUniqueID = m_szUniqueID.toUpperCase();
        }catch (Exception e){}
        return m_szUniqueID;
    }
}
