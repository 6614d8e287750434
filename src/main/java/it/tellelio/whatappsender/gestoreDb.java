package it.tellelio.whatappsender;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SQLite helper for the single messaggiSalvati table, where each saved message has a name and a
 * text.
 */
public class gestoreDb extends SQLiteOpenHelper{
    public static final String nomeDatabase = "whatsappsender.db";
    public static final String nomeTabella = "messaggiSalvati";
    public static final String colonna1 = "_id";
    public static final String colonna2 = "nome";
    public static final String colonna3 = "descrizione";

    public gestoreDb(Context context){
        // Schema version 1; raising it makes onUpgrade run.
        super(context, nomeDatabase, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db){
        // The column must be named "_id" for the SimpleCursorAdapter in MainActivity.
        db.execSQL("create table " + nomeTabella + " (" + colonna1 + " integer primary key autoincrement, " + colonna2 +
                " text, " + colonna3 + " text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion){
        // An upgrade drops the table with every saved message, then recreates it empty.
        db.execSQL("drop table if exists " + nomeTabella);
        onCreate(db);
    }

    /**
        ### Inserimento di una riga nel database ###
        Devo inserire un nome e una descrizione
     */
    public boolean inserisciDati(String nome, String descrizione){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contenitore = new ContentValues();
        contenitore.put(colonna2, nome);
        contenitore.put(colonna3, descrizione);

        // insert returns -1 on failure, otherwise the new row id.
        long risultato = db.insert(nomeTabella, null, contenitore);

        if(risultato == -1){
            return false;
        }
        else{
            return true;
        }
    }

    /**
        ### Lettura di tutti i dati nel database ###
        Ritorna un cursore contenente i dati presenti nell'intero DB
     */
    public Cursor leggiTuttiDati(){

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor dati;

        String[] miaQuery = { colonna1, colonna2, colonna3 };

        dati = db.query(nomeTabella, miaQuery, null ,null, null, null, null);

        if(dati!=null){
            // Leaves the cursor on its first row so callers can read columns directly; for an
            // empty table, callers must check getCount.
            dati.moveToFirst();
            return dati;
        }
        else {
            return null;
        }
    }

    /**
        ### Cancellazione di una riga nel database ###
        Ritorna "false" se è capitato un problema
     */
    public boolean cancellaRiga(Long rowid){
        boolean esito = false;
        SQLiteDatabase db = this.getWritableDatabase();
        // The id goes in as a bound argument, not as part of the SQL. rowid must not be null.
        String miaEspressione = rowid.toString();

        long cancellato = db.delete(nomeTabella, colonna1 + "=?" , new String[]{miaEspressione});

        // delete returns the number of rows removed: none means the id matched no row.
        if(cancellato > 0){
            esito = true;
        }

        return esito;
    }

    /**
        ### Aggiornare una riga del nel database ###
        Mi serve l'id del messaggio, il nuovo nome e la nuova descrizione.
        Ritorna "false" se è capitato un problema
     */
    public boolean aggiornaRiga(String id, String nome, String desc){
        // Both name and text are overwritten; the id is matched as a bound string.
        boolean esito = false;
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put(colonna2, nome);
        cv.put(colonna3, desc);

        long aggiornato = db.update(nomeTabella, cv, colonna1 + "=?", new String[]{ id });

        // update returns the number of rows changed: none means the id matched no row.
        if(aggiornato > 0){
            esito = true;
        }

        return esito;
    }

    /**
        ### Leggere una riga del nel database ###
        Mi serve l'id del messaggio da leggere.
        Ritorno un cursore con i dati.
     */
    public Cursor leggiRiga(String id){

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor rigaDaCercare;

        rigaDaCercare = db.query(nomeTabella, new String[]{colonna1, colonna2, colonna3},colonna1 + "=?", new String[]{ id },null, null, null, null);

        if(rigaDaCercare!=null){
            // The cursor comes back on its first row, and there is at most one row because _id is
            // the primary key.
            rigaDaCercare.moveToFirst();
            return rigaDaCercare;
        }
        else {
            return null;
        }
    }

}
