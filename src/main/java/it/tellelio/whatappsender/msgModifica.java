/*
 * Edit screen for one saved message. The row id is read from the default shared preferences key
 * "idModificaMessaggio"; then that row's name and description are loaded into two fields, and Save
 * writes them back through gestoreDb.aggiornaRiga. Both saving and the back button return to
 * msgSalvati and finish this activity. Without a stored id, the screen shows a toast and goes back
 * without creating the database helper.
 */
package it.tellelio.whatappsender;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SimpleCursorAdapter;
import android.widget.Toast;

public class msgModifica extends AppCompatActivity {

    /**
     * Row id as a string, or "vuoto" when the preference was never set.
     */
    String lettura;
    gestoreDb myDb;
    SimpleCursorAdapter simpleCursorAdapter;
    EditText editNome, editDescrizione;
    Button btSalva;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_modifica);

        // ottengo l'id del messaggio salvato nelle preferenze condivise
        lettura = PreferenceManager.getDefaultSharedPreferences(this).getString("idModificaMessaggio","vuoto");

        if (lettura == "vuoto"){
            // Nothing to edit: the screen warns and goes back to the list.
            Toast.makeText(msgModifica.this, R.string.problema, Toast.LENGTH_LONG).show();
            Intent myIntent = new Intent(msgModifica.this, msgSalvati.class);
            startActivity(myIntent);
            finish();
        }

        else {
            myDb = new gestoreDb(this);

            //inizializzo le variabili
            editNome = findViewById(R.id.txtNome);
            editDescrizione = findViewById(R.id.txtDescrizione);
            btSalva = findViewById(R.id.btnSalva);

            // Fills the fields before the save listener exists, so Save always starts from the
            // loaded values.
            caricaMessaggioSelezionato();

            btSalva.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The update result is only logged; the screen returns to the list either way.
                    boolean inserimento_riuscito = myDb.aggiornaRiga(lettura, editNome.getText().toString(), editDescrizione.getText().toString());
                    if (inserimento_riuscito == true) {
                        Log.i("SQLite messaggiSalvati", "Inserimento riuscito");
                    } else {
                        Log.i("SQLite messaggiSalvati", "Inserimento non riuscito");
                    }

                    /*Una volta salvato, ritorna all'elenco dei messaggi salvati*/
                    Intent myIntent = new Intent(msgModifica.this, msgSalvati.class);
                    startActivity(myIntent);
                    finish();
                }
            });
        }
    }

    /**
     * leggiRiga returns the cursor already on its first row, so getString reads that row directly.
     * A missing id leaves the fields empty, and errors are logged and swallowed.
     */
    private void caricaMessaggioSelezionato(){
        try {
            Cursor dati = myDb.leggiRiga(lettura);

            if (dati == null) {
                Log.e("ListView", "Non riesco ad accedere ai dati");
            } else if (dati.getCount() == 0) {
                Log.i("ListView", "Non c'è nulla da visualizzare");
            } else {
                editNome.setText(dati.getString(dati.getColumnIndex("nome")));
                editDescrizione.setText(dati.getString(dati.getColumnIndex("descrizione")));
            }

            // The row is now in the fields, so the cursor is closed.
            if (dati != null) {
                dati.close();
            }
        }
        catch(Exception ecc){
            Log.e("ListView", "C'è stato un problemino ! ");
            Log.e("ListView",ecc.toString());
        }
    }

    @Override
    protected void onDestroy(){
        // The database opened for this screen is closed with it; with no id it was never made.
        if (myDb != null) {
            myDb.close();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed(){
        // Back reopens the list instead of popping the back stack, so any edits not saved are
        // dropped.
        Intent miaIntenzione = new Intent(msgModifica.this, msgSalvati.class);
        startActivity(miaIntenzione);
        finish();
    }

}
